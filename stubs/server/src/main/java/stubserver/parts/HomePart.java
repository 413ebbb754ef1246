// Stand-in for the app's own backend (not available here): the role homes (templates, staff attendance, dashboards).
package stubserver.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubserver.Part;
import stubserver.Req;
import stubserver.Resp;
import stubserver.StubServer;

/**
 * Home-screen templates per role ("homeTemplates": role id or template type, version, segments), the terms accepted
 * by a user, a teacher's shift, daily attendance, holidays and leaves ("staffShifts", "staffAttendance",
 * "holidays", "leaveTypes", "teacherLeaves"), and the admin's counts computed from the users of the school.
 */
public final class HomePart implements Part {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    @Override
    public void register(StubServer s) {
        // Template of the role (roleId) for the platform; with action=get-version only its version.
        s.route("GET", "/infra/teno/home-page/template", r -> {
            JsonObject t = s.store.first("homeTemplates", "key", r.query.get("roleId"));
            if (t == null) return Resp.json(404, StubServer.fail("no template for role " + r.query.get("roleId")));
            JsonObject out = StubServer.ok();
            out.add("data", templateData(t, "get-version".equals(r.query.get("action")), r.query.get("platform")));
            return Resp.json(out);
        });
        // Principal's dashboard and school-management templates (no envelope).
        s.route("GET", "/user-account/templates", r -> {
            JsonObject t = s.store.first("homeTemplates", "key", r.query.get("template-type"));
            if (t == null) return Resp.json(404, StubServer.fail("no template " + r.query.get("template-type")));
            return Resp.json(templateData(t, "get-version".equals(r.query.get("action")), r.query.get("platform")));
        });
        // Test control: a new template version, with a segment shown or hidden (key, identifier, visible).
        s.route("POST", "/__stub/home/template", r -> {
            JsonObject t = s.store.first("homeTemplates", "key", r.query.get("key"));
            for (JsonElement e : t.getAsJsonArray("segments")) {
                JsonObject seg = e.getAsJsonObject();
                if (seg.get("identifier").getAsString().equals(r.query.get("identifier"))) {
                    seg.addProperty("isVisible", Boolean.parseBoolean(r.query.get("visible")));
                }
            }
            t.addProperty("version", t.get("version").getAsInt() + 1);
            return Resp.json(StubServer.ok());
        });

        // Tiny apps: current details of an app (its bundle at this server) and the bundle itself.
        s.route("GET", "/tinyapp/v2/{appId}", r -> {
            JsonObject app = s.store.first("tinyApps", "appId", r.vars.get("appId"));
            if (app == null) return Resp.json(404, StubServer.fail("no such tiny app"));
            JsonObject details = app.deepCopy();
            details.remove("bundle");
            details.addProperty("bundleLocation", "https://api.app.example/tinyapp/bundles/" + app.get("bundleAssetName").getAsString());
            JsonObject data = new JsonObject();
            data.add("tinyapp", details);
            JsonObject out = StubServer.ok();
            out.add("data", data);
            return Resp.json(out);
        });
        s.route("GET", "/tinyapp/bundles/{name}", r -> {
            JsonObject app = s.store.first("tinyApps", "bundleAssetName", r.vars.get("name"));
            if (app == null) return Resp.json(404, StubServer.fail("no such bundle"));
            return Resp.text(200, "application/javascript", app.get("bundle").getAsString());
        });

        // Terms accepted: the user's record takes the current terms version.
        s.command("update-user-details", c -> {
            JsonObject user = s.store.first("users", "userId", c.get("userId"));
            if (user == null) return StubServer.fail("no such user");
            JsonObject details = c.command.getAsJsonObject("userDetails");
            for (String key : details.keySet()) user.addProperty(key, details.get(key).getAsString());
            if (details.has("isTncAccepted")) {
                user.addProperty("tncVersion", s.store.value("tncVersion").getAsString());
            }
            JsonObject out = StubServer.ok();
            out.addProperty("userDetails", user.toString());
            return out;
        });

        // Teacher's day: the shift, today's record, in- and out-time.
        s.route("GET", "/attendance/staffs/{id}/todays", r -> Resp.json(today(s, r.vars.get("id"))));
        s.route("POST", "/attendance/staffs/intime", r -> {
            JsonObject user = userOf(s, r);
            if (user == null) return Resp.json(401, StubServer.fail("unknown token"));
            JsonObject body = r.json();
            String date = body.get("attendance-date").getAsString();
            if (record(s, user.get("userId").getAsString(), date) != null) {
                return Resp.json(409, StubServer.fail("in-time already marked"));
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("id", s.store.nextId());
            rec.addProperty("staffId", user.get("userId").getAsString());
            rec.addProperty("approval-status", "ATTENDANCE_PENDING");
            rec.addProperty("attendance-date", date);
            rec.addProperty("attendance-status", "PENDING");
            rec.addProperty("in-time", body.get("in-time").getAsString());
            rec.addProperty("attendance-type", "normal");
            s.store.add("staffAttendance", rec);
            return Resp.json(today(s, user.get("userId").getAsString()));
        });
        s.route("POST", "/attendance/staffs/outtime/{attendanceId}", r -> {
            JsonObject rec = s.store.first("staffAttendance", "id", r.vars.get("attendanceId"));
            if (rec == null) return Resp.json(404, StubServer.fail("no such attendance"));
            rec.addProperty("out-time", r.json().get("out-time").getAsString());
            rec.addProperty("approval-status", "APPROVAL_PENDING");
            rec.addProperty("attendance-status", "PRESENT");
            return Resp.json(today(s, rec.get("staffId").getAsString()));
        });
        // Records of a date range, keyed by date.
        // Keys "MM-dd-yyyy" (the app's calendar keys). Past working days of the shift without a record come as
        // not marked (ABSENT, ATTENDANCE_PENDING): the teacher may regularise them.
        s.route("GET", "/attendance/staffs/{id}", r -> {
            JsonObject map = new JsonObject();
            DateTimeFormatter key = DateTimeFormatter.ofPattern("MM-dd-yyyy");
            for (JsonObject rec : s.store.where("staffAttendance", "staffId", r.vars.get("id"))) {
                String d = rec.get("attendance-date").getAsString();
                if (inRange(d, r.query.get("startDate"), r.query.get("endDate"))) map.add(LocalDate.parse(iso(d)).format(key), strip(rec));
            }
            JsonObject user = s.store.first("users", "userId", r.vars.get("id"));
            JsonObject shift = user == null ? null : s.store.first("staffShifts", "schoolId", str(user, "schoolId"));
            if (shift != null && r.query.get("startDate") != null && r.query.get("endDate") != null) {
                LocalDate from = LocalDate.parse(iso(r.query.get("startDate")));
                LocalDate created = LocalDate.parse(iso(shift.get("shift-created-date").getAsString()));
                if (from.isBefore(created)) from = created;
                LocalDate to = LocalDate.parse(iso(r.query.get("endDate")));
                LocalDate yesterday = LocalDate.now(ZoneOffset.UTC).minusDays(1);
                if (to.isAfter(yesterday)) to = yesterday;
                String weekOff = shift.get("shift-week-off").getAsString();
                for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                    String k = d.format(key);
                    String dmy = d.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
                    if (map.has(k) || d.getDayOfWeek().name().startsWith(weekOff)
                            || s.store.first("holidays", "holiday-date", dmy) != null) continue;
                    JsonObject rec = new JsonObject();
                    rec.addProperty("id", 0);
                    rec.addProperty("approval-status", "ATTENDANCE_PENDING");
                    rec.addProperty("attendance-date", d.toString());
                    rec.addProperty("attendance-status", "ABSENT");
                    rec.addProperty("attendance-type", "normal");
                    map.add(k, rec);
                }
            }
            JsonObject out = new JsonObject();
            out.add("attendance", map);
            return Resp.json(out);
        });
        s.route("POST", "/attendance/staffs/regularizations", r -> {
            JsonObject user = userOf(s, r);
            if (user == null) return Resp.json(401, StubServer.fail("unknown token"));
            JsonObject body = r.json();
            String id = user.get("userId").getAsString();
            String date = body.get("attendance-date").getAsString();
            JsonObject rec = record(s, id, date);
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("id", s.store.nextId());
                rec.addProperty("staffId", id);
                rec.addProperty("attendance-date", date);
                rec.addProperty("attendance-type", "normal");
                s.store.add("staffAttendance", rec);
            }
            rec.addProperty("in-time", body.get("in-time").getAsString());
            rec.addProperty("out-time", body.get("out-time").getAsString());
            if (body.has("comment")) rec.addProperty("comment", body.get("comment").getAsString());
            rec.addProperty("approval-status", "APPROVAL_PENDING");
            rec.addProperty("attendance-status", "PRESENT");
            return Resp.json(strip(rec));
        });
        s.route("GET", "/attendance/holidays/shift", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject h : s.store.where("holidays", o -> true)) {
                if (inRange(h.get("holiday-date").getAsString(), r.query.get("startDate"), r.query.get("endDate"))) out.add(h);
            }
            return Resp.json(out);
        });
        // Leave types of the teacher's school with what is used and left; the teacher's leaves.
        s.route("GET", "/attendance/teacher/leaves", r -> {
            JsonObject user = userOf(s, r);
            if (user == null) return Resp.json(401, StubServer.fail("unknown token"));
            JsonArray out = new JsonArray();
            for (JsonObject type : s.store.where("leaveTypes", "schoolId", user.get("schoolId").getAsString())) {
                int used = 0;
                for (JsonObject l : s.store.where("teacherLeaves", "staffId", user.get("userId").getAsString())) {
                    if (l.get("school-leave-id").getAsInt() == type.get("schoolLeaveId").getAsInt()) {
                        used += l.get("number-of-days").getAsInt();
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("schoolLeaveId", type.get("schoolLeaveId").getAsInt());
                o.addProperty("leaveName", type.get("leaveName").getAsString());
                o.addProperty("leaveEntitledTillDate", type.get("entitled").getAsInt());
                o.addProperty("totalLeaveUsed", used);
                o.addProperty("totalLeaveAvailable", type.get("entitled").getAsInt() - used);
                out.add(o);
            }
            return Resp.json(out);
        });
        s.route("POST", "/attendance/teacher/leaves", r -> {
            JsonObject user = userOf(s, r);
            if (user == null) return Resp.json(401, StubServer.fail("unknown token"));
            JsonObject leave = r.json();
            JsonObject type = s.store.first("leaveTypes", "schoolLeaveId", leave.get("school-leave-id").getAsString());
            if (type == null) return Resp.json(400, StubServer.fail("no such leave type"));
            leave.addProperty("id", s.store.nextId());
            leave.addProperty("staffId", user.get("userId").getAsString());
            leave.addProperty("leave-status", "APPROVAL_PENDING");
            leave.addProperty("leave-name", type.get("leaveName").getAsString());
            leave.addProperty("leave-applied-name", type.get("leaveName").getAsString());
            s.store.add("teacherLeaves", leave);
            return Resp.json(leave);
        });
        s.route("GET", "/attendance/teacher/leaves/shift", r -> {
            JsonObject user = userOf(s, r);
            JsonArray out = new JsonArray();
            if (user == null) return Resp.json(out);
            for (JsonObject l : s.store.where("teacherLeaves", "staffId", user.get("userId").getAsString())) {
                if (iso(l.get("end-date").getAsString()).compareTo(iso(r.query.get("startDate"))) >= 0
                        && iso(l.get("start-date").getAsString()).compareTo(iso(r.query.get("endDate"))) <= 0) out.add(l);
            }
            return Resp.json(out);
        });

        // Principal's attendance report: presets, the school's shares for one, and the same per class.
        s.route("GET", "/reports/attendance/presets", r -> Resp.json(s.store.all("attendancePresets")));
        s.route("GET", "/reports/attendance/result-stat", r -> {
            String school = schoolOf(s, r);
            JsonObject preset = s.store.first("attendancePresets", "id", r.query.get("preset-id"));
            if (school == null || preset == null) return Resp.json(400, StubServer.fail("unknown school or preset"));
            return Resp.json(attendanceOf(s, school, s.store.where("schoolClasses", "schoolId", school),
                    preset.get("days").getAsInt()));
        });
        s.route("GET", "/reports/attendance/result-stat/class-wise", r -> {
            String school = schoolOf(s, r);
            JsonObject preset = s.store.first("attendancePresets", "id", r.query.get("preset-id"));
            if (school == null || preset == null) return Resp.json(400, StubServer.fail("unknown school or preset"));
            int days = preset.get("days").getAsInt();
            List<JsonObject> classes = s.store.where("schoolClasses", "schoolId", school);
            JsonObject overall = attendanceOf(s, school, classes, days);
            JsonArray rows = new JsonArray();
            for (JsonObject c : classes) {
                JsonObject one = attendanceOf(s, school, List.of(c), days);
                JsonObject row = new JsonObject();
                row.add("attendance", one.get("attendance"));
                row.add("standard", c.get("standard"));
                row.add("total-students", one.get("total-students"));
                rows.add(row);
            }
            JsonObject all = new JsonObject();
            all.add("attendance", overall.get("attendance"));
            all.addProperty("standard", "All classes");
            all.add("total-students", overall.get("total-students"));
            JsonObject out = new JsonObject();
            out.add("classes", rows);
            out.add("overall-attendance", all);
            out.add("from-date", overall.get("from-date"));
            out.add("to-date", overall.get("to-date"));
            return Resp.json(out);
        });

        // Admin creates one group of the school (public, or private with a pin); its creator owns it.
        s.command("create-group", c -> {
            String name = c.get("groupName");
            if (name == null || name.isBlank()) return StubServer.fail("group name missing");
            long now = System.currentTimeMillis();
            String pin = c.get("groupPin") == null ? "" : c.get("groupPin");
            JsonObject g = ChatPart.current.addGroup(Integer.parseInt(c.get("schoolId")), name.trim(), Integer.parseInt(c.get("createdBy")), pin, now);
            String id = g.get("groupId").getAsString();
            JsonObject obj = g.deepCopy();
            obj.remove("schoolId");
            obj.addProperty("groupMemberCount", s.store.where("groupSubscriptions", "groupId", id).size());
            obj.addProperty("isSubscribed", 1);
            obj.addProperty("nodeId", "node-" + id);
            obj.addProperty("xmppType", 1);
            for (String flag : new String[]{"can_subscribe", "can_unsubscribe", "can_view_message", "is_visible"}) obj.addProperty(flag, true);
            JsonObject out = StubServer.ok();
            out.addProperty("groupObj", obj.toString());
            out.addProperty("timestamp", String.valueOf(now));
            return out;
        });

        // Admin: invitations (users of the school by role) and today's class attendance marking.
        s.route("GET", "/infra/dashboard/{schoolId}/all", r -> {
            String school = r.vars.get("schoolId");
            JsonObject counts = new JsonObject();
            counts.addProperty("student-invitation-count", s.store.where("users", u -> school.equals(str(u, "schoolId")) && "student".equals(str(u, "type"))).size());
            counts.addProperty("parent-invitation-count", s.store.where("users", u -> school.equals(str(u, "schoolId")) && "parent".equals(str(u, "type"))).size());
            counts.addProperty("teacher-invitation-count", s.store.where("users", u -> school.equals(str(u, "schoolId")) && "teacher".equals(str(u, "type"))).size());
            JsonObject out = StubServer.ok();
            out.add("data", counts);
            return Resp.json(out);
        });
        // Students marked present and absent per day of the range (DAILY: today only).
        s.route("GET", "/attendance/dashboard/{schoolId}", r -> {
            int presentCount = 0;
            int absentCount = 0;
            String today = LocalDate.now(ZoneOffset.UTC).toString();
            for (JsonObject m : s.store.where("classAttendance", "schoolId", r.vars.get("schoolId"))) {
                if (!today.equals(dateOf(m))) continue;
                if (m.get("present").getAsBoolean()) presentCount++; else absentCount++;
            }
            JsonArray present = new JsonArray();
            present.add(presentCount);
            JsonArray absent = new JsonArray();
            absent.add(absentCount);
            JsonObject data = new JsonObject();
            data.add("absent", absent);
            data.add("present", present);
            JsonObject out = StubServer.ok();
            out.add("data", data);
            return Resp.json(out);
        });

        // Parent/student: per child (the student: childId null), worksheets shared into the groups the child
        // follows that the child has not submitted yet, and videos assigned there that are not watched.
        s.route("GET", "/infra/teno/assignments/shared-with-me", r -> {
            JsonObject user = userOf(s, r);
            if (user == null) return Resp.json(401, StubServer.fail("unknown token"));
            String userId = str(user, "userId");
            boolean student = "student".equals(str(user, "type"));
            java.util.Map<String, java.util.Set<String>> groupsOf = new java.util.LinkedHashMap<>();
            for (JsonObject sub : s.store.where("groupSubscriptions", "userId", userId)) {
                String childList = str(sub, "childList");
                List<String> children = new java.util.ArrayList<>();
                if (student) children.add(null);
                else if (childList != null) for (JsonElement c : com.google.gson.JsonParser.parseString(childList).getAsJsonArray()) children.add(c.getAsString());
                for (String child : children) groupsOf.computeIfAbsent(child, k -> new java.util.HashSet<>()).add(str(sub, "groupId"));
            }
            JsonArray out = new JsonArray();
            groupsOf.forEach((child, groups) -> {
                java.util.Set<String> pending = new java.util.HashSet<>();
                for (JsonObject sh : s.store.where("ws_shares", sh -> groups.contains(str(sh, "groupId")))) {
                    String ws = str(sh, "worksheetId");
                    boolean done = !s.store.where("ws_assessments", a -> ws.equals(str(a, "worksheetId"))
                            && (child == null ? userId.equals(str(a, "submitterId")) : child.equals(str(a, "submitterChildId")))).isEmpty();
                    if (!done) pending.add(ws);
                }
                JsonObject a = new JsonObject();
                a.addProperty("type", "worksheet");
                a.addProperty("pending", pending.size());
                JsonArray assignments = new JsonArray();
                assignments.add(a);
                // Videos assigned to the child's groups (as /videos/myvideos-assignment reads them) not yet watched.
                java.util.Set<String> unwatched = new java.util.HashSet<>();
                for (JsonObject va : s.store.where("videoAssignments", va -> groups.contains(str(va, "groupID")))) {
                    if (s.store.first("videoWatched", "video", str(va, "videoId") + "@" + userId) == null) unwatched.add(str(va, "videoId"));
                }
                if (!unwatched.isEmpty()) {
                    JsonObject v = new JsonObject();
                    v.addProperty("type", "video");
                    v.addProperty("pending", unwatched.size());
                    assignments.add(v);
                }
                JsonObject row = new JsonObject();
                if (child != null) row.addProperty("childId", Integer.parseInt(child));
                row.add("assignments", assignments);
                out.add(row);
            });
            JsonObject resp = StubServer.ok();
            resp.add("data", out);
            return Resp.json(resp);
        });

        // School memories: the newest photos of the school's albums first, a page at a time.
        s.route("GET", "/memories/images", r -> {
            if (userOf(s, r) == null) return Resp.json(401, StubServer.fail("unknown token"));
            List<JsonObject> photos = s.store.where("memories", m -> m.get("schoolId").getAsString().equals(r.query.get("schoolId")));
            photos.sort(java.util.Comparator.comparingLong(m -> -m.get("createdOn").getAsLong()));
            int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
            int size = Integer.parseInt(r.query.getOrDefault("size", "10"));
            JsonArray data = new JsonArray();
            photos.stream().skip((long) page * size).limit(size).forEach(data::add);
            JsonObject out = StubServer.ok();
            out.add("data", data);
            return Resp.json(out);
        });

        // The school's invitation of its principal or admin (by the other owner): the latest one, CONVERTED once a
        // user with that number holds the role in the school; 204 when none was sent.
        for (String role : new String[]{"principal", "admin"}) {
            String upper = role.toUpperCase();
            s.route("POST", "/user-account/school/invite-" + role, r -> {
                String school = schoolOf(s, r);
                if (school == null) return Resp.json(401, StubServer.fail("unknown account"));
                JsonObject inv = new JsonObject();
                inv.addProperty("invitation-id", "inv-" + s.store.nextId());
                inv.addProperty("schoolId", school);
                inv.addProperty("invited-role", upper);
                inv.add("mobile-no", r.json().get("mobile-no"));
                s.store.add("invitations", inv);
                return Resp.text(200, "application/json", "");
            });
            s.route("GET", "/user-account/school/invited-" + role, r -> {
                String school = schoolOf(s, r);
                if (school == null) return Resp.json(401, StubServer.fail("unknown account"));
                List<JsonObject> sent = s.store.where("invitations", i -> school.equals(str(i, "schoolId")) && upper.equals(str(i, "invited-role")));
                if (sent.isEmpty()) return Resp.text(204, "application/json", "");
                JsonObject out = sent.get(sent.size() - 1).deepCopy();
                out.remove("schoolId");
                String mobile = out.get("mobile-no").getAsString();
                boolean joined = !s.store.where("users", u -> school.equals(str(u, "schoolId")) && mobile.equals(str(u, "phone"))
                        && upper.equals(str(u, "relation"))).isEmpty();
                out.addProperty("invitation-status", joined ? "CONVERTED" : "PENDING");
                return Resp.json(out);
            });
        }

        registerAitReport(s);
        registerWorksheetReport(s);
        registerVideoReport(s);
        registerWatchAndFeeReports(s);

        // Teacher: topics of the teacher's classes with their worksheets and how many of them the teacher shared,
        // least shared first; videos of those classes, least shared first.
        s.route("GET", "/worksheets/teachers/recommended", r -> {
            JsonObject user = s.store.first("users", "userId", r.userId());
            if (user == null) return Resp.json(401, StubServer.fail("unknown user"));
            java.util.Map<String, JsonObject> topics = new java.util.LinkedHashMap<>();
            for (JsonObject w : s.store.where("ws_worksheets", w -> teaches(user, str(w, "board"), str(w, "standard")))) {
                String key = str(w, "board") + "|" + str(w, "standard") + "|" + str(w, "subject") + "|" + str(w, "topic");
                JsonObject t = topics.computeIfAbsent(key, k -> {
                    JsonObject o = new JsonObject();
                    for (String f : new String[]{"board", "standard", "subject", "topic"}) o.addProperty(f, str(w, f));
                    o.addProperty("totalWorksheetCount", 0);
                    o.addProperty("sharedWorksheetCount", 0);
                    return o;
                });
                t.addProperty("totalWorksheetCount", t.get("totalWorksheetCount").getAsInt() + 1);
                boolean shared = !s.store.where("ws_shares", sh -> str(w, "worksheetId").equals(str(sh, "worksheetId"))
                        && r.userId().equals(str(sh, "userId"))).isEmpty();
                if (shared) t.addProperty("sharedWorksheetCount", t.get("sharedWorksheetCount").getAsInt() + 1);
            }
            List<JsonObject> list = new java.util.ArrayList<>(topics.values());
            list.sort(java.util.Comparator.comparingInt(o -> o.get("sharedWorksheetCount").getAsInt()));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return Resp.json(out);
        });
        s.route("GET", "/videos/teachers/recommend", r -> {
            JsonObject user = s.store.first("users", "userId", r.userId());
            if (user == null) return Resp.json(401, StubServer.fail("unknown user"));
            List<JsonObject> list = s.store.where("videos", v -> !v.get("isDeleted").getAsBoolean()
                    && teaches(user, str(v, "board"), str(v, "standard")));
            list.sort(java.util.Comparator.comparingInt(v -> v.get("shareCount").getAsInt()));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return Resp.json(out);
        });
    }

    /** Principal's online-test report: average percent scores of submitted tests, the school's and all schools'. */
    private void registerAitReport(StubServer s) {
        s.route("GET", "/reports/ait/presets", r -> Resp.json(s.store.all("aitPresets")));
        s.route("GET", "/reports/ait/result-stat", r -> {
            String school = schoolOf(s, r);
            JsonObject preset = s.store.first("aitPresets", "id", r.query.get("preset-id"));
            if (school == null || preset == null) return Resp.json(400, StubServer.fail("unknown school or preset"));
            ZonedDateTime to = ZonedDateTime.now(ZoneOffset.UTC);
            ZonedDateTime from = to.minusDays(preset.get("days").getAsInt());
            JsonObject out = aitAverages(s, school, from, to, null);
            out.addProperty("from-date", from.format(STAMP));
            out.addProperty("to-date", to.format(STAMP));
            return Resp.json(out);
        });
        // One point a week of the preset, oldest first.
        s.route("GET", "/reports/ait/result-stat/time-wise", r -> {
            String school = schoolOf(s, r);
            JsonObject preset = s.store.first("aitPresets", "id", r.query.get("preset-id"));
            if (school == null || preset == null) return Resp.json(400, StubServer.fail("unknown school or preset"));
            ZonedDateTime to = ZonedDateTime.now(ZoneOffset.UTC);
            int weeks = Math.max(1, preset.get("days").getAsInt() / 7);
            JsonArray data = new JsonArray();
            for (int w = weeks - 1; w >= 0; w--) {
                ZonedDateTime end = to.minusDays(7L * w);
                ZonedDateTime start = end.minusDays(7);
                JsonObject point = aitAverages(s, school, start, end, null);
                point.addProperty("start-date", start.format(STAMP));
                point.addProperty("end-date", end.format(STAMP));
                point.addProperty("label", start.format(DateTimeFormatter.ofPattern("d MMM")));
                data.add(point);
            }
            JsonObject out = new JsonObject();
            out.addProperty("from-date", to.minusDays(7L * weeks).format(STAMP));
            out.addProperty("to-date", to.format(STAMP));
            out.add("data", data);
            return Resp.json(out);
        });
        s.route("GET", "/reports/ait/result-stat/class-wise", r -> {
            String school = schoolOf(s, r);
            if (school == null) return Resp.json(400, StubServer.fail("unknown school"));
            ZonedDateTime from = moment(r.query.get("from-date"), false);
            ZonedDateTime to = moment(r.query.get("to-date"), true);
            java.util.Set<String> standards = new java.util.TreeSet<>();
            for (JsonObject[] ue : aitResults(s, from, to)) standards.add(str(ue[1], "standard"));
            JsonArray data = new JsonArray();
            for (String std : standards) {
                JsonObject row = aitAverages(s, school, from, to, std);
                row.addProperty("standard", std);
                data.add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("from-date", r.query.get("from-date"));
            out.addProperty("to-date", r.query.get("to-date"));
            out.add("data", data);
            return Resp.json(out);
        });
        // The school's three best scores per standard, ranked in the school and among all schools.
        s.route("GET", "/reports/ait/result-stat/toppers", r -> {
            String school = schoolOf(s, r);
            if (school == null) return Resp.json(400, StubServer.fail("unknown school"));
            ZonedDateTime from = moment(r.query.get("from-date"), false);
            ZonedDateTime to = moment(r.query.get("to-date"), true);
            List<JsonObject[]> all = aitResults(s, from, to);
            all.sort(java.util.Comparator.comparingDouble(ue -> -percent(ue)));
            java.util.Map<String, JsonArray> byStandard = new java.util.TreeMap<>();
            for (JsonObject[] ue : all) {
                JsonObject student = taker(s, str(ue[0], "child-id"));
                if (student == null || !school.equals(str(student, "schoolId"))) continue;
                String std = str(ue[1], "standard");
                JsonArray toppers = byStandard.computeIfAbsent(std, k -> new JsonArray());
                if (toppers.size() == 3) continue;
                JsonObject t = new JsonObject();
                t.addProperty("aitUserExamId", ue[0].get("user-exam-id").getAsInt());
                t.addProperty("mySchoolRank", toppers.size() + 1);
                int better = 0;
                for (JsonObject[] o : all) if (str(o[1], "standard").equals(std) && percent(o) > percent(ue)) better++;
                t.addProperty("allSchoolRank", better + 1);
                t.addProperty("standard", std);
                t.addProperty("subject", str(ue[1], "subject"));
                t.add("topic", ue[1].get("topics"));
                t.addProperty("topperName", str(student, "firstName") + " " + str(student, "lastName"));
                t.addProperty("userId", Integer.parseInt(str(ue[0], "child-id")));
                t.addProperty("userRole", "STUDENT");
                toppers.add(t);
            }
            JsonArray standardToppers = new JsonArray();
            byStandard.forEach((std, toppers) -> {
                JsonObject o = new JsonObject();
                o.addProperty("standard", std);
                o.add("toppers", toppers);
                standardToppers.add(o);
            });
            JsonObject out = new JsonObject();
            out.addProperty("fromDate", from.format(STAMP));
            out.addProperty("toDate", to.format(STAMP));
            out.add("standardToppers", standardToppers);
            return Resp.json(out);
        });
    }

    /** Principal's worksheet report: worksheets the school's teachers shared, per week and per teacher. */
    private void registerWorksheetReport(StubServer s) {
        s.route("GET", "/reports/worksheets/presets", r -> Resp.json(s.store.all("aitPresets")));
        s.route("GET", "/reports/worksheets/shared-stats", r -> {
            String school = schoolOf(s, r);
            JsonObject preset = s.store.first("aitPresets", "id", r.query.get("preset-id"));
            if (school == null || preset == null) return Resp.json(400, StubServer.fail("unknown school or preset"));
            List<ZonedDateTime> dates = new java.util.ArrayList<>();
            for (JsonObject sh : schoolShares(s, school)) dates.add(ZonedDateTime.parse(str(sh, "shareDate")));
            return Resp.json(weekly(dates, preset.get("days").getAsInt()));
        });
        // Worksheets the school's students (or parents for a child) submitted, per week.
        s.route("GET", "/reports/worksheets/solved-stats", r -> {
            String school = schoolOf(s, r);
            JsonObject preset = s.store.first("aitPresets", "id", r.query.get("preset-id"));
            if (school == null || preset == null) return Resp.json(400, StubServer.fail("unknown school or preset"));
            List<ZonedDateTime> dates = new java.util.ArrayList<>();
            for (JsonObject a : s.store.where("ws_assessments", o -> true)) {
                JsonObject u = s.store.first("users", "userId", str(a, "submitterId"));
                if (u != null && school.equals(str(u, "schoolId"))) dates.add(ZonedDateTime.parse(str(a, "submittedTime")));
            }
            return Resp.json(weekly(dates, preset.get("days").getAsInt()));
        });
        // Submitted worksheets of the range per class: count and average score, overall and per subject.
        s.route("GET", "/reports/worksheets/solved-stats/class-wise", r -> {
            String school = schoolOf(s, r);
            if (school == null) return Resp.json(400, StubServer.fail("unknown school"));
            ZonedDateTime from = moment(r.query.get("from-date"), false);
            ZonedDateTime to = moment(r.query.get("to-date"), true);
            java.util.Map<Integer, java.util.Map<String, double[]>> classes = new java.util.TreeMap<>();
            java.util.Set<String> subjects = new java.util.TreeSet<>();
            for (JsonObject a : s.store.where("ws_assessments", o -> true)) {
                JsonObject u = s.store.first("users", "userId", str(a, "submitterId"));
                ZonedDateTime at = ZonedDateTime.parse(str(a, "submittedTime"));
                if (u == null || !school.equals(str(u, "schoolId")) || at.isBefore(from) || at.isAfter(to)) continue;
                double score = a.get("assessmentScore").getAsDouble() * 100 / Math.max(1, a.get("totalMarks").getAsDouble());
                subjects.add(str(a, "subject"));
                double[] sum = classes.computeIfAbsent(Integer.parseInt(str(a, "standard")), k -> new java.util.TreeMap<>())
                        .computeIfAbsent(str(a, "subject"), k -> new double[2]);
                sum[0] += score;
                sum[1]++;
            }
            JsonArray rows = new JsonArray();
            classes.forEach((std, bySubject) -> {
                double total = 0;
                int count = 0;
                JsonArray perSubject = new JsonArray();
                for (java.util.Map.Entry<String, double[]> e : bySubject.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("subject", e.getKey());
                    o.addProperty("worksheets-solved", (int) e.getValue()[1]);
                    o.addProperty("average-score", (float) (e.getValue()[0] / e.getValue()[1]));
                    perSubject.add(o);
                    total += e.getValue()[0];
                    count += (int) e.getValue()[1];
                }
                JsonObject row = new JsonObject();
                row.addProperty("standard", std);
                row.addProperty("total-worksheets-solved", count);
                row.addProperty("avg-score", (float) (total / count));
                row.add("subjects-wise-data", perSubject);
                rows.add(row);
            });
            JsonArray subjectList = new JsonArray();
            subjects.forEach(subjectList::add);
            JsonObject out = new JsonObject();
            out.addProperty("from-date", from.format(STAMP));
            out.addProperty("to-date", to.format(STAMP));
            out.add("classwise-solved-data", rows);
            out.add("subjects", subjectList);
            return Resp.json(out);
        });
        // Shares of the range by teacher, and the part of the assignments they made (a worksheet to each parent or
        // student member of the group) that was submitted.
        s.route("GET", "/reports/worksheets/shared-stats/teacher-wise", r -> {
            String school = schoolOf(s, r);
            if (school == null) return Resp.json(400, StubServer.fail("unknown school"));
            ZonedDateTime from = moment(r.query.get("from-date"), false);
            ZonedDateTime to = moment(r.query.get("to-date"), true);
            java.util.Map<String, int[]> counts = new java.util.TreeMap<>();   // shares, assignments, submitted
            for (JsonObject sh : schoolShares(s, school)) {
                ZonedDateTime d = ZonedDateTime.parse(str(sh, "shareDate"));
                if (d.isBefore(from) || d.isAfter(to)) continue;
                int[] n = counts.computeIfAbsent(str(sh, "userId"), k -> new int[3]);
                n[0]++;
                for (JsonObject m : s.store.where("groupSubscriptions", "groupId", str(sh, "groupId"))) {
                    JsonObject u = s.store.first("users", "userId", str(m, "userId"));
                    if (u == null || !"parent".equals(str(u, "type")) && !"student".equals(str(u, "type"))
                            || m.has("isSubscribed") && !m.get("isSubscribed").getAsBoolean()) continue;
                    n[1]++;
                    if (!s.store.where("ws_assessments", a -> str(sh, "worksheetId").equals(str(a, "worksheetId"))
                            && str(m, "userId").equals(str(a, "submitterId"))).isEmpty()) n[2]++;
                }
            }
            JsonArray teachers = new JsonArray();
            counts.forEach((userId, n) -> {
                JsonObject u = s.store.first("users", "userId", userId);
                JsonObject t = new JsonObject();
                t.addProperty("user-id", Integer.parseInt(userId));
                t.addProperty("name", str(u, "firstName") + " " + str(u, "lastName"));
                t.addProperty("total-worksheets-shared", n[0]);
                t.addProperty("students-solved-percentage", n[1] == 0 ? 0f : n[2] * 100f / n[1]);
                t.addProperty("start-date", from.format(STAMP));
                t.addProperty("end-date", to.format(STAMP));
                teachers.add(t);
            });
            JsonObject out = new JsonObject();
            out.addProperty("from-date", from.format(STAMP));
            out.addProperty("to-date", to.format(STAMP));
            out.add("teachers-data", teachers);
            return Resp.json(out);
        });
    }

    /** A range bound the app sends: a timestamp, or a day ("yyyy-MM-dd": its start, or its end for the upper bound). */
    private static ZonedDateTime moment(String value, boolean upper) {
        if (value.length() > 10) return ZonedDateTime.parse(value);
        ZonedDateTime day = LocalDate.parse(value).atStartOfDay(ZoneOffset.UTC);
        return upper ? day.plusDays(1).minusNanos(1_000_000) : day;
    }

    /** Videos watched by the school's users (VideoPart's watched marks, "markedAt") and fees collected (feeTransactions). */
    private void registerWatchAndFeeReports(StubServer s) {
        s.route("GET", "/reports/video-stats/watch-stats", r -> {
            String school = schoolOf(s, r);
            JsonObject preset = s.store.first("aitPresets", "id", r.query.get("preset-id"));
            if (school == null || preset == null) return Resp.json(400, StubServer.fail("unknown school or preset"));
            List<ZonedDateTime> dates = new java.util.ArrayList<>();
            for (JsonObject w : watched(s, school)) dates.add(markedAt(w));
            return Resp.json(weekly(dates, preset.get("days").getAsInt()));
        });
        s.route("GET", "/reports/video-stats/watch-stats/standards", r -> {
            String school = schoolOf(s, r);
            if (school == null) return Resp.json(400, StubServer.fail("unknown school"));
            ZonedDateTime from = moment(r.query.get("from-date"), false);
            ZonedDateTime to = moment(r.query.get("to-date"), true);
            java.util.Map<Integer, java.util.Map<String, Integer>> byClass = new java.util.TreeMap<>();
            java.util.Set<String> subjects = new java.util.TreeSet<>();
            for (JsonObject w : watched(s, school)) {
                ZonedDateTime at = markedAt(w);
                JsonObject v = s.store.first("videos", "tenoVideoId", str(w, "video").split("@")[0]);
                if (v == null || at.isBefore(from) || at.isAfter(to)) continue;
                subjects.add(str(v, "subject"));
                byClass.computeIfAbsent(Integer.parseInt(str(v, "standard")), k -> new java.util.TreeMap<>())
                        .merge(str(v, "subject"), 1, Integer::sum);
            }
            JsonArray data = new JsonArray();
            byClass.forEach((standard, counts) -> {
                JsonObject c = new JsonObject();
                c.addProperty("standard", standard);
                c.addProperty("total-video-watched", counts.values().stream().mapToInt(Integer::intValue).sum());
                JsonArray subs = new JsonArray();
                counts.forEach((subject, n) -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("subject", subject);
                    o.addProperty("total-video-watched", n);
                    subs.add(o);
                });
                c.add("subjects", subs);
                data.add(c);
            });
            JsonObject out = new JsonObject();
            out.addProperty("from-date", from.format(STAMP));
            out.addProperty("to-date", to.format(STAMP));
            out.add("data", data);
            JsonArray subs = new JsonArray();
            subjects.forEach(subs::add);
            out.add("subjects", subs);
            return Resp.json(out);
        });
        s.route("GET", "/pay-api/v1/schoolfee/presets", r -> Resp.json(s.store.all("aitPresets")));
        s.route("GET", "/pay-api/v1/school/{schoolId}/fees-collected", r -> {
            JsonObject preset = s.store.first("aitPresets", "id", r.query.get("preset-id"));
            if (preset == null) return Resp.json(400, StubServer.fail("unknown preset"));
            ZonedDateTime to = ZonedDateTime.now(ZoneOffset.UTC);
            ZonedDateTime from = to.minusDays(preset.get("days").getAsInt());
            double total = 0;
            for (JsonObject t : s.store.where("feeTransactions", t -> r.vars.get("schoolId").equals(str(t, "schoolId"))
                    && "SUCCESS".equals(str(t, "status")))) {
                long at = t.get("createdOn").getAsLong();
                if (at >= from.toInstant().toEpochMilli() && at <= to.toInstant().toEpochMilli()) total += Double.parseDouble(str(t, "amount"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("from-date", from.format(STAMP));
            out.addProperty("to-date", to.format(STAMP));
            out.addProperty("total-amount-collected", total);
            return Resp.json(out);
        });
    }

    /** Watched marks ("videoId@viewerId") of viewers of the school that carry the time they were made. */
    private static List<JsonObject> watched(StubServer s, String school) {
        return s.store.where("videoWatched", w -> {
            if (!w.has("markedAt")) return false;
            JsonObject u = s.store.first("users", "userId", str(w, "video").split("@")[1]);
            return u != null && school.equals(str(u, "schoolId"));
        });
    }

    private static ZonedDateTime markedAt(JsonObject w) {
        return java.time.Instant.ofEpochMilli(w.get("markedAt").getAsLong()).atZone(ZoneOffset.UTC);
    }

    /** Principal's video report: videos the school's teachers shared into groups (diary messages of type 6). */
    private void registerVideoReport(StubServer s) {
        s.route("GET", "/reports/video-stats/presets", r -> Resp.json(s.store.all("aitPresets")));
        s.route("GET", "/reports/video-stats/shared-stats", r -> {
            String school = schoolOf(s, r);
            JsonObject preset = s.store.first("aitPresets", "id", r.query.get("preset-id"));
            if (school == null || preset == null) return Resp.json(400, StubServer.fail("unknown school or preset"));
            List<ZonedDateTime> dates = new java.util.ArrayList<>();
            for (JsonObject d : videoShares(s, school)) dates.add(sentAt(d));
            return Resp.json(weekly(dates, preset.get("days").getAsInt()));
        });
        s.route("GET", "/reports/video-stats/shared-stats/teachers", r -> {
            String school = schoolOf(s, r);
            if (school == null) return Resp.json(400, StubServer.fail("unknown school"));
            ZonedDateTime from = moment(r.query.get("from-date"), false);
            ZonedDateTime to = moment(r.query.get("to-date"), true);
            java.util.Map<String, Integer> counts = new java.util.TreeMap<>();
            for (JsonObject d : videoShares(s, school)) {
                ZonedDateTime at = sentAt(d);
                if (!at.isBefore(from) && !at.isAfter(to)) counts.merge(d.get("senderId").getAsString(), 1, Integer::sum);
            }
            JsonArray teachers = new JsonArray();
            counts.forEach((userId, n) -> {
                JsonObject u = s.store.first("users", "userId", userId);
                JsonObject t = new JsonObject();
                t.addProperty("user-id", userId);
                t.addProperty("user-name", str(u, "firstName") + " " + str(u, "lastName"));
                t.addProperty("total-video-shared", n);
                teachers.add(t);
            });
            JsonObject out = new JsonObject();
            out.addProperty("from-date", from.format(STAMP));
            out.addProperty("to-date", to.format(STAMP));
            out.add("teachers", teachers);
            return Resp.json(out);
        });
    }

    /** Diary messages sharing a video (type 6) sent by teachers of the school. */
    private static List<JsonObject> videoShares(StubServer s, String school) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject e : s.store.where("diaryEvents", e -> e.has("diary"))) {
            JsonObject d = e.getAsJsonObject("diary");
            if (d.get("diaryType").getAsInt() != 6) continue;
            JsonObject u = s.store.first("users", "userId", d.get("senderId").getAsString());
            if (u != null && "teacher".equals(str(u, "type")) && school.equals(str(u, "schoolId"))) out.add(d);
        }
        return out;
    }

    private static ZonedDateTime sentAt(JsonObject diary) {
        return java.time.Instant.ofEpochMilli(diary.get("createdMillis").getAsLong()).atZone(ZoneOffset.UTC);
    }

    /** Worksheet shares made by teachers of the school. */
    private static List<JsonObject> schoolShares(StubServer s, String school) {
        return s.store.where("ws_shares", sh -> {
            JsonObject u = s.store.first("users", "userId", str(sh, "userId"));
            return u != null && school.equals(str(u, "schoolId")) && sh.has("shareDate");
        });
    }

    /** Counts per week of the preset's days, oldest first; no points when nothing happened in them. */
    private static JsonObject weekly(List<ZonedDateTime> dates, int days) {
        ZonedDateTime to = ZonedDateTime.now(ZoneOffset.UTC);
        int weeks = Math.max(1, days / 7);
        JsonArray data = new JsonArray();
        int total = 0;
        for (int w = weeks - 1; w >= 0; w--) {
            ZonedDateTime end = to.minusDays(7L * w);
            ZonedDateTime start = end.minusDays(7);
            int n = 0;
            for (ZonedDateTime d : dates) if (d.isAfter(start) && !d.isAfter(end)) n++;
            total += n;
            JsonObject p = new JsonObject();
            p.addProperty("start-date", start.format(STAMP));
            p.addProperty("end-date", end.format(STAMP));
            p.addProperty("label", start.format(DateTimeFormatter.ofPattern("d MMM")));
            p.addProperty("label-type", "WEEK");
            p.addProperty("label-value", start.toLocalDate().toString());
            p.addProperty("value", (float) n);
            data.add(p);
        }
        JsonObject out = new JsonObject();
        out.addProperty("from-date", to.minusDays(7L * weeks).format(STAMP));
        out.addProperty("to-date", to.format(STAMP));
        out.addProperty("unit", "WEEK");
        out.add("data", total == 0 ? new JsonArray() : data);
        return out;
    }

    /** Submitted tests {user exam, exam} whose test started in the range (a test starts start-minute from now). */
    private static List<JsonObject[]> aitResults(StubServer s, ZonedDateTime from, ZonedDateTime to) {
        List<JsonObject[]> out = new java.util.ArrayList<>();
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        for (JsonObject ue : s.store.where("aitUserExams", "state", "SUBMITTED")) {
            JsonObject exam = s.store.first("aitExams", "ait-exam-id", str(ue, "ait-exam-id"));
            if (exam == null || !ue.has("score")) continue;
            ZonedDateTime start = now.plusMinutes(exam.get("start-minute").getAsLong());
            if (!start.isBefore(from) && !start.isAfter(to)) out.add(new JsonObject[]{ue, exam});
        }
        return out;
    }

    /** Who took a test: a student user, or a parent's child (named as the child, in the parent's school). */
    private static JsonObject taker(StubServer s, String childId) {
        JsonObject user = s.store.first("users", "userId", childId);
        if (user != null) return user;
        JsonObject child = s.store.first("children", "childId", childId);
        JsonObject parent = child == null ? null : s.store.first("users", "userId", str(child, "parentId"));
        if (parent == null) return null;
        JsonObject out = child.deepCopy();
        out.addProperty("schoolId", str(parent, "schoolId"));
        return out;
    }

    private static double percent(JsonObject[] ue) {
        return ue[0].get("score").getAsDouble() * 100 / ue[1].get("total-marks").getAsDouble();
    }

    /** "all-school" and "my-school" average percent scores in the range (absent where nobody took a test). */
    private static JsonObject aitAverages(StubServer s, String school, ZonedDateTime from, ZonedDateTime to, String standard) {
        double all = 0;
        double mine = 0;
        int allCount = 0;
        int mineCount = 0;
        for (JsonObject[] ue : aitResults(s, from, to)) {
            if (standard != null && !standard.equals(str(ue[1], "standard"))) continue;
            all += percent(ue);
            allCount++;
            JsonObject student = taker(s, str(ue[0], "child-id"));
            if (student != null && school.equals(str(student, "schoolId"))) {
                mine += percent(ue);
                mineCount++;
            }
        }
        JsonObject out = new JsonObject();
        if (allCount > 0) out.addProperty("all-school", (float) (all / allCount));
        if (mineCount > 0) out.addProperty("my-school", (float) (mine / mineCount));
        return out;
    }

    /** Whether the teacher has a class of the board and standard (the user's standardDivisionMapping). */
    private static boolean teaches(JsonObject teacher, String board, String standard) {
        String mapping = str(teacher, "standardDivisionMapping");
        if (mapping == null) return false;
        for (JsonElement e : com.google.gson.JsonParser.parseString(mapping).getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("board").getAsString().equals(board) && c.get("standardName").getAsString().equals(standard)) return true;
        }
        return false;
    }

    /** The principal's school, from the account token ("ac-<userId>") the dashboard calls carry. */
    private static String schoolOf(StubServer s, Req r) {
        String token = r.header("Authorization");
        if (token == null || !token.startsWith("ac-")) return null;
        JsonObject user = s.store.first("users", "userId", token.substring(3));
        return user == null ? null : str(user, "schoolId");
    }

    /** Day of a class attendance mark: seed marks give days before the server's today. */
    private static String dateOf(JsonObject mark) {
        if (mark.has("date")) return mark.get("date").getAsString();
        return LocalDate.now(ZoneOffset.UTC).minusDays(mark.get("daysAgo").getAsInt()).toString();
    }

    /** Present, absent and unmarked shares (percent) of the class days of the classes in the preset's days. */
    private static JsonObject attendanceOf(StubServer s, String school, List<JsonObject> classes, int days) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        String from = today.minusDays(days - 1L).toString();
        int students = 0;
        int present = 0;
        int absent = 0;
        for (JsonObject c : classes) {
            students += c.getAsJsonArray("students").size();
            for (JsonObject m : s.store.where("classAttendance", "schoolId", school)) {
                if (!m.get("standard").getAsString().equals(c.get("standard").getAsString())) continue;
                String d = dateOf(m);
                if (d.compareTo(from) < 0 || d.compareTo(today.toString()) > 0) continue;
                if (m.get("present").getAsBoolean()) present++; else absent++;
            }
        }
        float slots = Math.max(1, students * days);
        JsonObject a = new JsonObject();
        a.addProperty("present", present * 100f / slots);
        a.addProperty("absent", absent * 100f / slots);
        a.addProperty("unmarked", (slots - present - absent) * 100f / slots);
        JsonObject out = new JsonObject();
        out.add("attendance", a);
        out.addProperty("total-students", students);
        out.addProperty("from-date", today.minusDays(days - 1L) + "T00:00:00.000Z");
        out.addProperty("to-date", today + "T00:00:00.000Z");
        return out;
    }

    private static JsonObject templateData(JsonObject t, boolean versionOnly, String platform) {
        JsonObject data = new JsonObject();
        data.addProperty("version", t.get("version").getAsInt());
        if (versionOnly) return data;
        JsonObject template = new JsonObject();
        template.addProperty("role", t.get("role").getAsString());
        if (t.has("roleId")) template.addProperty("roleId", t.get("roleId").getAsInt());
        template.addProperty("platform", platform);
        template.add("segments", t.get("segments").deepCopy());
        data.add("template", template);
        return data;
    }

    /** The shift of the teacher with today's record (null when nothing is marked yet) and the server's time. */
    private static JsonObject today(StubServer s, String staffId) {
        JsonObject user = s.store.first("users", "userId", staffId);
        JsonObject shift = s.store.first("staffShifts", "schoolId", user == null ? "" : str(user, "schoolId"));
        JsonObject out = shift == null ? new JsonObject() : shift.deepCopy();
        out.remove("schoolId");
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        out.addProperty("current-timestamp", now.format(STAMP));
        JsonObject rec = record(s, staffId, now.toLocalDate().toString());
        if (rec != null) out.add("staff-attendance-response-dto", strip(rec));
        return out;
    }

    private static JsonObject record(StubServer s, String staffId, String date) {
        for (JsonObject rec : s.store.where("staffAttendance", "staffId", staffId)) {
            if (rec.get("attendance-date").getAsString().startsWith(date.substring(0, 10))) return rec;
        }
        return null;
    }

    private static JsonObject strip(JsonObject rec) {
        JsonObject out = rec.deepCopy();
        out.remove("staffId");
        return out;
    }

    private static boolean inRange(String date, String start, String end) {
        String d = iso(date);
        return (start == null || d.compareTo(iso(start)) >= 0) && (end == null || d.compareTo(iso(end)) <= 0);
    }

    /** The day of a date the app sends or the seed holds, "dd-MM-yyyy..." or "yyyy-MM-dd...", as "yyyy-MM-dd". */
    private static String iso(String date) {
        if (date.matches("\\d{2}-\\d{2}-\\d{4}.*")) return date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2);
        return date.substring(0, 10);
    }

    private static JsonObject userOf(StubServer s, Req r) {
        String token = r.header("accessToken");
        return token == null ? null : s.store.first("users", "accessToken", token);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}

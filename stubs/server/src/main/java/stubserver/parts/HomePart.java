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
        s.route("GET", "/attendance/staffs/{id}", r -> {
            JsonObject map = new JsonObject();
            for (JsonObject rec : s.store.where("staffAttendance", "staffId", r.vars.get("id"))) {
                String d = rec.get("attendance-date").getAsString();
                if (inRange(d, r.query.get("startDate"), r.query.get("endDate"))) map.add(d, strip(rec));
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
            int id = 500;
            for (JsonObject g : s.store.where("chatGroups", o -> true)) id = Math.max(id, g.get("groupId").getAsInt());
            String pin = c.get("groupPin") == null ? "" : c.get("groupPin");
            JsonObject g = new JsonObject();
            g.addProperty("groupId", id + 1);
            g.addProperty("schoolId", Integer.parseInt(c.get("schoolId")));
            g.addProperty("groupName", name.trim());
            g.addProperty("groupTypeId", 3);
            g.addProperty("createdBy", Integer.parseInt(c.get("createdBy")));
            g.addProperty("ownerList", "[" + c.get("createdBy") + "]");
            g.addProperty("createdTime", now);
            g.addProperty("modifiedTime", now);
            g.addProperty("isDeleted", false);
            g.addProperty("isPinProtected", !pin.isEmpty());
            g.addProperty("groupPin", pin);
            g.addProperty("allowReply", false);
            s.store.add("chatGroups", g);
            JsonObject obj = g.deepCopy();
            obj.remove("schoolId");
            obj.addProperty("groupMemberCount", 0);
            obj.addProperty("isSubscribed", 0);
            obj.addProperty("nodeId", "node-" + (id + 1));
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
        s.route("GET", "/attendance/dashboard/{schoolId}", r -> {
            JsonArray present = new JsonArray();
            JsonArray absent = new JsonArray();
            String today = LocalDate.now(ZoneOffset.UTC).toString();
            for (JsonObject m : s.store.where("classAttendance", "schoolId", r.vars.get("schoolId"))) {
                if (!today.equals(dateOf(m))) continue;
                (m.get("present").getAsBoolean() ? present : absent).add(m.get("studentId").getAsInt());
            }
            JsonObject data = new JsonObject();
            data.add("absent", absent);
            data.add("present", present);
            JsonObject out = StubServer.ok();
            out.add("data", data);
            return Resp.json(out);
        });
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

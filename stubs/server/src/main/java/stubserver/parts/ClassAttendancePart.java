// Stand-in for the app's own backend (not available here): a school's classes, their students and daily class attendance.
package stubserver.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Part;
import stubserver.Req;
import stubserver.Resp;
import stubserver.StubServer;

/**
 * Classes of a school ("attendanceClasses"), the students of each class ("attendanceStudents") and the attendance a teacher
 * submits for a class and day ("attendanceSheets": who was present); also each class's weekly timetable ("timetables").
 */
public final class ClassAttendancePart implements Part {
    @Override
    public void register(StubServer s) {
        s.route("GET", "/infra/teno/school/{schoolId}/classes", r -> {
            JsonArray classes = new JsonArray();
            for (JsonObject c : s.store.where("attendanceClasses", "schoolId", r.vars.get("schoolId"))) {
                JsonObject o = new JsonObject();
                o.add("name", c.get("name"));
                o.add("id", c.get("id"));
                classes.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("classes", classes);
            return Resp.json(entity(data));
        });

        s.route("GET", "/attendance/schools/{schoolId}/classes/students", r -> {
            if (user(s, r) == null) return unauthorized();
            JsonArray out = new JsonArray();
            for (JsonObject st : students(s, r.vars.get("schoolId"), r.query.get("className"))) out.add(st.deepCopy());
            return Resp.json(entity(out));
        });

        // The attendance of a class between two instants (epoch ms), each record with its students and who was present.
        s.route("GET", "/attendance/schools/{schoolId}/class", r -> {
            if (user(s, r) == null) return unauthorized();
            String school = r.vars.get("schoolId");
            String className = r.query.get("className");
            long from = r.query.get("startDate") == null ? Long.MIN_VALUE : Long.parseLong(r.query.get("startDate"));
            long to = Long.parseLong(r.query.get("endDate"));
            JsonArray list = new JsonArray();
            for (JsonObject a : s.store.where("attendanceSheets", "className", className)) {
                long day = a.get("attendanceDay").getAsLong();
                if (!a.get("schoolId").getAsString().equals(school) || day < from || day > to) continue;
                JsonObject record = a.deepCopy();
                Map<String, Boolean> present = new HashMap<>();
                for (JsonElement e : a.getAsJsonArray("students")) {
                    JsonObject p = e.getAsJsonObject();
                    present.put(p.get("uuid").getAsString(), p.has("isPresence") && p.get("isPresence").getAsBoolean());
                }
                JsonArray studentData = new JsonArray();
                for (JsonObject st : students(s, school, className)) {
                    JsonObject copy = st.deepCopy();
                    copy.addProperty("isPresence", present.getOrDefault(st.get("uuid").getAsString(), false));
                    studentData.add(copy);
                }
                record.add("studentData", studentData);
                list.add(record);
            }
            JsonArray data = new JsonArray();
            if (list.size() > 0) {
                JsonObject d = new JsonObject();
                d.add("attendanceList", list);
                d.addProperty("className", className);
                d.add("createdTime", list.get(0).getAsJsonObject().get("createdTime"));
                d.addProperty("schoolId", Integer.parseInt(school));
                data.add(d);
            }
            JsonObject out = entity(data);
            out.addProperty("timeStamp", String.valueOf(System.currentTimeMillis()));
            return Resp.json(out);
        });

        // A class's weekly timetable ("timetables"): the app sends the week as a JSON text, gets it back parsed.
        s.route("GET", "/infra/teno/v1/school/{schoolId}/class/{classId}/timetable", r -> {
            JsonObject data = new JsonObject();
            data.add("timeTable", timetable(s, r.vars.get("schoolId"), r.vars.get("classId")));
            return Resp.json(entity(data));
        });
        s.route("POST", "/infra/teno/v1/school/{schoolId}/class/{classId}/timetable", r -> {
            if (timetable(s, r.vars.get("schoolId"), r.vars.get("classId")) != null) {
                return Resp.json(409, StubServer.fail("timetable exists"));
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", String.valueOf(s.store.nextId()));
            t.add("timeTableId", t.get("id"));
            t.addProperty("schoolId", r.vars.get("schoolId"));
            t.addProperty("classId", r.vars.get("classId"));
            t.addProperty("createdOn", String.valueOf(System.currentTimeMillis()));
            s.store.add("timetables", t);
            return Resp.json(entity(saveTimetable(t, r.json())));
        });
        s.route("PUT", "/infra/teno/v1/school/{schoolId}/class/{classId}/timetable/{id}", r -> {
            JsonObject t = timetable(s, r.vars.get("schoolId"), r.vars.get("classId"));
            if (t == null || !t.get("id").getAsString().equals(r.vars.get("id"))) return Resp.json(404, StubServer.fail("no such timetable"));
            return Resp.json(entity(saveTimetable(t, r.json())));
        });

        // One student with the days present/absent (this year, and in the asked range with each day's status by local-midnight ms).
        s.route("GET", "/attendance/schools/{schoolId}/classes/students/{uuid}", r -> {
            if (user(s, r) == null) return unauthorized();
            JsonObject st = s.store.first("attendanceStudents", "uuid", r.vars.get("uuid"));
            if (st == null || st.get("deleted").getAsBoolean() || !st.get("schoolId").getAsString().equals(r.vars.get("schoolId"))) {
                return Resp.json(404, StubServer.fail("no such student"));
            }
            String from = r.query.getOrDefault("startDate", ""), to = r.query.getOrDefault("endDate", "");
            int yearP = 0, yearA = 0, p = 0, a = 0;
            JsonObject days = new JsonObject();
            int year = java.time.LocalDate.now().getYear();
            for (JsonObject sheet : s.store.where("attendanceSheets", "className", st.get("className").getAsString())) {
                if (!sheet.get("schoolId").getAsString().equals(r.vars.get("schoolId"))) continue;
                long day = sheet.get("attendanceDay").getAsLong();
                Boolean present = null;
                for (JsonElement e : sheet.getAsJsonArray("students")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("uuid").getAsString().equals(st.get("uuid").getAsString())) present = o.has("isPresence") && o.get("isPresence").getAsBoolean();
                }
                if (present == null) continue;
                if (java.time.Instant.ofEpochMilli(day).atZone(java.time.ZoneId.systemDefault()).getYear() == year) {
                    if (present) yearP++; else yearA++;
                }
                if (!from.isEmpty() && !to.isEmpty() && day >= Long.parseLong(from) && day <= Long.parseLong(to)) {
                    if (present) p++; else a++;
                    days.addProperty(String.valueOf(day), present);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("presentDaysYearly", yearP);
            info.addProperty("absentDaysYearly", yearA);
            info.addProperty("presentDays", p);
            info.addProperty("absentDays", a);
            info.add("studentData", st.deepCopy());
            info.add("attendanceData", days);
            return Resp.json(entity(info));
        });
        // A teacher adds a student to a class, updates or deletes students ("attendanceStudents").
        s.route("POST", "/attendance/schools/{schoolId}/classes/students", r -> {
            if (user(s, r) == null) return unauthorized();
            JsonObject st = r.json();
            String className = r.query.get("className");
            for (JsonObject o : students(s, r.vars.get("schoolId"), className)) {
                if (o.get("enrollmentId").getAsString().equals(st.get("enrollmentId").getAsString())) return Resp.json(409, StubServer.fail("enrollment id exists"));
            }
            st.addProperty("uuid", "st-" + s.store.nextId());
            st.addProperty("className", className);
            st.addProperty("schoolId", r.vars.get("schoolId"));
            st.addProperty("deleted", false);
            st.addProperty("createdOn", System.currentTimeMillis());
            s.store.add("attendanceStudents", st);
            return Resp.json(entity(st));
        });
        s.route("PUT", "/attendance/schools/{schoolId}/classes/students", r -> changeStudents(s, r, false));
        s.route("DELETE", "/attendance/schools/{schoolId}/classes/students", r -> changeStudents(s, r, true));
        // The class's attendance between two days sent as a sheet to an e-mail address (kept in "attendanceExports").
        s.route("GET", "/attendance/export/schools/{schoolId}/class", r -> {
            if (user(s, r) == null) return unauthorized();
            String className = r.query.get("className");
            long from = r.query.get("startDate") == null ? Long.MIN_VALUE : Long.parseLong(r.query.get("startDate"));
            long to = r.query.get("endDate") == null ? Long.MAX_VALUE : Long.parseLong(r.query.get("endDate"));
            int days = s.store.where("attendanceSheets", a -> a.get("className").getAsString().equals(className)
                    && a.get("attendanceDay").getAsLong() >= from && a.get("attendanceDay").getAsLong() <= to).size();
            JsonObject e = new JsonObject();
            e.addProperty("className", className);
            e.addProperty("emailId", r.query.get("emailId"));
            e.addProperty("type", r.query.get("type"));
            e.addProperty("days", days);
            s.store.add("attendanceExports", e);
            return Resp.json(entity(new com.google.gson.JsonPrimitive("sent " + days + " days")));
        });
        s.route("POST", "/attendance/schools/{schoolId}/class", r -> save(s, r, false));
        s.route("PUT", "/attendance/schools/{schoolId}/class", r -> save(s, r, true));
    }

    /** A teacher submits (or, once submitted, updates) the attendance of a class for a day. */
    private static Resp save(StubServer s, Req r, boolean update) {
        JsonObject user = user(s, r);
        if (user == null) return unauthorized();
        if (!"teacher".equals(user.get("type").getAsString())) return Resp.json(403, StubServer.fail("only teachers mark attendance"));
        JsonObject body = r.json();
        String school = r.vars.get("schoolId");
        String className = r.query.get("className");
        if (students(s, school, className).isEmpty()) return Resp.json(404, StubServer.fail("no such class"));
        long day = body.get("attendanceDay").getAsLong();
        List<JsonObject> same = s.store.where("attendanceSheets", a -> a.get("className").getAsString().equals(className)
                && a.get("schoolId").getAsString().equals(school) && a.get("attendanceDay").getAsLong() == day);
        if (!update && !same.isEmpty()) return Resp.json(409, StubServer.fail("attendance already submitted"));
        if (update && same.isEmpty()) return Resp.json(404, StubServer.fail("no attendance to update"));
        JsonObject record = update ? same.get(0) : new JsonObject();
        record.addProperty("className", className);
        record.addProperty("schoolId", Integer.parseInt(school));
        record.addProperty("attendanceDay", day);
        record.addProperty(update ? "modifiedTime" : "createdTime", System.currentTimeMillis());
        for (String k : new String[]{"schoolName", "teacherId", "teacherName", "teacherPhoneNumber", "emailId", "groupData"}) {
            if (body.has(k)) record.add(k, body.get(k));
        }
        record.add("students", body.has("students") ? body.get("students") : new JsonArray());
        if (!update) s.store.add("attendanceSheets", record);
        JsonObject data = new JsonObject();
        data.addProperty("className", className);
        data.add("createdTime", record.get("createdTime"));
        data.addProperty("schoolId", Integer.parseInt(school));
        data.add("attendanceList", new JsonArray());
        return Resp.json(entity(data));
    }

    /** Updates the given students' details, or marks them deleted. */
    private static Resp changeStudents(StubServer s, Req r, boolean delete) {
        if (user(s, r) == null) return unauthorized();
        JsonArray list = r.json().has("studentData") ? r.json().getAsJsonArray("studentData") : new JsonArray();
        if (list.size() == 0) return Resp.json(400, StubServer.fail("no students"));
        for (JsonElement e : list) {
            JsonObject given = e.getAsJsonObject();
            JsonObject st = given.has("uuid") ? s.store.first("attendanceStudents", "uuid", given.get("uuid").getAsString()) : null;
            if (st == null || !st.get("schoolId").getAsString().equals(r.vars.get("schoolId"))) return Resp.json(404, StubServer.fail("no such student"));
            if (delete) {
                st.addProperty("deleted", true);
            } else {
                for (String k : new String[]{"studentName", "enrollmentId", "phoneNumber", "rollNo"}) if (given.has(k)) st.add(k, given.get(k));
                st.addProperty("modifiedOn", String.valueOf(System.currentTimeMillis()));
            }
        }
        JsonObject data = new JsonObject();
        data.add("attendanceList", new JsonArray());
        data.addProperty("className", r.query.get("className"));
        data.addProperty("schoolId", Integer.parseInt(r.vars.get("schoolId")));
        JsonObject out = entity(data);
        out.addProperty("timeStamp", String.valueOf(System.currentTimeMillis()));
        return Resp.json(out);
    }

    private static JsonObject timetable(StubServer s, String school, String classId) {
        for (JsonObject t : s.store.where("timetables", "classId", classId)) {
            if (t.get("schoolId").getAsString().equals(school)) return t;
        }
        return null;
    }

    private static JsonObject saveTimetable(JsonObject t, JsonObject body) {
        for (String k : new String[]{"className", "userId", "userName", "timeTableNewData"}) {
            if (body.has(k)) t.add(k, body.get(k));
        }
        t.add("timeTableJsonArray", com.google.gson.JsonParser.parseString(t.get("timeTableNewData").getAsString()));
        t.addProperty("modifiedOn", String.valueOf(System.currentTimeMillis()));
        t.add("timeStamp", t.get("modifiedOn"));
        JsonObject data = new JsonObject();
        data.add("timeTable", t);
        return data;
    }

    private static List<JsonObject> students(StubServer s, String school, String className) {
        return s.store.where("attendanceStudents", st -> st.get("schoolId").getAsString().equals(school)
                && st.get("className").getAsString().equals(className) && !st.get("deleted").getAsBoolean());
    }

    private static JsonObject entity(JsonElement data) {
        JsonObject o = StubServer.ok();
        o.addProperty("responseMessage", "success");
        o.add("data", data);
        return o;
    }

    private static Resp unauthorized() {
        return Resp.json(401, StubServer.fail("not signed in"));
    }

    private static JsonObject user(StubServer s, Req r) {
        String token = r.header("accessToken");
        return token == null ? null : s.store.first("users", "accessToken", token);
    }
}

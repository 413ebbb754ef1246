// Stand-in for the app's own backend (not available here): report-card tests (exams) and their subjects.
package stubserver.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Part;
import stubserver.Req;
import stubserver.Resp;
import stubserver.StubServer;

/** Tests of a school ("rcExams"): one record per subject of a test (exam_name) of a class, created by a teacher or the admin. */
public final class ReportCardPart implements Part {
    @Override
    public void register(StubServer s) {
        // A teacher's tests (one row per test and class), or the subjects of one test when examName is given.
        s.route("GET", "/tenomarks/exams", r -> {
            String examName = r.query.get("examName");
            List<JsonObject> rows = exams(s, r, r.query.get("testCreatedBy"));
            if (examName != null) rows.removeIf(e -> !examName.equals(e.get("exam_name").getAsString()));
            return Resp.json(limit(examName == null ? grouped(rows) : rows, r));
        });
        s.route("GET", "/tenomarks/getAllTest", r -> Resp.json(limit(grouped(exams(s, r, "ADMIN")), r)));

        s.route("POST", "/tenomarks/exams", r -> {
            JsonObject e = r.json();
            String subject = text(e, "subject");
            if (subject.isEmpty() || text(e, "exam_name").isEmpty() || text(e, "class_name").isEmpty()) {
                return Resp.json(400, StubServer.fail("exam name, class and subject are required"));
            }
            for (JsonObject o : s.store.where("rcExams", "exam_name", text(e, "exam_name"))) {
                if (o.get("class_name").getAsString().equals(text(e, "class_name")) && subject.equalsIgnoreCase(text(o, "subject"))) {
                    return Resp.json(409, StubServer.fail("subject exists"));
                }
            }
            String id = String.valueOf(s.store.nextId());
            e.addProperty("id", id);
            // A new test's subjects come without the test's id and class id: the test's first subject names the test,
            // the school's class of that name gives the class id.
            List<JsonObject> test = s.store.where("rcExams", o -> text(o, "exam_name").equals(text(e, "exam_name"))
                    && text(o, "class_name").equals(text(e, "class_name")) && text(o, "school_id").equals(text(e, "school_id")));
            if (text(e, "exam_id").isEmpty()) e.addProperty("exam_id", test.isEmpty() ? id : text(test.get(0), "exam_id"));
            if (text(e, "class_id").matches("0?")) {
                for (JsonObject c : s.store.where("attendanceClasses", "schoolId", text(e, "school_id"))) {
                    if (text(c, "name").equals(text(e, "class_name"))) e.addProperty("class_id", text(c, "id"));
                }
            }
            e.addProperty("is_deleted", "false");
            s.store.add("rcExams", e);
            return Resp.json(e);
        });
        s.route("PUT", "/tenomarks/exams", r -> {
            JsonObject e = r.json();
            JsonObject old = s.store.first("rcExams", "id", text(e, "id"));
            if (old == null) return Resp.json(404, StubServer.fail("no such exam"));
            // An edit changes the subject, not the test it belongs to: a blank test id or class id leaves them as stored.
            for (String k : e.keySet()) {
                if (!e.get(k).isJsonNull() && !(k.matches("exam_id|class_id") && text(e, k).matches("0?"))) old.add(k, e.get(k));
            }
            return Resp.json(old);
        });
        s.route("DELETE", "/tenomarks/exams", r -> {
            List<String> ids = Arrays.asList(r.query.getOrDefault("exam_id_list", "").replace(" ", "").split(","));
            int gone = s.store.remove("rcExams", e -> ids.contains(text(e, "id")) && text(e, "school_id").equals(r.query.get("schoolId")));
            return gone == 0 ? Resp.json(404, StubServer.fail("no such exam")) : new Resp(200, "application/json", new byte[0]);
        });
        // Marks ("rcMarks"): one record per student and subject; "id" is the subject's record id as the app sends it.
        s.route("GET", "/tenomarks/marks", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : s.store.where("rcMarks", "id", r.query.get("examId"))) {
                if (text(m, "school_id").equals(r.query.get("schoolId"))) out.add(m);
            }
            return Resp.json(out);
        });
        s.route("POST", "/tenomarks/marks", r -> saveMarks(s, r.json(), false));
        s.route("PUT", "/tenomarks/marks", r -> saveMarks(s, r.json(), true));
        // The marks of the listed subjects sent as a sheet to an e-mail address (kept in "rcExports").
        s.route("GET", "/tenomarks/marks/export", r -> {
            List<String> ids = Arrays.asList(r.query.getOrDefault("exam_id_list", "").replace(" ", "").split(","));
            List<JsonObject> rows = s.store.where("rcMarks", m -> ids.contains(text(m, "id")) && text(m, "school_id").equals(r.query.get("schoolId")));
            if (rows.isEmpty()) return Resp.json(404, StubServer.fail("no marks to export"));
            JsonObject e = new JsonObject();
            e.addProperty("emailTo", r.query.get("emailTo"));
            e.addProperty("className", r.query.get("className"));
            e.addProperty("exam_id_list", String.join(",", ids));
            e.addProperty("rows", rows.size());
            s.store.add("rcExports", e);
            return new Resp(200, "application/json", new byte[0]);
        });
        // A child's shared marks of one test (parent and student side).
        s.route("GET", "/tenomarks/marks/parent", r -> {
            String by = r.query.get("test_created_by");
            JsonArray out = new JsonArray();
            for (JsonObject m : s.store.where("rcMarks", "student_id", r.query.get("studentId"))) {
                if (text(m, "exam_name").equals(r.query.get("exam_name")) && text(m, "class_name").equals(r.query.get("className"))
                        && (by == null || by.equals(text(m, "test_created_by"))) && text(m, "school_id").equals(r.query.get("schoolId"))) {
                    out.add(m);
                }
            }
            return Resp.json(out);
        });
        // A parent's children: the school's students listed with the parent's mobile number.
        s.route("GET", "/attendance/schools/{schoolId}/user/{userId}/childs", r -> {
            JsonObject parent = s.store.first("users", "accessToken", r.header("accessToken"));
            if (parent == null || !text(parent, "userId").equals(r.vars.get("userId"))) return Resp.json(401, StubServer.fail("not signed in"));
            JsonArray kids = new JsonArray();
            for (JsonObject st : s.store.where("attendanceStudents", "phoneNumber", text(parent, "phone"))) {
                if (!text(st, "schoolId").equals(r.vars.get("schoolId")) || st.get("deleted").getAsBoolean()) continue;
                String[] name = text(st, "studentName").split(" ", 2);
                JsonObject c = new JsonObject();
                c.addProperty("firstName", name[0]);
                c.addProperty("lastName", name.length > 1 ? name[1] : "");
                c.addProperty("enrollmentId", text(st, "enrollmentId"));
                c.addProperty("studentId", text(st, "uuid"));
                c.addProperty("className", text(st, "className"));
                kids.add(c);
            }
            JsonObject o = StubServer.ok();
            o.add("data", kids);
            return Resp.json(o);
        });
    }

    /** Saves the marks of a subject (first share: add; later: update) and marks the subject as shared. */
    private static Resp saveMarks(StubServer s, JsonObject body, boolean update) {
        JsonArray list = body.has("marks_list") ? body.getAsJsonArray("marks_list") : new JsonArray();
        if (list.size() == 0) return Resp.json(400, StubServer.fail("no marks"));
        JsonArray saved = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject m = list.get(i).getAsJsonObject();
            JsonObject subject = s.store.first("rcExams", "id", text(m, "id"));
            if (subject == null) return Resp.json(404, StubServer.fail("no such subject"));
            boolean admin = "ADMIN".equals(text(subject, "test_created_by"));
            subject.addProperty(admin ? "is_shared_with_admin" : "is_shared_with_parent", true);
            m.addProperty(admin ? "is_shared_with_admin" : "is_shared_with_parent", true);
            List<JsonObject> old = s.store.where("rcMarks", o -> text(o, "id").equals(text(m, "id")) && text(o, "student_id").equals(text(m, "student_id")));
            if (update && old.isEmpty()) return Resp.json(404, StubServer.fail("no marks to update"));
            if (!update && !old.isEmpty()) return Resp.json(409, StubServer.fail("marks already shared"));
            if (update) {
                for (String k : m.keySet()) old.get(0).add(k, m.get(k));
            } else {
                s.store.add("rcMarks", m);
            }
            saved.add(update ? old.get(0) : m);
        }
        JsonObject out = new JsonObject();
        out.add("marks_list", saved);
        out.add("session_id", body.get("session_id"));
        return Resp.json(out);
    }

    private static List<JsonObject> exams(StubServer s, Req r, String createdBy) {
        String className = r.query.get("className");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : s.store.where("rcExams", "school_id", r.query.get("schoolId"))) {
            if (createdBy != null && !createdBy.equals(text(e, "test_created_by"))) continue;
            if (className != null && !className.equals(text(e, "class_name"))) continue;
            out.add(e);
        }
        return out;
    }

    /** One row per test of a class (its first subject stands for it). */
    private static List<JsonObject> grouped(List<JsonObject> rows) {
        Map<String, JsonObject> byExam = new LinkedHashMap<>();
        for (JsonObject e : rows) byExam.putIfAbsent(text(e, "exam_name") + "\n" + text(e, "class_name"), e);
        return new ArrayList<>(byExam.values());
    }

    private static JsonArray limit(List<JsonObject> rows, Req r) {
        int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : rows.size();
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size() && i < limit; i++) out.add(rows.get(i));
        return out;
    }

    private static String text(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}

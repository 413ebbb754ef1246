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
            if (text(e, "exam_id").isEmpty()) e.addProperty("exam_id", id);
            e.addProperty("is_deleted", "false");
            s.store.add("rcExams", e);
            return Resp.json(e);
        });
        s.route("PUT", "/tenomarks/exams", r -> {
            JsonObject e = r.json();
            JsonObject old = s.store.first("rcExams", "id", text(e, "id"));
            if (old == null) return Resp.json(404, StubServer.fail("no such exam"));
            for (String k : e.keySet()) if (!e.get(k).isJsonNull()) old.add(k, e.get(k));
            return Resp.json(old);
        });
        s.route("DELETE", "/tenomarks/exams", r -> {
            List<String> ids = Arrays.asList(r.query.getOrDefault("exam_id_list", "").replace(" ", "").split(","));
            int gone = s.store.remove("rcExams", e -> ids.contains(text(e, "id")) && text(e, "school_id").equals(r.query.get("schoolId")));
            return gone == 0 ? Resp.json(404, StubServer.fail("no such exam")) : new Resp(200, "application/json", new byte[0]);
        });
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

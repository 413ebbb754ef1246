// Stand-in for the app's own backend (not available here): the online tests (AIT).
// Exam times in the seed data are minutes from the server's start, so an exam is live, upcoming or over
// whenever a test runs; its state is computed from the clock.
package stubserver.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.Part;
import stubserver.Resp;
import stubserver.StubServer;

/** Exams by state for the asked children (student-info "board:standard:id"), registration, submit and forfeit. */
public final class AitPart implements Part {
    private final long started = System.currentTimeMillis();
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.route("GET", "/ait/exams", r -> {
            String state = r.query.get("exam-state");
            // Exams in the asked state only: the app lists a live test the child has left among those waiting for results itself.
            return Resp.json(page(r, d -> state == null || state.equals(d.get("ait-exam-state").getAsString())));
        });
        s.route("POST", "/ait/user-exams", r -> {
            JsonObject body = r.json();
            JsonObject exam = s.store.first("aitExams", "ait-exam-id", body.get("ait-exam-id").getAsString());
            if (exam == null || !"LIVE".equals(stateOf(exam)) && !"PUBLISHED".equals(stateOf(exam))) {
                return Resp.json(400, PrimePart.error("EXAM_CLOSED", "Registration is closed"));
            }
            // A parent registers a child; a student registers as itself.
            String child = body.has("child-id") && !body.get("child-id").isJsonNull()
                    ? body.get("child-id").getAsString() : r.userId();
            JsonObject userExam = userExam(exam.get("ait-exam-id").getAsString(), child);
            body.addProperty("user-exam-id", userExam.get("user-exam-id").getAsLong());
            return Resp.json(body);
        });
        // The paper: the exam's questions without the right answers; a submitted attempt can't start again.
        s.route("POST", "/ait/user-exams/{id}/start", r -> {
            JsonObject userExam = s.store.first("aitUserExams", "user-exam-id", r.vars.get("id"));
            if (userExam == null) return Resp.json(404, PrimePart.error("NOT_FOUND", "No such attempt"));
            if (!"REGISTERED".equals(userExam.get("state").getAsString())
                    && !"STARTED".equals(userExam.get("state").getAsString())) {
                return Resp.json(409, PrimePart.error("ALREADY_SUBMITTED", "Test already submitted"));
            }
            JsonObject exam = s.store.first("aitExams", "ait-exam-id", userExam.get("ait-exam-id").getAsString());
            userExam.addProperty("state", "STARTED");
            JsonObject paper = new JsonObject();
            paper.add("ait-exam-id", exam.get("ait-exam-id"));
            paper.add("ait-user-exam-id", userExam.get("user-exam-id"));
            JsonArray questions = new JsonArray();
            for (com.google.gson.JsonElement q : exam.getAsJsonArray("questions")) {
                JsonObject copy = q.getAsJsonObject().deepCopy();
                copy.remove("correct-answer-id");
                questions.add(copy);
            }
            paper.add("questions", questions);
            return Resp.json(paper);
        });
        s.route("POST", "/ait/user-exams/{id}/submit", r -> {
            JsonObject userExam = s.store.first("aitUserExams", "user-exam-id", r.vars.get("id"));
            if (userExam == null) return Resp.json(404, PrimePart.error("NOT_FOUND", "No such attempt"));
            JsonArray answers = com.google.gson.JsonParser.parseString(r.body).getAsJsonArray();
            JsonObject exam = s.store.first("aitExams", "ait-exam-id", userExam.get("ait-exam-id").getAsString());
            int score = 0;
            for (com.google.gson.JsonElement a : answers) {
                for (com.google.gson.JsonElement q : exam.getAsJsonArray("questions")) {
                    JsonObject qo = q.getAsJsonObject();
                    if (qo.get("question-id").equals(a.getAsJsonObject().get("question-id"))
                            && qo.get("correct-answer-id").equals(a.getAsJsonObject().get("answer-id"))) score++;
                }
            }
            userExam.addProperty("state", "SUBMITTED");
            userExam.addProperty("score", score);
            userExam.add("answers", answers);
            return Resp.text(200, "application/json", "");
        });
        s.route("POST", "/ait/user-exams/{id}/forfeit", r -> {
            JsonObject userExam = s.store.first("aitUserExams", "user-exam-id", r.vars.get("id"));
            if (userExam == null) return Resp.json(404, PrimePart.error("NOT_FOUND", "No such attempt"));
            userExam.addProperty("state", "FORFEITED");
            userExam.add("forfeit", r.json());
            return Resp.text(200, "application/json", "");
        });
        s.route("POST", "/ait/user-exams/{id}/feedback", r -> {
            JsonObject userExam = s.store.first("aitUserExams", "user-exam-id", r.vars.get("id"));
            if (userExam == null) return Resp.json(404, PrimePart.error("NOT_FOUND", "No such attempt"));
            userExam.add("feedback", r.json());
            return Resp.text(200, "application/json", "");
        });
        // A child's tests that are over: attempted (submitted) ones and missed (no submitted attempt) ones; 204 for an empty page.
        s.route("GET", "/ait/exams/attempted", r -> Resp.jsonOrNone(over(r, true)));
        s.route("GET", "/ait/exams/missed", r -> Resp.jsonOrNone(over(r, false)));
        // Results and toppers come only from submitted attempts of exams whose results are out.
        // The asked children's ranked attempts, the newest result first.
        s.route("GET", "/ait/user-exams/latest-results", r -> {
            List<JsonObject> ranked = new ArrayList<>();
            page(r, d -> "RANK_GENERATED".equals(d.get("user-exam-state").getAsString())).forEach(e -> ranked.add(e.getAsJsonObject()));
            ranked.sort((a, b) -> b.get("result-declaration-date").getAsString().compareTo(a.get("result-declaration-date").getAsString()));
            JsonArray out = new JsonArray();
            ranked.forEach(out::add);
            return Resp.json(out);
        });
        // The best three of each such test of the asked children's boards and classes.
        s.route("GET", "/ait/leaderboard/toppers", r -> {
            JsonArray out = new JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (com.google.gson.JsonElement e : page(r, d -> "COMPLETED".equals(d.get("ait-exam-state").getAsString()))) {
                JsonObject exam = e.getAsJsonObject();
                String examId = exam.get("ait-exam-id").getAsString();
                JsonArray ranks = leaderboard(examId, null, null);
                if (!seen.add(examId) || ranks.size() == 0) continue;
                JsonArray toppers = new JsonArray();
                for (int i = 0; i < Math.min(3, ranks.size()); i++) toppers.add(ranks.get(i));
                exam.add("aitExamId", exam.get("ait-exam-id"));
                exam.add("toppers", toppers);
                out.add(exam);
            }
            return Resp.json(out);
        });
        // Remedial work: a child's submitted attempts, at tests whose results are out, that scored below the test's
        // remedial threshold, with the worksheets of the test's topics and how many of them the child solved.
        s.route("GET", "/ait/remedial/exam", r -> {
            String child = r.query.getOrDefault("child-id", r.userId());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : s.store.where("aitUserExams", "child-id", child)) {
                JsonObject exam = s.store.first("aitExams", "ait-exam-id", u.get("ait-exam-id").getAsString());
                if (exam == null || !"SUBMITTED".equals(u.get("state").getAsString()) || !"COMPLETED".equals(stateOf(exam))
                        || u.get("score").getAsInt() >= exam.get("remedial-threshold-score").getAsInt()) continue;
                List<JsonObject> sheets = s.store.where("ws_worksheets", w -> w.get("board").getAsString().equals(exam.get("board").getAsString())
                        && w.get("standard").getAsString().equals(exam.get("standard").getAsString())
                        && w.get("subject").getAsString().equals(exam.get("subject").getAsString())
                        && exam.getAsJsonArray("topics").contains(w.get("topic")));
                long solved = sheets.stream().filter(w -> !s.store.where("ws_assessments", a -> a.get("worksheetId").equals(w.get("worksheetId"))
                        && (child.equals(a.get("submitterId").getAsString())
                        || a.has("submitterChildId") && child.equals(a.get("submitterChildId").getAsString()))).isEmpty()).count();
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                JsonObject row = new JsonObject();
                row.addProperty("exam-id", exam.get("ait-exam-id").getAsLong());
                row.addProperty("user-id", Integer.parseInt(r.userId()));
                row.addProperty("child-id", Integer.parseInt(child));
                row.addProperty("child-name", nameOf(child));
                row.add("exam-title", exam.get("title"));
                row.addProperty("exam-start-date", f.format(new Date(at(exam, "start-minute"))));
                row.addProperty("exam-attempt-date", f.format(new Date(at(exam, "start-minute")
                        + (u.has("attempt-duration") ? u.get("attempt-duration").getAsLong() * 1000 : 0))));
                row.add("exam-score", u.get("score"));
                row.add("exam-total-marks", exam.get("total-marks"));
                row.addProperty("count-of-worksheets-recommended", sheets.size());
                row.addProperty("count-of-worksheets-solved", solved);
                for (String k : new String[]{"board", "standard", "subject"}) row.add(k, exam.get(k));
                row.add("topic", exam.get("topics"));
                row.addProperty("is-global", false);
                found.add(row);
            }
            return Resp.json(paged(r, found));
        });
        // Ranks of an exam whose results are out, over all India or one school, city or state.
        s.route("GET", "/ait/leaderboard/{id}", r -> Resp.json(leaderboard(r.vars.get("id"), null, null)));
        s.route("GET", "/ait/leaderboard/{id}/school/{schoolId}", r -> Resp.json(leaderboard(r.vars.get("id"), "schoolId", r.vars.get("schoolId"))));
        s.route("GET", "/ait/leaderboard/{id}/city/{city}", r -> Resp.json(leaderboard(r.vars.get("id"), "city", r.vars.get("city"))));
        s.route("GET", "/ait/leaderboard/{id}/state/{state}", r -> Resp.json(leaderboard(r.vars.get("id"), "state", r.vars.get("state"))));
    }

    /** The submitted attempts of a completed exam, best score first (then the shorter attempt), each with its ranks. */
    private JsonArray leaderboard(String examId, String field, String value) {
        JsonObject exam = s.store.first("aitExams", "ait-exam-id", examId);
        JsonArray out = new JsonArray();
        if (exam == null || !"COMPLETED".equals(stateOf(exam))) return out;
        List<JsonObject> all = ranked(examId);
        for (JsonObject u : all) {
            JsonObject school = schoolOf(u.get("child-id").getAsString());
            if (field != null && (school == null || !value.equalsIgnoreCase(school.get(field).getAsString()))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("ait-exam-id", Integer.parseInt(examId));
            // A student takes a test as itself; a parent's child under the parent (role 3), named as "child of" the parent.
            String id = u.get("child-id").getAsString();
            JsonObject child = s.store.first("users", "userId", id) == null ? s.store.first("children", "childId", id) : null;
            row.addProperty("user-name", nameOf(child == null ? id : child.get("parentId").getAsString()));
            row.addProperty("child-name", nameOf(id));
            row.addProperty("user-id", Integer.parseInt(child == null ? id : child.get("parentId").getAsString()));
            row.addProperty("child-id", Integer.parseInt(id));
            row.addProperty("role-id", child == null ? 4 : 3);
            row.add("score", u.get("score"));
            row.add("total-marks", exam.get("total-marks"));
            row.add("exam-duration", exam.get("exam-duration"));
            row.addProperty("attempt-duration", u.has("attempt-duration") ? u.get("attempt-duration").getAsInt() : 0);
            row.addProperty("school-name", school == null ? "" : school.get("name").getAsString());
            row.addProperty("city-name", school == null ? "" : school.get("city").getAsString());
            row.addProperty("state-name", school == null ? "" : school.get("state").getAsString());
            for (String[] scope : new String[][]{{"all-india-rank", null}, {"school-rank", "schoolId"}, {"city-rank", "city"}, {"state-rank", "state"}}) {
                row.addProperty(scope[0], rankIn(all, u, scope[1]));
            }
            out.add(row);
        }
        return out;
    }

    private List<JsonObject> ranked(String examId) {
        List<JsonObject> all = s.store.where("aitUserExams", u -> examId.equals(u.get("ait-exam-id").getAsString())
                && "SUBMITTED".equals(u.get("state").getAsString()));
        all.sort((a, b) -> a.get("score").getAsInt() != b.get("score").getAsInt() ? b.get("score").getAsInt() - a.get("score").getAsInt()
                : (a.has("attempt-duration") ? a.get("attempt-duration").getAsInt() : 0) - (b.has("attempt-duration") ? b.get("attempt-duration").getAsInt() : 0));
        return all;
    }

    /** 1 + the attempts ahead of this one among those of the same school, city or state (all when field is null). */
    private int rankIn(List<JsonObject> ranked, JsonObject attempt, String field) {
        JsonObject mine = schoolOf(attempt.get("child-id").getAsString());
        int rank = 1;
        for (JsonObject u : ranked) {
            if (u == attempt) return rank;
            JsonObject other = schoolOf(u.get("child-id").getAsString());
            if (field == null || (mine != null && other != null && mine.get(field).getAsString().equals(other.get(field).getAsString()))) rank++;
        }
        return rank;
    }

    /** The school of a student user or of a parent's child. */
    private JsonObject schoolOf(String childId) {
        JsonObject user = s.store.first("users", "userId", childId);
        if (user == null) {
            JsonObject child = s.store.first("children", "childId", childId);
            user = child == null ? null : s.store.first("users", "userId", child.get("parentId").getAsString());
        }
        return user == null ? null : s.store.first("schools", "schoolId", user.get("schoolId").getAsString());
    }

    private String nameOf(String childId) {
        JsonObject who = s.store.first("users", "userId", childId);
        if (who == null) who = s.store.first("children", "childId", childId);
        return who == null ? "" : who.get("firstName").getAsString() + " " + who.get("lastName").getAsString();
    }

    private JsonArray over(stubserver.Req r, boolean attempted) {
        return page(r, d -> {
            String state = d.get("ait-exam-state").getAsString();
            boolean submitted = "SUBMITTED".equals(d.get("user-exam-state").getAsString())
                    || "RANK_GENERATED".equals(d.get("user-exam-state").getAsString());
            return ("RESULT_PENDING".equals(state) || "COMPLETED".equals(state)) && submitted == attempted;
        });
    }

    /** The asked page ("order" DESC reverses) of the exams of each asked child's board and class, as that child's DTOs, kept by the filter. */
    private JsonArray page(stubserver.Req r, java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> found = new ArrayList<>();
        for (String info : r.query.getOrDefault("student-info", "").split(",")) {
            String[] bsi = studentInfo(r, info);
            if (bsi == null) continue;
            for (JsonObject exam : s.store.where("aitExams", e -> e.get("board").getAsString().equals(bsi[0])
                    && e.get("standard").getAsString().equals(bsi[1]))) {
                JsonObject d = dto(exam, bsi[2]);
                if (keep.test(d)) found.add(d);
            }
        }
        if ("DESC".equals(r.query.get("order"))) java.util.Collections.reverse(found);
        return paged(r, found);
    }

    private static JsonArray paged(stubserver.Req r, List<JsonObject> found) {
        int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
        int size = Integer.parseInt(r.query.getOrDefault("size", "10"));
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) out.add(found.get(i));
        return out;
    }

    /** "board:standard:childId" (a parent's child), or "board:standard" for the student who asks. */
    private static String[] studentInfo(stubserver.Req r, String info) {
        String[] bsi = info.split(":");
        if (bsi.length == 2 && r.userId() != null) return new String[]{bsi[0], bsi[1], r.userId()};
        return bsi.length < 3 ? null : bsi;
    }

    private String stateOf(JsonObject exam) {
        long now = System.currentTimeMillis();
        if (now < at(exam, "start-minute")) return "PUBLISHED";
        if (now < at(exam, "end-minute")) return "LIVE";
        if (now < at(exam, "result-minute")) return "RESULT_PENDING";
        return "COMPLETED";
    }

    private long at(JsonObject exam, String field) {
        return started + exam.get(field).getAsLong() * 60_000L;
    }

    /** The attempt of that child at that exam (registered on first use). */
    private JsonObject userExam(String examId, String childId) {
        for (JsonObject u : s.store.where("aitUserExams", "ait-exam-id", examId)) {
            if (u.get("child-id").getAsString().equals(childId)) return u;
        }
        JsonObject u = new JsonObject();
        u.addProperty("user-exam-id", s.store.nextId());
        u.addProperty("ait-exam-id", examId);
        u.addProperty("child-id", childId);
        u.addProperty("state", "REGISTERED");
        s.store.add("aitUserExams", u);
        return u;
    }

    private JsonObject dto(JsonObject exam, String childId) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        JsonObject d = new JsonObject();
        d.add("ait-exam-id", exam.get("ait-exam-id"));
        d.addProperty("ait-exam-state", stateOf(exam));
        for (String k : new String[]{"board", "standard", "subject", "title", "topics", "exam-duration",
                "number-of-questions", "total-marks", "remedial-threshold-score"}) {
            d.add(k, exam.get(k));
        }
        d.addProperty("child-id", Integer.parseInt(childId));
        d.addProperty("exam-start-date", f.format(new Date(at(exam, "start-minute"))));
        d.addProperty("exam-end-date", f.format(new Date(at(exam, "end-minute"))));
        d.addProperty("exam-publish-date", f.format(new Date(started)));
        d.addProperty("result-declaration-date", f.format(new Date(at(exam, "result-minute"))));
        d.addProperty("system-time", f.format(new Date()));
        d.addProperty("total-register-users", s.store.where("aitUserExams", "ait-exam-id",
                exam.get("ait-exam-id").getAsString()).size());
        String state = "NOT_REGISTERED";
        for (JsonObject u : s.store.where("aitUserExams", "ait-exam-id", exam.get("ait-exam-id").getAsString())) {
            if (u.get("child-id").getAsString().equals(childId)) {
                state = u.get("state").getAsString();
                d.add("user-exam-id", u.get("user-exam-id"));
            }
        }
        // Once the results are out a submitted attempt has its score and ranks.
        if ("SUBMITTED".equals(state) && "COMPLETED".equals(stateOf(exam))) {
            String examId = exam.get("ait-exam-id").getAsString();
            List<JsonObject> all = ranked(examId);
            for (JsonObject u : all) {
                if (!u.get("child-id").getAsString().equals(childId)) continue;
                JsonObject school = schoolOf(childId);
                state = "RANK_GENERATED";
                d.add("score", u.get("score"));
                d.add("ait-attempt-id", u.get("user-exam-id"));
                d.addProperty("user-name", nameOf(childId));
                d.addProperty("all-india-rank", rankIn(all, u, null));
                d.addProperty("school-rank", rankIn(all, u, "schoolId"));
                d.addProperty("city-rank", rankIn(all, u, "city"));
                d.addProperty("state-rank", rankIn(all, u, "state"));
                if (school != null) {
                    d.add("city-name", school.get("city"));
                    d.add("state-name", school.get("state"));
                }
            }
        }
        d.addProperty("user-exam-state", state);
        return d;
    }
}

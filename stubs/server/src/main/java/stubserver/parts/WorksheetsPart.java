// Stand-in for the app's own backend (not available here): worksheets, question bank and Math Gym calls.
package stubserver.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.Part;
import stubserver.Req;
import stubserver.Resp;
import stubserver.StubServer;

/**
 * Curriculum worksheets (seed "ws_questions", "ws_worksheets", shares in "ws_shares"), the question bank's
 * master data, and Math Gym scores ("mg_scores", kind PRACTICE or GAME): lists, counts, profiles and the
 * leaderboard are computed from what is stored.
 */
public final class WorksheetsPart implements Part {
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        // Boards, classes and subjects: one row per combination that has questions.
        s.route("GET", "/cms/masterdata", r -> {
            JsonArray out = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject q : s.store.where("ws_questions", o -> true)) {
                String key = text(q, "board") + "|" + text(q, "standard") + "|" + text(q, "subject");
                if (!seen.add(key)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("board", text(q, "board"));
                row.addProperty("standard", text(q, "standard"));
                row.addProperty("displayStandard", "Class " + text(q, "standard"));
                row.addProperty("subject", text(q, "subject"));
                out.add(row);
            }
            return Resp.json(out);
        });
        // The question bank of a topic, optionally of one level (comma list) and subtopic, a page at a time.
        s.route("GET", "/cms/questions", r -> {
            String level = r.query.getOrDefault("level", "");
            String subTopic = r.query.getOrDefault("sub-topic", "");
            List<JsonObject> found = s.store.where("ws_questions", q -> same(q, r, "board", "standard", "subject", "topic")
                    && (level.isEmpty() || List.of(level.split(",\\s*")).contains(text(q, "questionLevel")))
                    && (subTopic.isEmpty() || subTopic.equals(text(q, "subTopic"))));
            int size = Integer.parseInt(r.query.getOrDefault("size", "20"));
            int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
            JsonArray out = new JsonArray();
            for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) out.add(found.get(i));
            return Resp.json(out);
        });
        // A question reported by a user: true the first time, false when that user already reported it.
        s.route("POST", "/cms/questions/{id}/flag", r -> {
            String question = var(r, "id");
            if (s.store.first("ws_questions", "questionId", question) == null) return Resp.json(404, StubServer.fail("no such question"));
            boolean first = s.store.where("ws_flags", f -> text(f, "questionId").equals(question)
                    && text(f, "userId").equals(r.userId())).isEmpty();
            if (first) {
                JsonObject flag = r.json();
                flag.addProperty("questionId", question);
                flag.addProperty("userId", r.userId());
                s.store.add("ws_flags", flag);
            }
            return Resp.text(200, "application/json", String.valueOf(first));
        });
        s.route("GET", "/grammar/questions/languages", r -> Resp.json(s.store.value("ws_grammar_languages")));

        // Topics of a board/class/subject with their worksheet and shared counts.
        s.route("GET", "/worksheets/teacher-topicswise", r -> {
            List<JsonObject> sheets = s.store.where("ws_worksheets", w -> same(w, r, "board", "standard", "subject"));
            Set<String> topics = new LinkedHashSet<>();
            for (JsonObject q : s.store.where("ws_questions", q -> same(q, r, "board", "standard", "subject"))) {
                topics.add(text(q, "topic"));
            }
            JsonArray list = new JsonArray();
            for (String topic : topics) {
                int total = 0;
                int shared = 0;
                for (JsonObject w : sheets) {
                    if (!topic.equals(text(w, "topic"))) continue;
                    total++;
                    if (shareCount(text(w, "worksheetId")) > 0) shared++;
                }
                JsonObject t = new JsonObject();
                t.addProperty("topic", topic);
                t.addProperty("totalWorksheetCount", total);
                t.addProperty("sharedWorksheetCount", shared);
                list.add(t);
            }
            JsonObject out = new JsonObject();
            out.addProperty("worksheetCount", sheets.size());
            out.add("totalAndSharedWorksheetsInTopic", list);
            return Resp.json(out);
        });
        s.route("GET", "/worksheets/topicswise/worksheets-with-share-count", r -> Resp.json(page(
                s.store.where("ws_worksheets", w -> same(w, r, "board", "standard", "subject", "topic")), r)));
        s.route("GET", "/worksheets/myworksheets", r -> Resp.json(page(
                s.store.where("ws_worksheets", "userId", r.userId()), r)));
        // Worksheets the caller shared, each once, dated by its latest share.
        s.route("GET", "/worksheets/share", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject w : s.store.where("ws_worksheets", o -> true)) {
                List<JsonObject> shares = s.store.where("ws_shares", sh -> text(sh, "worksheetId").equals(text(w, "worksheetId"))
                        && text(sh, "userId").equals(r.userId()));
                if (shares.isEmpty()) continue;
                JsonObject shown = w.deepCopy();
                shown.addProperty("publishDate", text(shares.get(shares.size() - 1), "shareDate"));
                mine.add(shown);
            }
            return Resp.json(page(mine, r));
        });
        // A new worksheet (name, board/class/subject/topic, question ids): the caller is its author.
        s.route("POST", "/worksheets", r -> {
            JsonObject body = r.json();
            String name = text(body, "worksheetName");
            JsonArray ids = body.has("questionIds") ? body.getAsJsonArray("questionIds") : new JsonArray();
            if (name.isEmpty() || ids.size() == 0) return Resp.json(400, StubServer.fail("name and questions needed"));
            String id = "ws-" + s.store.nextId();
            JsonObject w = new JsonObject();
            w.addProperty("id", id);
            w.addProperty("worksheetId", id);
            w.addProperty("userId", r.userId());
            w.addProperty("authorId", r.userId());
            for (String f : new String[]{"board", "standard", "subject", "topic"}) w.addProperty(f, text(body, f));
            w.addProperty("worksheetName", name);
            w.addProperty("worksheetTitle", name);
            w.addProperty("worksheetType", "AUTHORED");
            w.addProperty("worksheetLevel", "BEGINNER");
            w.addProperty("isEditable", true);
            w.addProperty("isDeleted", false);
            w.addProperty("createDate", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString());
            w.add("questions", ids);
            w.addProperty("totalMarks", ids.size());
            s.store.add("ws_worksheets", w);
            return Resp.json(201, full(w));
        });
        // Grammar ("global") worksheets of a language: topics with counts, and a level's worksheets for teachers.
        s.route("GET", "/grammar/worksheets/languages/{language}/topics", r -> {
            String language = var(r, "language");
            List<JsonObject> sheets = s.store.where("gw_worksheets", "subject", language);
            Set<String> topics = new LinkedHashSet<>();
            sheets.forEach(w -> topics.add(text(w, "topic")));
            JsonArray list = new JsonArray();
            for (String topic : topics) {
                int total = 0;
                int shared = 0;
                for (JsonObject w : sheets) {
                    if (!topic.equals(text(w, "topic"))) continue;
                    total++;
                    if (!s.store.where("gw_shares", "worksheet-id", text(w, "worksheet-id")).isEmpty()) shared++;
                }
                JsonObject t = new JsonObject();
                t.addProperty("topic", topic);
                t.addProperty("total-worksheet-count", total);
                t.addProperty("solved-worksheet-count", 0);
                t.addProperty("shared-count", shared);
                list.add(t);
            }
            JsonObject out = new JsonObject();
            out.addProperty("worksheet-count", sheets.size());
            out.add("worksheet-analysis", list);
            return Resp.json(out);
        });
        s.route("GET", "/grammar/worksheets/teacher", r -> {
            List<JsonObject> found = s.store.where("gw_worksheets", w -> same(w, r, "subject", "topic")
                    && text(w, "worksheet-level").equals(r.query.getOrDefault("level", "")));
            int size = Integer.parseInt(r.query.getOrDefault("size", "20"));
            int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
            JsonArray out = new JsonArray();
            for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
                JsonObject w = found.get(i).deepCopy();
                w.addProperty("share-count", s.store.where("gw_shares", "worksheet-id", text(w, "worksheet-id")).size());
                out.add(w);
            }
            return Resp.json(out);
        });

        // Student/parent practice: a worksheet of the child's board and class that the child has not solved yet.
        s.route("GET", "/worksheets/recommended", r -> {
            for (JsonObject w : s.store.where("ws_worksheets", w -> same(w, r, "board", "standard"))) {
                if (s.store.where("ws_assessments", a -> text(a, "worksheetId").equals(text(w, "worksheetId"))
                        && text(a, "submitterId").equals(r.userId())).isEmpty()) return Resp.json(full(w));
            }
            return Resp.json(new JsonObject());
        });
        s.route("GET", "/cms/boards/{board}/classes/{standard}/subjects", r -> {
            Set<String> subjects = new LinkedHashSet<>();
            for (JsonObject q : s.store.where("ws_questions", q -> text(q, "board").equals(var(r, "board"))
                    && text(q, "standard").equals(var(r, "standard")))) subjects.add(text(q, "subject"));
            JsonArray out = new JsonArray();
            subjects.forEach(out::add);
            return Resp.json(out);
        });
        s.route("GET", "/grammar/worksheets/languages", r -> Resp.json(s.store.value("ws_grammar_languages")));
        s.route("GET", "/worksheets/{id}", r -> {
            JsonObject w = s.store.first("ws_worksheets", "worksheetId", r.vars.get("id"));
            return w == null ? Resp.json(404, StubServer.fail("no such worksheet")) : Resp.json(full(w));
        });

        // Math Gym: each posted score is kept; the profile and the leaderboard are computed from them.
        s.route("POST", "/games/practice/score", r -> score(r, "PRACTICE"));
        s.route("POST", "/games/score", r -> score(r, "GAME"));
        s.route("GET", "/games/user-profile", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject best : best(r.query.getOrDefault("type", ""))) {
                if (text(best, "userId").equals(r.userId())) out.add(best);
            }
            return Resp.json(out);
        });
        s.route("GET", "/games/topscores", r -> {
            List<JsonObject> all = best(r.query.getOrDefault("type", ""));
            all.sort(Comparator.comparingInt((JsonObject o) -> o.get("maxScore").getAsInt()).reversed());
            int size = Integer.parseInt(r.query.getOrDefault("size", "10"));
            JsonArray out = new JsonArray();
            for (int i = 0; i < Math.min(size, all.size()); i++) out.add(all.get(i));
            return Resp.json(out);
        });
    }

    private Resp score(Req r, String mode) {
        JsonObject body = r.json();
        if (!body.has("score")) return Resp.json(400, StubServer.fail("no score"));
        body.addProperty("kind", mode);
        if (!body.has("userId") || text(body, "userId").isEmpty()) body.addProperty("userId", r.userId());
        s.store.add("mg_scores", body);
        return Resp.json(StubServer.ok());
    }

    /** One row per player (user, child) of the app type: best game score and number of games played. */
    private List<JsonObject> best(String appType) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sc : s.store.where("mg_scores", o -> "GAME".equals(text(o, "kind"))
                && (appType.isEmpty() || appType.equalsIgnoreCase(text(o, "appType"))))) {
            JsonObject row = null;
            for (JsonObject x : rows) {
                if (text(x, "userId").equals(text(sc, "userId")) && text(x, "childId").equals(text(sc, "childId"))) row = x;
            }
            if (row == null) {
                row = sc.deepCopy();
                row.remove("score");
                row.remove("kind");
                row.addProperty("id", rows.size() + 1);
                row.addProperty("maxScore", 0);
                row.addProperty("attemptCount", 0);
                rows.add(row);
            }
            row.addProperty("maxScore", Math.max(row.get("maxScore").getAsInt(), sc.get("score").getAsInt()));
            row.addProperty("attemptCount", row.get("attemptCount").getAsInt() + 1);
        }
        return rows;
    }

    private int shareCount(String worksheetId) {
        return s.store.where("ws_shares", "worksheetId", worksheetId).size();
    }

    /** The worksheet with its questions in full and its current share count. */
    private JsonObject full(JsonObject w) {
        JsonObject out = w.deepCopy();
        JsonArray questions = new JsonArray();
        for (JsonElement id : w.getAsJsonArray("questions")) {
            JsonObject q = s.store.first("ws_questions", "questionId", id.getAsString());
            if (q != null) questions.add(q);
        }
        out.add("questions", questions);
        out.addProperty("questionCount", questions.size());
        out.addProperty("shareCount", shareCount(text(w, "worksheetId")));
        return out;
    }

    /** A page (query page from 0, size) of the worksheets, in full. */
    private JsonArray page(List<JsonObject> items, Req r) {
        int size = Integer.parseInt(r.query.getOrDefault("size", "20"));
        int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) out.add(full(items.get(i)));
        return out;
    }

    private static boolean same(JsonObject o, Req r, String... fields) {
        for (String f : fields) {
            if (!text(o, f).equalsIgnoreCase(r.query.getOrDefault(f, ""))) return false;
        }
        return true;
    }

    /** A path variable, percent-decoded ("English%20Grammar"). */
    private static String var(Req r, String name) {
        return java.net.URLDecoder.decode(r.vars.get(name), java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}

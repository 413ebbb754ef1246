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
        // A question (of the curriculum or grammar) reported by a user: true the first time, false when that user already reported it.
        s.route("POST", "/cms/questions/{id}/flag", r -> {
            String question = var(r, "id");
            if (s.store.first("ws_questions", "questionId", question) == null && s.store.first("gw_questions", "id", question) == null)
                return Resp.json(404, StubServer.fail("no such question"));
            return Resp.text(200, "application/json", String.valueOf(flagOnce(r, question)));
        });
        // A grammar question reported by a user: stored the first time, refused (409) when that user already reported it.
        s.route("POST", "/grammar/questions/{id}/flagged", r -> {
            String question = var(r, "id");
            if (s.store.first("gw_questions", "id", question) == null) return Resp.json(404, StubServer.fail("no such question"));
            return flagOnce(r, question) ? Resp.text(200, "application/json", "true") : Resp.json(409, StubServer.fail("already reported"));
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
        s.route("GET", "/worksheets/myworksheets", r -> Resp.jsonOrNone(page(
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
            return Resp.jsonOrNone(page(mine, r));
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
            w.addProperty("version", name);
            w.addProperty("worksheetType", "AUTHORED");
            w.addProperty("worksheetLevel", List.of("BEGINNER", "INTERMIDIATE", "ADVANCED").get(level(ids, "ws_questions", "questionId", "questionLevel", List.of("EASY", "MEDIUM", "HARD"))));
            w.addProperty("isEditable", true);
            w.addProperty("isDeleted", false);
            w.addProperty("createDate", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString());
            w.add("questions", ids);
            w.addProperty("totalMarks", ids.size());
            s.store.add("ws_worksheets", w);
            return Resp.json(201, full(w));
        });
        // A worksheet shared with groups (from the diary): one share per group, answered with the shares made.
        s.route("POST", "/worksheets/share", r -> {
            JsonObject body = r.json();
            JsonObject w = s.store.first("ws_worksheets", "worksheetId", text(body, "worksheetId"));
            if (w == null) return Resp.json(404, StubServer.fail("no such worksheet"));
            JsonArray groups = body.has("groupIds") ? body.getAsJsonArray("groupIds") : new JsonArray();
            if (groups.size() == 0) return Resp.json(400, StubServer.fail("no groups"));
            JsonArray out = new JsonArray();
            for (JsonElement g : groups) {
                java.time.Instant now = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS);
                JsonObject sh = new JsonObject();
                sh.addProperty("worksheetId", text(w, "worksheetId"));
                sh.addProperty("userId", r.userId());
                sh.addProperty("groupId", g.getAsString());
                sh.addProperty("shareDate", now.toString());
                s.store.add("ws_shares", sh);
                JsonObject made = new JsonObject();
                made.addProperty("id", s.store.nextId());
                made.addProperty("worksheetId", text(w, "worksheetId"));
                made.addProperty("worksheetTitle", text(w, "worksheetTitle"));
                made.addProperty("userId", Long.parseLong(r.userId()));
                made.addProperty("groupId", g.getAsLong());
                made.addProperty("schoolId", body.has("schoolId") ? body.get("schoolId").getAsLong() : 0);
                made.addProperty("shareDate", now.toEpochMilli());
                out.add(made);
            }
            return Resp.json(out);
        });
        // An edited worksheet: its author sends the new question order (all question ids); others are refused.
        s.route("PUT", "/worksheets", r -> {
            JsonObject body = r.json();
            JsonObject w = s.store.first("ws_worksheets", "worksheetId", text(body, "worksheet-id"));
            if (w == null) return Resp.json(404, StubServer.fail("no such worksheet"));
            if (!text(w, "userId").equals(r.userId())) return Resp.json(403, StubServer.fail("not the author"));
            JsonArray ids = body.has("question-ids") ? body.getAsJsonArray("question-ids") : new JsonArray();
            if (ids.size() == 0) return Resp.json(400, StubServer.fail("questions needed"));
            w.add("questions", ids);
            w.addProperty("totalMarks", ids.size());
            w.addProperty("updateDate", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString());
            return Resp.json(full(w));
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
                int solved = 0;
                for (JsonObject w : sheets) {
                    if (!topic.equals(text(w, "topic"))) continue;
                    total++;
                    if (!s.store.where("gw_shares", "worksheet-id", text(w, "worksheet-id")).isEmpty()) shared++;
                    if (!s.store.where("gw_assessments", a -> text(a, "worksheet-id").equals(text(w, "worksheet-id"))
                            && text(a, "submitter-id").equals(r.userId())).isEmpty()) solved++;
                }
                JsonObject t = new JsonObject();
                t.addProperty("topic", topic);
                t.addProperty("total-worksheet-count", total);
                t.addProperty("solved-worksheet-count", solved);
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

        // The grammar question bank: topics and subtopics of a language, and its approved questions a page at a time.
        s.route("GET", "/grammar/questions/languages/{language}/topics", r -> Resp.json(distinct("gw_questions",
                q -> text(q, "subject").equals(var(r, "language")), "topic")));
        s.route("GET", "/grammar/questions/languages/{language}/topics/subtopics", r -> Resp.json(distinct("gw_questions",
                q -> text(q, "subject").equals(var(r, "language")) && text(q, "topic").equals(r.query.getOrDefault("topic", "")), "sub-topic")));
        s.route("GET", "/grammar/questions", r -> {
            List<String> levels = new ArrayList<>();
            for (String l : r.query.getOrDefault("question-level", "").split(",")) {
                if (!l.isBlank()) levels.add(List.of("VERY_EASY", "EASY", "MEDIUM", "HARD").contains(l.trim()) ? String.valueOf(
                        List.of("VERY_EASY", "EASY", "MEDIUM", "HARD").indexOf(l.trim())) : l.trim());
            }
            String subTopic = r.query.getOrDefault("sub-topic", "");
            List<JsonObject> found = s.store.where("gw_questions", q -> same(q, r, "subject", "topic")
                    && text(q, "state").equals(r.query.getOrDefault("state", "APPROVED"))
                    && (levels.isEmpty() || levels.contains(text(q, "question-level")))
                    && (subTopic.isEmpty() || subTopic.equals(text(q, "sub-topic"))));
            JsonObject out = new JsonObject();
            out.add("question", slice(found, r));
            out.addProperty("total-count", found.size());
            return Resp.json(out);
        });
        // Grammar worksheets a teacher makes from the bank, edits (the author only), views and shares.
        s.route("POST", "/grammar/worksheets", r -> {
            JsonObject body = r.json();
            JsonArray ids = body.has("question-ids") ? body.getAsJsonArray("question-ids") : new JsonArray();
            if (text(body, "worksheet-name").isEmpty() || ids.size() == 0) return Resp.json(400, StubServer.fail("name and questions needed"));
            JsonObject w = new JsonObject();
            w.addProperty("worksheet-id", "gw-" + s.store.nextId());
            w.add("question-ids", ids);
            w.addProperty("worksheet-type", "AUTHORED");
            w.addProperty("worksheet-level", String.valueOf(level(ids, "gw_questions", "question-id", "question-level", List.of("0", "1", "2", "3"))));
            w.addProperty("created-date", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString());
            w.addProperty("title", text(body, "worksheet-name"));
            w.addProperty("worksheet-name", text(body, "worksheet-name"));
            w.addProperty("subject", text(body, "subject"));
            w.addProperty("topic", text(body, "topic"));
            w.addProperty("question-count", ids.size());
            w.addProperty("totalMarks", ids.size());
            w.addProperty("user-id", r.userId());
            s.store.add("gw_worksheets", w);
            return Resp.json(201, w);
        });
        s.route("PUT", "/grammar/worksheets", r -> {
            JsonObject body = r.json();
            JsonObject w = s.store.first("gw_worksheets", "worksheet-id", text(body, "worksheet-id"));
            if (w == null) return Resp.json(404, StubServer.fail("no such worksheet"));
            if (!text(w, "user-id").equals(r.userId())) return Resp.json(403, StubServer.fail("not the author"));
            JsonArray ids = body.has("question-ids") ? body.getAsJsonArray("question-ids") : new JsonArray();
            if (ids.size() == 0) return Resp.json(400, StubServer.fail("questions needed"));
            w.add("question-ids", ids);
            w.addProperty("question-count", ids.size());
            w.addProperty("totalMarks", ids.size());
            return Resp.json(w);
        });
        s.route("GET", "/grammar/worksheets/my-worksheets", r -> Resp.json(slice(s.store.where("gw_worksheets",
                w -> text(w, "user-id").equals(r.userId()) && same(w, r, "subject")), r)));
        // Grammar worksheets the caller shared, each once, dated by its latest share.
        s.route("GET", "/grammar/worksheets/share", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject w : s.store.where("gw_worksheets", w -> same(w, r, "subject"))) {
                List<JsonObject> shares = s.store.where("gw_shares", sh -> text(sh, "worksheet-id").equals(text(w, "worksheet-id"))
                        && text(sh, "user-id").equals(r.userId()));
                if (shares.isEmpty()) continue;
                JsonObject shown = w.deepCopy();
                shown.addProperty("share-date", text(shares.get(shares.size() - 1), "share-date"));
                shown.addProperty("share-count", shares.size());
                mine.add(shown);
            }
            return Resp.json(slice(mine, r));
        });
        s.route("POST", "/grammar/worksheets/share", r -> {
            JsonObject body = r.json();
            if (s.store.first("gw_worksheets", "worksheet-id", text(body, "worksheet-id")) == null) return Resp.json(404, StubServer.fail("no such worksheet"));
            JsonArray groups = body.has("group-ids") ? body.getAsJsonArray("group-ids") : new JsonArray();
            if (groups.size() == 0) return Resp.json(400, StubServer.fail("no groups"));
            for (JsonElement g : groups) {
                JsonObject sh = new JsonObject();
                sh.addProperty("worksheet-id", text(body, "worksheet-id"));
                sh.addProperty("user-id", r.userId());
                sh.addProperty("group-id", g.getAsString());
                sh.addProperty("share-date", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString());
                s.store.add("gw_shares", sh);
            }
            return Resp.text(200, "text/plain", "Worksheet shared");
        });
        s.route("GET", "/grammar/worksheets/share/{id}/groups", r -> sharedGroups("gw_shares", var(r, "id"), r.userId(), true));
        // A child's grammar homework (worksheets shared with the caller's groups), submitted attempts and benchmarks.
        s.route("GET", "/grammar/worksheets/assigned", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sh : s.store.where("gw_shares", sh -> memberOf(r.userId(), text(sh, "group-id")))) {
                JsonObject w = s.store.first("gw_worksheets", "worksheet-id", text(sh, "worksheet-id"));
                if (w == null) continue;
                JsonObject hw = homework(w);
                hw.addProperty("user-id", Long.parseLong(text(sh, "user-id")));
                JsonObject by = s.store.first("users", "userId", text(sh, "user-id"));
                hw.addProperty("user-name", by == null ? "" : text(by, "firstName") + " " + text(by, "lastName"));
                hw.addProperty("group-id", Long.parseLong(text(sh, "group-id")));
                hw.addProperty("share-date", text(sh, "share-date"));
                hw.addProperty("due-date", text(sh, "due-date"));
                hw.addProperty("is-attempted", !s.store.where("gw_assessments", a -> text(a, "worksheet-id").equals(text(w, "worksheet-id"))
                        && text(a, "submitter-id").equals(r.userId())).isEmpty());
                out.add(hw);
            }
            return Resp.json(slice(out, r));
        });
        s.route("GET", "/grammar/assessments/submitted", r -> {
            List<JsonObject> mine = s.store.where("gw_assessments", "submitter-id", r.userId());
            java.util.Collections.reverse(mine);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : mine) {
                JsonObject hw = a.deepCopy();
                hw.addProperty("assesment-id", text(a, "assessment-id"));
                hw.addProperty("level", text(a, "worksheet-level"));
                out.add(hw);
            }
            return Resp.json(slice(out, r));
        });
        s.route("GET", "/grammar/worksheets/{id}/benchmarks", r -> {
            JsonObject w = s.store.first("gw_worksheets", "worksheet-id", var(r, "id"));
            if (w == null) return Resp.json(404, StubServer.fail("no such worksheet"));
            List<JsonObject> all = s.store.where("gw_assessments", "worksheet-id", var(r, "id"));
            JsonObject out = homework(w);
            benchmarks(out, all, r.userId(), "submitter-id", "assessment-score", "attempt-count-teno", "highest-score-teno", "avg-score-teno", false);
            benchmarks(out, all, r.userId(), "submitter-id", "assessment-score", "attempt-count-school", "highest-score-school", "avg-score-school", true);
            return Resp.json(out);
        });
        // A shared grammar worksheet's scores in one group, and one attempt in full.
        s.route("GET", "/grammar/worksheets/share/{id}/scores", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("worksheet-id", var(r, "id"));
            out.addProperty("group-id", r.query.getOrDefault("group-id", ""));
            out.add("scores", marks(grammarScores(var(r, "id"), r.query.getOrDefault("group-id", "")), r.query.getOrDefault("group-id", ""), true));
            return Resp.json(out);
        });
        s.route("GET", "/grammar/assessments/{id}", r -> {
            JsonObject a = s.store.first("gw_assessments", "assessment-id", var(r, "id"));
            return a == null ? Resp.json(404, StubServer.fail("no such assessment")) : Resp.json(a);
        });
        s.route("GET", "/grammar/worksheets/{id}/view", r -> {
            JsonObject w = s.store.first("gw_worksheets", "worksheet-id", var(r, "id"));
            if (w == null) return Resp.json(404, StubServer.fail("no such worksheet"));
            JsonArray out = new JsonArray();
            if (w.has("question-ids")) for (JsonElement id : w.getAsJsonArray("question-ids")) {
                JsonObject q = s.store.first("gw_questions", "question-id", id.getAsString());
                if (q != null) out.add(q);
            }
            return Resp.json(out);
        });

        // A child's grammar practice: a topic's worksheets of a level (with the caller's latest attempt), a worksheet's
        // questions without their answers, and a submitted attempt, marked and kept.
        s.route("GET", "/grammar/worksheets", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : s.store.where("gw_worksheets", w -> same(w, r, "subject", "topic")
                    && text(w, "worksheet-level").equals(r.query.getOrDefault("level", "")))) {
                JsonObject row = w.deepCopy();
                row.remove("question-ids");
                row.addProperty("total-marks", w.get("totalMarks").getAsDouble());
                for (JsonObject a : s.store.where("gw_assessments", a -> text(a, "worksheet-id").equals(text(w, "worksheet-id"))
                        && text(a, "submitter-id").equals(r.userId()))) {
                    row.add("assessment-id", a.get("assessment-id"));
                    row.add("assessment-score", a.get("assessment-score"));
                }
                out.add(row);
            }
            JsonObject body = new JsonObject();
            body.add("worksheets", slice(out, r));
            body.addProperty("total-count", out.size());
            return Resp.json(body);
        });
        s.route("GET", "/grammar/worksheets/{id}/attempt", r -> {
            JsonObject w = s.store.first("gw_worksheets", "worksheet-id", var(r, "id"));
            if (w == null) return Resp.json(404, StubServer.fail("no such worksheet"));
            JsonArray out = new JsonArray();
            if (w.has("question-ids")) for (JsonElement id : w.getAsJsonArray("question-ids")) {
                JsonObject q = s.store.first("gw_questions", "question-id", id.getAsString());
                if (q == null) continue;
                JsonObject shown = q.deepCopy();
                shown.remove("correct-answer");
                for (JsonElement o : shown.getAsJsonArray("answer-options")) o.getAsJsonObject().remove("is-correct-answer");
                out.add(shown);
            }
            return Resp.json(out);
        });
        s.route("POST", "/grammar/assessments", r -> {
            JsonObject body = r.json();
            JsonObject w = s.store.first("gw_worksheets", "worksheet-id", text(body, "worksheet-id"));
            if (w == null) return Resp.json(404, StubServer.fail("no such worksheet"));
            JsonArray marked = new JsonArray();
            int score = 0;
            for (JsonElement e : body.has("questions-attempt") ? body.getAsJsonArray("questions-attempt") : new JsonArray()) {
                JsonObject qa = e.getAsJsonObject();
                JsonObject q = s.store.first("gw_questions", "question-id", text(qa, "question-id"));
                boolean right = false;
                if (q != null) for (JsonElement c : q.getAsJsonArray("correct-answer")) {
                    right |= text(c.getAsJsonObject(), "answer-id").equals(text(qa, "attempted-answer-id"));
                }
                if (right) score++;
                JsonObject m = qa.deepCopy();
                m.addProperty("is-correct", right);
                marked.add(m);
            }
            JsonObject a = new JsonObject();
            String id = "ga-" + s.store.nextId();
            a.addProperty("assessment-id", id);
            a.addProperty("assesment-id", id);
            a.addProperty("worksheet-id", text(w, "worksheet-id"));
            a.addProperty("worksheet-name", text(w, "worksheet-name"));
            a.addProperty("subject", text(w, "subject"));
            a.addProperty("topic", text(w, "topic"));
            a.addProperty("worksheet-level", text(w, "worksheet-level"));
            a.addProperty("assessment-score", score);
            a.addProperty("question-count", w.get("question-count").getAsInt());
            a.addProperty("question-attempt-count", marked.size());
            a.addProperty("total-marks", w.get("totalMarks").getAsInt());
            a.addProperty("submitter-id", r.userId());
            // A student answers for itself: no child (the app then sends the text "null").
            if (text(body, "submitter-child-id").matches("\\d+")) {
                a.addProperty("submitter-child-id", Long.parseLong(text(body, "submitter-child-id")));
                a.addProperty("submitter-child-name", text(body, "submitter-child-name"));
            }
            a.addProperty("submitted-time", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString());
            a.add("question-attempt", marked);
            s.store.add("gw_assessments", a);
            return Resp.json(201, a);
        });

        // Student/parent practice: a worksheet of the child's board and class that the child has not solved yet.
        s.route("GET", "/worksheets/recommended", r -> {
            for (JsonObject w : s.store.where("ws_worksheets", w -> same(w, r, "board", "standard"))) {
                if (s.store.where("ws_assessments", a -> text(a, "worksheetId").equals(text(w, "worksheetId"))
                        && text(a, "submitterId").equals(r.userId())).isEmpty()) return Resp.json(full(w));
            }
            return Resp.json(new JsonObject());
        });
        // A registered test's practice: the worksheets of the topics asked.
        s.route("GET", "/worksheets/seriesait/recommended", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject w : ofAskedTopics(s, r, "ws_worksheets")) {
                JsonObject row = full(w);
                if ("true".equals(r.query.get("lite"))) row.remove("questions");
                out.add(row);
            }
            return Resp.json(out);
        });
        // A board's class (by its name, as the teacher's profile asks) and its subjects: the question bank's and the syllabus's.
        s.route("GET", "/cms/boards/{board}/classes/{standard}/subjects", r -> {
            JsonObject master = s.store.first("masterStandards", "stdName", var(r, "standard"));
            String standard = master == null ? var(r, "standard") : text(master, "standardId");
            Set<String> subjects = new LinkedHashSet<>();
            for (String c : new String[]{"ws_questions", "syllabus"}) for (JsonObject q : s.store.where(c, q -> text(q, "board").equals(var(r, "board"))
                    && text(q, "standard").equals(standard))) subjects.add(text(q, "subject"));
            JsonArray out = new JsonArray();
            subjects.forEach(out::add);
            return Resp.json(out);
        });
        s.route("GET", "/grammar/worksheets/languages", r -> Resp.json(s.store.value("ws_grammar_languages")));
        // A child's attempt of a worksheet: each question is marked against its correct answers, the attempt is kept.
        s.route("POST", "/worksheets/assessment", r -> {
            JsonObject body = r.json();
            JsonObject w = s.store.first("ws_worksheets", "worksheetId", text(body, "worksheetId"));
            if (w == null) return Resp.json(404, StubServer.fail("no such worksheet"));
            JsonObject a = full(w);
            a.remove("questions");
            String id = "as-" + s.store.nextId();
            a.addProperty("attemptId", id);
            for (String f : new String[]{"submitterChildId", "submitterChildName", "submitterName", "source"}) a.addProperty(f, text(body, f));
            a.addProperty("submitterId", r.userId());
            a.addProperty("submittedTime", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString());
            JsonArray marked = new JsonArray();
            int score = 0;
            for (JsonElement e : body.has("questionsAttempt") ? body.getAsJsonArray("questionsAttempt") : new JsonArray()) {
                JsonObject qa = e.getAsJsonObject().deepCopy();
                JsonObject q = s.store.first("ws_questions", "questionId", text(qa, "questionId"));
                Set<String> chosen = new LinkedHashSet<>();
                Set<String> right = new LinkedHashSet<>();
                qa.getAsJsonArray("attemptAnswers").forEach(x -> chosen.add(text(x.getAsJsonObject(), "answerId")));
                if (q != null) q.getAsJsonArray("correctAnswers").forEach(x -> right.add(text(x.getAsJsonObject(), "answerId")));
                boolean correct = !chosen.isEmpty() && chosen.equals(right);
                if (correct) score++;
                qa.addProperty("assessmentState", correct ? "CORRECT" : "INCORRECT");
                qa.addProperty("marksObtained", correct ? 1 : 0);
                marked.add(qa);
            }
            a.add("questionsAttempt", marked);
            a.addProperty("attemptCount", marked.size());
            a.addProperty("assessmentScore", score);
            s.store.add("ws_assessments", a);
            return Resp.json(201, a);
        });
        // The caller's submitted attempts, newest first.
        s.route("GET", "/worksheets/assessment/submitted", r -> {
            List<JsonObject> mine = s.store.where("ws_assessments", "submitterId", r.userId());
            java.util.Collections.reverse(mine);
            return Resp.json(slice(mine, r));
        });
        s.route("GET", "/worksheets/assessment/{attemptId}", r -> {
            JsonObject a = s.store.first("ws_assessments", "attemptId", var(r, "attemptId"));
            return a == null ? Resp.json(404, StubServer.fail("no such attempt")) : Resp.json(a);
        });
        // Homework: worksheets shared with the groups the caller belongs to, latest share first.
        s.route("GET", "/worksheets/assigned", r -> {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> shares = s.store.where("ws_shares", sh -> memberOf(r.userId(), text(sh, "groupId")));
            java.util.Collections.reverse(shares);
            for (JsonObject sh : shares) {
                JsonObject w = s.store.first("ws_worksheets", "worksheetId", text(sh, "worksheetId"));
                if (w == null || out.stream().anyMatch(o -> text(o, "worksheetId").equals(text(w, "worksheetId")))) continue;
                JsonObject shown = full(w);
                shown.addProperty("publishDate", text(sh, "shareDate"));
                shown.addProperty("dueDate", dueDate(sh));
                JsonObject by = s.store.first("users", "userId", text(sh, "userId"));
                shown.addProperty("userName", by == null ? text(w, "authorName") : text(by, "firstName") + " " + text(by, "lastName"));
                out.add(shown);
            }
            return Resp.json(slice(out, r));
        });
        // How all attempts of a worksheet went: count, best and average score.
        s.route("GET", "/worksheets/{id}/benchmarks", r -> {
            JsonObject w = s.store.first("ws_worksheets", "worksheetId", var(r, "id"));
            if (w == null) return Resp.json(404, StubServer.fail("no such worksheet"));
            List<JsonObject> all = s.store.where("ws_assessments", "worksheetId", var(r, "id"));
            JsonObject out = full(w);
            out.remove("questions");
            benchmarks(out, all, r.userId(), "submitterId", "assessmentScore", "attemptCountTeno", "highestScoreTeno", "avgScoreTeno", false);
            benchmarks(out, all, r.userId(), "submitterId", "assessmentScore", "attemptCountSchool", "highestScoreSchool", "avgScoreSchool", true);
            return Resp.json(out);
        });
        // The groups the caller shared a worksheet with, and per group how many members attempted it.
        s.route("GET", "/worksheets/share/{id}/groups", r -> sharedGroups("ws_shares", var(r, "id"), r.userId(), false));
        s.route("GET", "/worksheets/share/{id}/scores", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("worksheetId", var(r, "id"));
            out.addProperty("groupId", r.query.getOrDefault("group-id", ""));
            out.add("scores", marks(scores(var(r, "id"), r.query.getOrDefault("group-id", "")), r.query.getOrDefault("group-id", ""), false));
            return Resp.json(out);
        });
        // A child's subject: its topics with how many worksheets each has and how many the caller solved.
        s.route("GET", "/worksheets/topicswise", r -> {
            List<JsonObject> sheets = s.store.where("ws_worksheets", w -> same(w, r, "board", "standard", "subject"));
            Set<String> topics = new LinkedHashSet<>();
            sheets.forEach(w -> topics.add(text(w, "topic")));
            JsonArray list = new JsonArray();
            for (String topic : topics) {
                JsonObject t = new JsonObject();
                t.addProperty("topic", topic);
                t.addProperty("totalWorksheetCount", sheets.stream().filter(w -> topic.equals(text(w, "topic"))).count());
                t.addProperty("solvedWorksheetCount", sheets.stream().filter(w -> topic.equals(text(w, "topic"))
                        && !solved(text(w, "worksheetId"), r.userId()).isEmpty()).count());
                list.add(t);
            }
            JsonObject out = new JsonObject();
            out.addProperty("worksheetCount", sheets.size());
            out.add("totalAndSolvedWorksheetsInTopic", list);
            return Resp.json(out);
        });
        // A topic's worksheets, each with the caller's latest attempt (if any).
        s.route("GET", "/worksheets/topicswise/assessmentlist", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : s.store.where("ws_worksheets", w -> same(w, r, "board", "standard", "subject", "topic"))) {
                JsonObject row = full(w);
                row.remove("questions");
                List<JsonObject> mine = solved(text(w, "worksheetId"), r.userId());
                if (!mine.isEmpty()) {
                    JsonObject last = mine.get(mine.size() - 1);
                    for (String f : new String[]{"attemptId", "assessmentScore", "attemptCount", "submittedTime"}) row.add(f, last.get(f));
                }
                out.add(row);
            }
            return Resp.json(slice(out, r));
        });
        // Search within a board/class/subject: topics and worksheet titles that contain the typed text.
        s.route("GET", "/worksheets/suggest", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject[] hit : search(r, r.query.getOrDefault("text", ""))) {
                JsonObject sg = new JsonObject();
                sg.addProperty("searchKey", r.query.getOrDefault("text", ""));
                sg.addProperty("title", text(hit[1], "title"));
                sg.addProperty("type", text(hit[1], "type"));
                out.add(sg);
            }
            return Resp.json(out);
        });
        // The results, one section per kind (topics, then worksheets); a chosen suggestion narrows them to it
        // (the practice screens send the text "null" when none was chosen); no body when nothing matches.
        s.route("GET", "/worksheets/keysearch", r -> {
            String chosen = r.query.getOrDefault("seltext", "").equals("null") ? "" : r.query.getOrDefault("seltext", "");
            java.util.Map<String, JsonObject> sections = new java.util.LinkedHashMap<>();
            sections.put("SUBJECT", section("Subjects", "SUBJECT"));
            sections.put("TOPIC", section("Topics", "TOPIC"));
            sections.put("TITLE", section("Worksheets", "TITLE"));
            for (JsonObject[] hit : search(r, chosen.isEmpty() ? r.query.getOrDefault("text", "") : chosen)) {
                if (!chosen.isEmpty() && !chosen.equalsIgnoreCase(text(hit[1], "title"))) continue;
                sections.get(text(hit[1], "type")).getAsJsonArray("items").add(hit[1]);
            }
            JsonArray out = new JsonArray();
            for (JsonObject sec : sections.values()) if (sec.getAsJsonArray("items").size() > 0) out.add(sec);
            return Resp.jsonOrNone(out);
        });
        // Worksheets of the given boards, classes, subjects and topics (each may repeat) whose name holds the text,
        // a page of them; no body when there are none.
        s.route("GET", "/worksheets/search", r -> {
            JsonArray out = page(s.store.where("ws_worksheets", w -> oneOf(w, r, "board", "standard", "subject", "topic")
                    && text(w, "worksheetName").toLowerCase().contains(r.query.getOrDefault("text", "").toLowerCase())), r);
            return Resp.jsonOrNone(out);
        });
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

    /** Attempts of a worksheet by the members of a group (a parent's attempt counts when made for a child in the group). */
    /** The groups a user shared a worksheet with, and per group how many members could and did attempt it; the grammar
     *  API names its fields in kebab case ("group-id"), the curriculum API in camel case ("groupId"). */
    private Resp sharedGroups(String shares, String id, String userId, boolean grammar) {
        java.util.function.UnaryOperator<String> key = name -> grammar ? name.replaceAll("([A-Z])", "-$1").toLowerCase() : name;
        JsonArray ids = new JsonArray();
        JsonArray info = new JsonArray();
        for (JsonObject sh : s.store.where(shares, sh -> text(sh, key.apply("worksheetId")).equals(id) && text(sh, key.apply("userId")).equals(userId))) {
            String group = text(sh, key.apply("groupId"));
            if (ids.contains(new com.google.gson.JsonPrimitive(group))) continue;
            ids.add(group);
            JsonObject g = new JsonObject();
            g.addProperty(key.apply("groupId"), group);
            g.addProperty(key.apply("totalAssigned"), s.store.where("groupSubscriptions", m -> text(m, "groupId").equals(group)
                    && !ownerOf(text(m, "userId"), group)).size());
            g.addProperty(key.apply("totalAttempted"), (grammar ? grammarScores(id, group) : scores(id, group)).size());
            info.add(g);
        }
        JsonObject out = new JsonObject();
        out.addProperty(key.apply("worksheetId"), id);
        out.add(key.apply("groupIds"), ids);
        out.add(key.apply("groupInfo"), info);
        return Resp.json(out);
    }

    private List<JsonObject> scores(String worksheetId, String group) {
        return s.store.where("ws_assessments", a -> text(a, "worksheetId").equals(worksheetId)
                && !s.store.where("groupSubscriptions", m -> text(m, "groupId").equals(group) && text(m, "userId").equals(text(a, "submitterId"))
                && (!m.has("childList") || text(a, "submitterChildId").isEmpty() || text(m, "childList").matches(".*\\b" + text(a, "submitterChildId") + "\\b.*"))).isEmpty());
    }

    /** Stores the caller's report of a question (the request's body) unless they already reported it; whether it was stored. */
    private boolean flagOnce(Req r, String question) {
        boolean first = s.store.where("ws_flags", f -> text(f, "questionId").equals(question)
                && text(f, "userId").equals(r.userId())).isEmpty();
        if (first) {
            JsonObject flag = r.json();
            flag.addProperty("questionId", question);
            flag.addProperty("userId", r.userId());
            s.store.add("ws_flags", flag);
        }
        return first;
    }

    /** One score entry per member of a group (a parent's by each child of theirs in it), with that one's latest attempt
     *  (its id and score) or without one; field names as in {@link #sharedGroups}. */
    private JsonArray marks(List<JsonObject> attempts, String group, boolean grammar) {
        java.util.function.UnaryOperator<String> key = name -> grammar ? name.replaceAll("([A-Z])", "-$1").toLowerCase() : name;
        JsonArray list = new JsonArray();
        for (JsonObject m : s.store.where("groupSubscriptions", m -> text(m, "groupId").equals(group) && !ownerOf(text(m, "userId"), group))) {
            JsonObject user = s.store.first("users", "userId", text(m, "userId"));
            for (String child : text(m, "childList").replaceAll("[\\[\\]\\s]", "").split(",")) {
                JsonObject sc = new JsonObject();
                sc.addProperty(key.apply("submitterId"), text(m, "userId"));
                sc.addProperty(key.apply("submitterName"), user == null ? "" : text(user, "firstName") + " " + text(user, "lastName"));
                JsonObject kid = child.isEmpty() ? null : s.store.first("children", "childId", child);
                if (kid != null) {
                    sc.addProperty(key.apply("submitterChildId"), child);
                    sc.addProperty(key.apply("submitterChildName"), text(kid, "firstName") + " " + text(kid, "lastName"));
                }
                for (JsonObject a : attempts) {
                    if (!text(a, key.apply("submitterId")).equals(text(m, "userId")) || kid != null && !text(a, key.apply("submitterChildId")).equals(child)) continue;
                    sc.addProperty(grammar ? "assessment-id" : "attemptId", text(a, grammar ? "assessment-id" : "attemptId"));
                    sc.addProperty("score", a.get(key.apply("assessmentScore")).getAsInt());
                }
                list.add(sc);
            }
        }
        return list;
    }

    /** Grammar attempts of a worksheet by the members of a group (for a parent, by a child of theirs in it). */
    private List<JsonObject> grammarScores(String worksheetId, String group) {
        return s.store.where("gw_assessments", a -> text(a, "worksheet-id").equals(worksheetId)
                && !s.store.where("groupSubscriptions", m -> text(m, "groupId").equals(group) && text(m, "userId").equals(text(a, "submitter-id"))
                && (!m.has("childList") || text(m, "childList").matches(".*\\b" + text(a, "submitter-child-id") + "\\b.*"))).isEmpty());
    }

    /** A grammar worksheet as the practice screens read it (HomeworkDto fields). */
    private static JsonObject homework(JsonObject w) {
        JsonObject hw = new JsonObject();
        hw.add("worksheet-id", w.get("worksheet-id"));
        hw.add("worksheet-name", w.get("worksheet-name"));
        hw.add("subject", w.get("subject"));
        hw.add("topic", w.get("topic"));
        hw.add("level", w.get("worksheet-level"));
        hw.add("worksheet-level", w.get("worksheet-level"));
        hw.add("total-marks", w.get("totalMarks"));
        hw.add("question-count", w.get("question-count"));
        return hw;
    }

    private boolean memberOf(String userId, String group) {
        return !s.store.where("groupSubscriptions", m -> text(m, "groupId").equals(group) && text(m, "userId").equals(userId)).isEmpty();
    }

    private boolean ownerOf(String userId, String group) {
        JsonObject g = s.store.first("chatGroups", "groupId", group);
        return g != null && text(g, "ownerList").matches(".*\\b" + userId + "\\b.*");
    }

    /** A page (query page from 0, size) of the items as they are. */
    private static JsonArray slice(List<JsonObject> items, Req r) {
        int size = Integer.parseInt(r.query.getOrDefault("size", "20"));
        int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) out.add(items.get(i));
        return out;
    }

    /**
     * Subjects (when the query names none), topics (from the question bank) and worksheet names of the query's
     * board/class (and subject) that contain the text; for a grammar language (no board or class), the topics and
     * names of its grammar worksheets.
     */
    private List<JsonObject[]> search(Req r, String typed) {
        String needle = typed.trim().toLowerCase();
        String subject = r.query.getOrDefault("subject", "");
        boolean grammar = s.store.value("ws_grammar_languages").getAsJsonArray().contains(new com.google.gson.JsonPrimitive(subject));
        String category = grammar ? "GLOBAL_WORKSHEET" : "WORKSHEET";
        List<JsonObject[]> hits = new ArrayList<>();
        if (needle.isEmpty()) return hits;
        java.util.Map<String, String> topics = new java.util.LinkedHashMap<>();
        Set<String> subjects = new LinkedHashSet<>();
        for (JsonObject q : grammar ? s.store.where("gw_worksheets", "subject", subject) : s.store.where("ws_questions", q -> same(q, r, "board", "standard")
                && (subject.isEmpty() || subject.equalsIgnoreCase(text(q, "subject"))))) {
            topics.put(text(q, "topic"), text(q, "subject"));
            subjects.add(text(q, "subject"));
        }
        for (String sub : subjects) {
            if (subject.isEmpty() && sub.toLowerCase().contains(needle)) hits.add(new JsonObject[]{null, item(sub, "SUBJECT", sub, category)});
        }
        topics.forEach((topic, sub) -> {
            if (topic.toLowerCase().contains(needle)) hits.add(new JsonObject[]{null, item(topic, "TOPIC", sub, category)});
        });
        for (JsonObject w : grammar ? s.store.where("gw_worksheets", "subject", subject) : s.store.where("ws_worksheets", w -> same(w, r, "board", "standard")
                && (subject.isEmpty() || subject.equalsIgnoreCase(text(w, "subject"))))) {
            String name = text(w, grammar ? "worksheet-name" : "worksheetName");
            if (name.toLowerCase().contains(needle)) hits.add(new JsonObject[]{w, item(name, "TITLE", text(w, "subject"), category)});
        }
        return hits;
    }

    private static JsonObject item(String title, String type, String subject, String category) {
        JsonObject it = new JsonObject();
        it.addProperty("title", title);
        it.addProperty("type", type);
        it.addProperty("subject", subject);
        it.addProperty("category", category);
        return it;
    }

    private static JsonObject section(String title, String type) {
        JsonObject sec = new JsonObject();
        sec.addProperty("title", title);
        sec.addProperty("type", type);
        sec.add("items", new JsonArray());
        return sec;
    }

    /** The level (index in levels) nearest the mean level of the questions with these ids. */
    private int level(JsonArray ids, String collection, String idField, String levelField, List<String> levels) {
        double sum = 0;
        int n = 0;
        for (JsonElement id : ids) {
            JsonObject q = s.store.first(collection, idField, id.getAsString());
            if (q == null || !levels.contains(text(q, levelField))) continue;
            sum += levels.indexOf(text(q, levelField));
            n++;
        }
        return n == 0 ? 0 : (int) Math.round(sum / n);
    }

    /** A share's due date (yyyy-MM-dd): as stored, else that of the sharer's diary entry that gave the worksheet to the group. */
    private String dueDate(JsonObject share) {
        String due = text(share, "dueDate");
        for (JsonObject e : due.isEmpty() ? s.store.where("diaryEvents", o -> true) : List.<JsonObject>of()) {
            JsonObject diary = e.getAsJsonObject("diary");
            if (!diary.get("contentJson").isJsonObject() || !text(diary, "senderId").equals(text(share, "userId"))
                    || !text(diary.getAsJsonObject("contentJson"), "worksheetId").equals(text(share, "worksheetId"))
                    || !text(diary, "dueDateMillis").matches("[1-9]\\d*")) continue;
            for (JsonElement g : e.getAsJsonArray("receivers")) {
                if (!text(g.getAsJsonObject(), "groupId").equals(text(share, "groupId"))) continue;
                due = java.time.Instant.ofEpochMilli(diary.get("dueDateMillis").getAsLong())
                        .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
            }
        }
        return due;
    }

    private List<JsonObject> solved(String worksheetId, String userId) {
        return s.store.where("ws_assessments", a -> text(a, "worksheetId").equals(worksheetId) && text(a, "submitterId").equals(userId));
    }

    /** The distinct values of a field over the matching items of a collection. */
    private JsonArray distinct(String collection, java.util.function.Predicate<JsonObject> test, String field) {
        Set<String> seen = new LinkedHashSet<>();
        s.store.where(collection, test).forEach(o -> seen.add(text(o, field)));
        JsonArray out = new JsonArray();
        seen.forEach(out::add);
        return out;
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

    /** A registered test's practice: the items of a collection (each once) whose topic is one that "recommend-request"
     *  asks for, as "board~standard~subject~topic~child" entries joined with ",". */
    static List<JsonObject> ofAskedTopics(StubServer s, Req r, String collection) {
        Set<JsonObject> found = new LinkedHashSet<>();
        for (String request : r.query.getOrDefault("recommend-request", "").split(",")) {
            String[] k = request.split("~");
            if (k.length < 4) continue;
            found.addAll(s.store.where(collection, o -> text(o, "board").equalsIgnoreCase(k[0]) && text(o, "standard").equalsIgnoreCase(k[1])
                    && text(o, "subject").equalsIgnoreCase(k[2]) && text(o, "topic").equalsIgnoreCase(k[3])));
        }
        return new ArrayList<>(found);
    }

    /** Whether each field that the query gives (repeated values joined with ",") holds one of its values. */
    private static boolean oneOf(JsonObject o, Req r, String... fields) {
        for (String f : fields) {
            if (r.query.containsKey(f) && !List.of(r.query.get(f).toLowerCase().split(",")).contains(text(o, f).toLowerCase())) return false;
        }
        return true;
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

    /** Count, best and average score of the attempts (only those of the caller's school when schoolOnly), under the given keys. */
    private void benchmarks(JsonObject out, List<JsonObject> attempts, String caller, String submitterKey, String scoreKey,
                            String countKey, String bestKey, String avgKey, boolean schoolOnly) {
        long best = 0;
        long sum = 0;
        int count = 0;
        for (JsonObject a : attempts) {
            if (schoolOnly && !sameSchool(caller, text(a, submitterKey))) continue;
            best = Math.max(best, a.get(scoreKey).getAsLong());
            sum += a.get(scoreKey).getAsLong();
            count++;
        }
        out.addProperty(countKey, count);
        out.addProperty(bestKey, best);
        out.addProperty(avgKey, count == 0 ? 0 : sum / count);
    }

    /** Whether both users are registered at the same school. */
    private boolean sameSchool(String userId, String otherId) {
        JsonObject u = s.store.first("users", "userId", userId);
        JsonObject o = s.store.first("users", "userId", otherId);
        return u != null && o != null && text(u, "schoolId").equals(text(o, "schoolId"));
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}

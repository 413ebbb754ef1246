// Stand-in for the app's own backend (not available here): the school diary.
package stubserver.parts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import stubserver.Part;
import stubserver.Resp;
import stubserver.StubServer;

/**
 * Diary entries ("diaryEvents": homework, classwork, fee reminders, worksheets, videos) that a teacher or the school
 * sends to groups; a user receives the entries of the groups it is subscribed to ("groupSubscriptions") and lists
 * the entries it sent. The sender can delete an entry. The add screen's subject and topic pickers read the curriculum
 * (the question bank's "ws_questions" and the "syllabus").
 */
public final class DiaryPart implements Part {
    /** MType string of the app (send-message-v2's mtype) to its diary type number (EventType). */
    private static final String[][] TYPES = {{"HOME_WORK", "1"}, {"CLASS_WORK", "2"}, {"FEE_REMINDER", "4"},
            {"WORKSHEET_MSG", "5"}, {"SHARE_VIDEO", "6"}, {"GLOBAL_WORKSHEET_MSG", "7"}};

    @Override
    public void register(StubServer s) {
        s.command("send-message-v2", c -> {
            JsonObject user = s.store.first("users", "accessToken", c.get("accessToken"));
            if (user == null) return StubServer.fail("not signed in");
            List<String> groups = ids(c.get("groupList"));
            for (String g : groups) {
                JsonObject group = s.store.first("chatGroups", "groupId", g);
                if (group == null || !owners(group).contains(user.get("userId").getAsString()))
                    return StubServer.fail("not an owner of group " + g);
            }
            if (groups.isEmpty()) return StubServer.fail("no groups");
            String type = null;
            for (String[] t : TYPES) if (t[0].equals(c.get("mtype"))) type = t[1];
            if (type == null) return StubServer.fail("unknown mtype " + c.get("mtype"));
            JsonObject content = c.get("contentJson") == null ? new JsonObject()
                    : JsonParser.parseString(c.get("contentJson")).getAsJsonObject();
            long now = System.currentTimeMillis();
            JsonObject diary = new JsonObject();
            diary.addProperty("id", s.store.nextId());
            diary.addProperty("uuid", UUID.randomUUID().toString());
            diary.addProperty("diaryType", Integer.parseInt(type));
            diary.addProperty("title", content.has("title") ? content.get("title").getAsString() : "");
            diary.addProperty("description", c.get("description"));
            diary.add("contentJson", content);
            diary.addProperty("contentType", c.get("fileData") == null ? 0 : 1);
            diary.addProperty("senderId", user.get("userId").getAsInt());
            diary.addProperty("senderRoleId", user.get("roleId").getAsInt());
            diary.addProperty("senderName", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
            diary.addProperty("isDeleted", false);
            diary.addProperty("status", "SENT");
            diary.addProperty("createdMillis", now);
            diary.addProperty("modifiedMillis", now);
            diary.addProperty("scheduleMillis", now);
            long due = content.has("dueDate") ? content.get("dueDate").getAsLong() : -1;
            diary.addProperty("dueDateMillis", due);
            diary.addProperty("createdDate", new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(now)));
            JsonArray receivers = new JsonArray();
            for (String g : groups) {
                JsonObject group = s.store.first("chatGroups", "groupId", g);
                JsonObject r = new JsonObject();
                r.addProperty("groupId", Integer.parseInt(g));
                r.add("groupName", group.get("groupName"));
                r.add("groupTypeId", group.get("groupTypeId"));
                r.add("uuid", diary.get("uuid"));
                r.add("diaryType", diary.get("diaryType"));
                r.addProperty("sentTimeMillis", now);
                receivers.add(r);
            }
            JsonArray attachments = new JsonArray();
            if (c.get("fileData") != null) {
                JsonObject file = JsonParser.parseString(c.get("fileData")).getAsJsonObject();
                JsonObject a = new JsonObject();
                a.addProperty("uuid", diary.get("uuid").getAsString());
                a.add("attachmentName", file.get("fileName"));
                a.add("attachmentKey", file.get("s3Key"));
                a.add("attachmentSize", file.get("size"));
                a.add("attachmentFileType", file.get("contentType"));
                a.addProperty("deleted", false);
                a.addProperty("createdMillis", now);
                a.addProperty("modifiedMillis", now);
                attachments.add(a);
            }
            JsonObject stored = new JsonObject();
            stored.add("diary", diary);
            stored.add("receivers", receivers);
            stored.add("attachments", attachments);
            s.store.add("diaryEvents", stored);
            // The message also goes into each group's chat (ChatPart's "groupMessages"), with its content (a fee
            // reminder's amount); its members get it pushed as ChatPart's own messages are.
            for (String g : groups) {
                JsonObject m = new JsonObject();
                m.addProperty("messageId", s.store.nextId());
                m.addProperty("groupId", g);
                m.addProperty("token", UUID.randomUUID().toString());
                m.addProperty("description", c.get("description"));
                m.addProperty("createdBy", user.get("userId").getAsString());
                m.add("createdByName", diary.get("senderName"));
                m.addProperty("mtype", c.get("mtype"));
                m.addProperty("contentJson", content.toString());
                m.addProperty("createdTime", now);
                m.addProperty("rawSentTime", ChatPart.time(now));
                m.addProperty("isDeleted", false);
                JsonObject inline = ChatPart.current == null ? null : ChatPart.current.withPrevious(m);
                s.store.add("groupMessages", m);
                JsonObject group = s.store.first("chatGroups", "groupId", g);
                group.addProperty("latestGroupMessageTime", now);
                if (inline != null) ChatPart.current.push(group, inline, user);
            }
            // The reply carries the entry as JSON texts: {"diary": "{data: {diary: "..", receivers: "..", attachments: ".."}}"}.
            JsonObject data = new JsonObject();
            data.addProperty("diary", diary.toString());
            data.addProperty("receivers", receivers.toString());
            if (attachments.size() > 0) data.addProperty("attachments", attachments.toString());
            JsonObject wrapper = new JsonObject();
            wrapper.add("data", data);
            JsonObject out = StubServer.ok();
            out.addProperty("diary", wrapper.toString());
            return out;
        });

        // The entries a user received (through its groups) and sent, modified in (startDate, endDate], a page at a time.
        s.route("GET", "/diary/users/{userId}", r -> {
            JsonObject user = s.store.first("users", "accessToken", r.header("accessToken"));
            if (user == null || !r.vars.get("userId").equals(user.get("userId").getAsString()))
                return Resp.json(401, StubServer.fail("unknown token"));
            String id = user.get("userId").getAsString();
            long start = Long.parseLong(r.query.getOrDefault("startDate", "0"));
            long end = Long.parseLong(r.query.getOrDefault("endDate", String.valueOf(Long.MAX_VALUE)));
            int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
            int size = Integer.parseInt(r.query.getOrDefault("size", "25"));
            List<String> mine = new ArrayList<>();
            for (JsonObject sub : s.store.where("groupSubscriptions", "userId", id)) {
                if (!sub.has("isSubscribed") || sub.get("isSubscribed").getAsBoolean()) mine.add(sub.get("groupId").getAsString());
            }
            List<JsonObject> received = new ArrayList<>();
            List<JsonObject> sent = new ArrayList<>();
            for (JsonElement e : s.store.all("diaryEvents")) {
                JsonObject ev = e.getAsJsonObject();
                JsonObject d = ev.getAsJsonObject("diary");
                long modified = d.get("modifiedMillis").getAsLong();
                if (modified < start || modified > end) continue;
                if (d.get("senderId").getAsString().equals(id)) {
                    sent.add(ev);
                } else {
                    for (JsonElement rc : ev.getAsJsonArray("receivers")) {
                        if (mine.contains(rc.getAsJsonObject().get("groupId").getAsString())) {
                            received.add(ev);
                            break;
                        }
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("received", page(received, page, size));
            data.add("sent", page(sent, page, size));
            JsonObject out = new JsonObject();
            out.addProperty("statusCode", "OK");
            out.addProperty("timeStamp", System.currentTimeMillis());
            out.add("data", data);
            return Resp.json(out);
        });

        // The subject and topic pickers: the subjects of each asked class of a board (every class when none is asked),
        // and the topics of a class's subject, from the curriculum.
        s.route("GET", "/cms/{board}/classes/subjects", r -> {
            Set<String> classes = new LinkedHashSet<>();
            if (r.query.containsKey("classes")) {
                for (String c : r.query.get("classes").split(",")) classes.add(standardId(s, c));
            } else {
                for (JsonObject o : curriculum(s, r.vars.get("board"), null)) classes.add(o.get("standard").getAsString());
            }
            JsonArray out = new JsonArray();
            for (String c : classes) {
                Set<String> subjects = new LinkedHashSet<>();
                for (JsonObject o : curriculum(s, r.vars.get("board"), c)) subjects.add(o.get("subject").getAsString());
                if (subjects.isEmpty()) continue;
                JsonObject row = new JsonObject();
                row.addProperty("standard", c);
                row.add("subjects", new Gson().toJsonTree(subjects));
                out.add(row);
            }
            return Resp.json(out);
        });
        s.route("GET", "/cms/boards/{board}/classes/{standard}/subjects/{subject}/topics", r -> {
            String subject = URLDecoder.decode(r.vars.get("subject"), StandardCharsets.UTF_8);
            Set<String> topics = new LinkedHashSet<>();
            for (JsonObject o : curriculum(s, r.vars.get("board"), standardId(s, r.vars.get("standard")))) {
                if (o.get("subject").getAsString().equals(subject)) topics.add(o.get("topic").getAsString());
            }
            return Resp.json(new Gson().toJsonTree(topics));
        });

        // The sender deletes an entry: it is marked deleted (and modified), and returned.
        s.route("DELETE", "/diary/{uuid}", r -> {
            JsonObject found = null;
            for (JsonElement e : s.store.all("diaryEvents")) {
                JsonObject d = e.getAsJsonObject().getAsJsonObject("diary");
                if (d.get("uuid").getAsString().equals(r.vars.get("uuid"))) found = d;
            }
            if (found == null) return Resp.json(404, StubServer.fail("no such entry"));
            if (!found.get("senderId").getAsString().equals(r.query.get("userId")))
                return Resp.json(403, StubServer.fail("only the sender can delete"));
            synchronized (s.store) {
                found.addProperty("isDeleted", true);
                found.addProperty("modifiedMillis", System.currentTimeMillis());
            }
            JsonObject out = new JsonObject();
            out.addProperty("statusCode", "OK");
            out.add("data", found);
            return Resp.json(out);
        });
    }

    /** The curriculum's (board, class, subject, topic) rows: the question bank's and the syllabus's; all classes when
     *  standard is null. */
    private static List<JsonObject> curriculum(StubServer s, String board, String standard) {
        List<JsonObject> out = new ArrayList<>();
        for (String c : new String[]{"ws_questions", "syllabus"}) {
            out.addAll(s.store.where(c, o -> o.get("board").getAsString().equals(board)
                    && (standard == null || o.get("standard").getAsString().equals(standard))));
        }
        return out;
    }

    /** A class as the app names it (its code, STD5, or its id, 5) to its id. */
    private static String standardId(StubServer s, String standard) {
        JsonObject master = s.store.first("masterStandards", "stdCode", standard);
        return master == null ? standard : master.get("standardId").getAsString();
    }

    private static JsonArray page(List<JsonObject> list, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) out.add(list.get(i));
        return out;
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        if (list == null) return out;
        for (String p : list.replaceAll("[\\[\\]\\s\"]", "").split(",")) if (!p.isEmpty()) out.add(p);
        return out;
    }

    private static List<String> owners(JsonObject group) {
        return ids(group.has("ownerList") ? group.get("ownerList").getAsString() : null);
    }
}

// Stand-in for the app's own backend (not available here): school groups and their messages.
package stubserver.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import stubserver.Part;
import stubserver.Req;
import stubserver.Resp;
import stubserver.StubServer;

/**
 * Groups of a school ("chatGroups"), who is subscribed to which ("groupSubscriptions", with the children a parent
 * chose) and the messages sent in them ("groupMessages"), with the read acks ("messageAcks").
 */
public final class ChatPart implements Part {
    private StubServer s;
    /** The registered part (one server per test JVM): DiaryPart posts a diary message into the group chats through it. */
    static ChatPart current;

    @Override
    public void register(StubServer server) {
        s = server;
        current = this;

        // Groups of the user's school changed after lastGrpSyncTime (the app pages until a page is empty), and the ids
        // of the groups the user is subscribed to.
        s.command("get-group-updates", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            long since = c.command.has("lastGrpSyncTime") ? c.command.get("lastGrpSyncTime").getAsLong() : 0;
            JsonArray groups = new JsonArray();
            for (JsonObject g : s.store.where("chatGroups", "schoolId", user.get("schoolId").getAsString())) {
                if (g.get("modifiedTime").getAsLong() > since) groups.add(groupJson(g, user));
            }
            JsonObject out = StubServer.ok();
            out.add("groups", groups);
            out.add("subscribedList", subscribedIds(user));
            out.addProperty("timestamp", System.currentTimeMillis());
            out.addProperty("executionTime", "0");
            return out;
        });

        // Subscribes to groups by their PIN (a group without a PIN needs none); a parent names the children it joins for.
        s.command("subscribe-groups-v1", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            JsonArray list = c.command.getAsJsonArray("groupList");
            JsonObject last = null;
            for (JsonElement e : list) {
                JsonObject wanted = e.getAsJsonObject();
                JsonObject g = s.store.first("chatGroups", "groupId", wanted.get("groupId").getAsString());
                if (g == null || !sameSchool(g, user)) return StubServer.fail("No such group");
                if (g.get("isPinProtected").getAsBoolean() && (!wanted.has("groupPin")
                        || !g.get("groupPin").getAsString().equals(wanted.get("groupPin").getAsString()))) {
                    JsonObject out = StubServer.fail("Invalid group PIN");
                    out.addProperty("responseMessage", "Invalid group PIN");
                    return out;
                }
                String uid = user.get("userId").getAsString();
                s.store.remove("groupSubscriptions", o -> o.get("userId").getAsString().equals(uid)
                        && o.get("groupId").getAsString().equals(g.get("groupId").getAsString()));
                JsonObject sub = new JsonObject();
                sub.addProperty("userId", uid);
                sub.add("groupId", g.get("groupId"));
                sub.addProperty("childList", c.get("childList"));
                sub.addProperty("isSubscribed", true);
                sub.addProperty("modifiedTime", System.currentTimeMillis());
                s.store.add("groupSubscriptions", sub);
                g.addProperty("modifiedTime", System.currentTimeMillis());
                last = g;
            }
            JsonObject out = StubServer.ok();
            out.addProperty("responseMessage", "Subscribed");
            out.addProperty("type", "subscribe");
            out.addProperty("subscribedList", subscribedIds(user).toString());
            out.addProperty("subscriptionTime", time(System.currentTimeMillis()));
            if (last != null) out.addProperty("groupObj", groupJson(last, user).toString());
            return out;
        });

        s.command("unsubscribe-groups", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            String uid = user.get("userId").getAsString();
            JsonArray unsubscribed = new JsonArray();
            JsonArray left = new JsonArray();
            for (String id : ids(c.command.get("groupList"))) {
                JsonObject sub = subscription(uid, id);
                JsonObject g = s.store.first("chatGroups", "groupId", id);
                if (sub != null && g != null) {
                    sub.addProperty("isSubscribed", false);
                    sub.addProperty("modifiedTime", System.currentTimeMillis());
                    g.addProperty("modifiedTime", System.currentTimeMillis());
                    if (g.get("groupTypeId").getAsInt() == 7) {
                        unsubscribed.add(g.get("groupId"));
                    } else {
                        JsonObject gone = new JsonObject();
                        gone.add("groupId", g.get("groupId"));
                        left.add(gone);
                    }
                }
            }
            JsonObject out = StubServer.ok();
            out.addProperty("responseMessage", "Unsubscribed");
            out.addProperty("type", "unsubscribe");
            out.addProperty("deletedGroups", left.toString());
            out.addProperty("unsubscribedChatGroups", unsubscribed.toString());
            out.addProperty("subscribedList", subscribedIds(user).toString());
            return out;
        });

        // Only the group's only owner (or the school) deletes it; members see it as deleted at their next sync.
        s.command("delete-group", c -> {
            JsonObject user = user(c);
            JsonObject g = s.store.first("chatGroups", "groupId", c.get("groupId"));
            if (user == null || g == null) return StubServer.fail("No such group");
            List<String> owners = owners(g);
            if (!"school".equals(user.get("type").getAsString()) && !(owners.size() == 1 && owners.contains(user.get("userId").getAsString()))) {
                return StubServer.fail("Only the group's owner can delete it");
            }
            g.addProperty("isDeleted", true);
            g.addProperty("modifiedTime", System.currentTimeMillis());
            JsonObject out = StubServer.ok();
            out.add("groupId", g.get("groupId"));
            return out;
        });

        // Who joined or left a group since the app's last sync of it (pages of 25), with the children parents joined for.
        s.command("get-modified-subscribers", c -> {
            String groupId = c.get("groupId");
            long since = c.command.has("lastSubscriberSyncTime") ? c.command.get("lastSubscriberSyncTime").getAsLong() : 0;
            int start = c.command.has("start") ? c.command.get("start").getAsInt() : 0;
            List<JsonObject> changed = s.store.where("groupSubscriptions", o -> o.get("groupId").getAsString().equals(groupId)
                    && (!o.has("modifiedTime") || o.get("modifiedTime").getAsLong() > since));
            JsonArray users = new JsonArray();
            JsonArray children = new JsonArray();
            long latest = since;
            for (int i = start; i < changed.size() && users.size() < 25; i++) {
                JsonObject sub = changed.get(i);
                JsonObject u = s.store.first("users", "userId", sub.get("userId").getAsString());
                if (u == null) continue;
                JsonObject out = new JsonObject();
                out.addProperty("userId", u.get("userId").getAsInt());
                for (String k : new String[]{"roleId", "firstName", "lastName", "phone", "jabberedId"}) out.add(k, u.get(k));
                out.addProperty("isSubscribed", active(sub));
                String kids = sub.has("childList") && !sub.get("childList").isJsonNull() ? sub.get("childList").getAsString() : "";
                out.addProperty("childList", kids);
                users.add(out);
                if (!kids.isEmpty()) {
                    for (JsonElement k : JsonParser.parseString(kids).getAsJsonArray()) {
                        JsonObject child = s.store.first("children", "childId", k.getAsString());
                        if (child != null) children.add(child);
                    }
                }
                if (sub.has("modifiedTime")) latest = Math.max(latest, sub.get("modifiedTime").getAsLong());
            }
            JsonObject out = StubServer.ok();
            out.add("userList", users);
            out.add("childList", children);
            out.addProperty("lastGroupModifiedTime", latest);
            return out;
        });

        // A page of a group's messages, newest first: after firstResult of them, or those newer than startMessageToken
        // or than startMessageId (the id of the newest message the device holds).
        s.command("get-group-all-messages", c -> {
            String groupId = c.get("groupId");
            List<JsonObject> all = messagesOf(groupId);
            all.sort(Comparator.comparingLong((JsonObject m) -> m.get("createdTime").getAsLong()).reversed());
            int max = c.command.has("maxResults") ? c.command.get("maxResults").getAsInt() : 25;
            List<JsonObject> page = new ArrayList<>();
            String after = c.get("startMessageToken");
            if (after != null && all.stream().anyMatch(m -> m.get("token").getAsString().equals(after))) {
                for (JsonObject m : all) {
                    if (m.get("token").getAsString().equals(after)) break;
                    page.add(m);
                }
            } else if (c.command.has("startMessageId")) {
                long start = c.command.get("startMessageId").getAsLong();
                for (JsonObject m : all) {
                    if (page.size() < max && m.get("messageId").getAsLong() > start) page.add(m);
                }
            } else {
                int from = c.command.has("firstResult") ? c.command.get("firstResult").getAsInt() : 0;
                for (int i = from; i < all.size() && page.size() < max; i++) page.add(all.get(i));
            }
            JsonArray list = new JsonArray();
            // The older MessageList reads its rows in the older form.
            for (JsonObject m : page) list.add("MessageList".equals(c.get("callFrom")) ? OlderPart.olderRow(s, m, c) : m);
            JsonObject out = StubServer.ok();
            out.addProperty("responseMessage", "");
            out.addProperty("messageList", list.toString());
            return out;
        });

        s.command("get-single-message-group", c -> {
            JsonObject m = s.store.first("groupMessages", "token", c.get("messageToken"));
            if (m == null) return StubServer.fail("No such message");
            JsonObject out = StubServer.ok();
            out.add("message", withPrevious(m));
            return out;
        });

        // The user read these messages of each group ({groupId: "[messageId, ...]"}): a READ ack each; answers the groups.
        s.command("update-group-messages-status", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            JsonArray groups = new JsonArray();
            for (java.util.Map.Entry<String, JsonElement> e : c.command.getAsJsonObject("groupObj").entrySet()) {
                for (String id : ids(e.getValue())) {
                    JsonObject m = s.store.first("groupMessages", "messageId", id);
                    if (m != null && m.get("groupId").getAsString().equals(e.getKey())) OlderPart.markRead(s, m, user);
                }
                groups.add(Integer.parseInt(e.getKey()));
            }
            JsonObject out = StubServer.ok();
            out.addProperty("groupWithStatusUpdate", groups.toString());
            return out;
        });

        // A message to one or more groups from one of their owners (or anyone, where replies are allowed).
        s.command("send-message-v3", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            JsonObject sent = null;
            for (String groupId : ids(c.command.get("groupList"))) {
                JsonObject g = s.store.first("chatGroups", "groupId", groupId);
                if (g == null) return StubServer.fail("No such group");
                if (!canPost(g, user)) {
                    JsonObject out = StubServer.fail("You are not allowed to post in this group");
                    out.addProperty("responseMessage", "You are not allowed to post in this group");
                    return out;
                }
                JsonObject m = new JsonObject();
                long now = System.currentTimeMillis();
                m.addProperty("messageId", s.store.nextId());
                m.addProperty("groupId", groupId);
                m.addProperty("token", c.get("token") != null ? c.get("token")
                        : c.get("messageId") != null ? c.get("messageId") : UUID.randomUUID().toString());
                m.addProperty("description", c.get("description") != null ? c.get("description") : c.get("subject"));
                m.addProperty("createdBy", user.get("userId").getAsString());
                m.addProperty("createdByName", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
                m.addProperty("mtype", c.get("mtype") == null ? "NORMAL" : c.get("mtype"));
                if (c.get("contentJson") != null) m.addProperty("contentJson", c.get("contentJson"));
                m.addProperty("createdTime", now);
                m.addProperty("rawSentTime", time(now));
                m.addProperty("isDeleted", false);
                if (c.command.has("fileData") && c.command.get("fileData").isJsonObject()) {
                    JsonObject f = c.command.getAsJsonObject("fileData");
                    JsonObject a = new JsonObject();
                    a.add("contentType", f.get("contentType"));
                    a.add("size", f.get("size"));
                    a.add("displayFileName", f.get("fileName"));
                    a.add("s3Key", f.get("s3Key"));
                    m.addProperty("attachmentDetails", a.toString());
                }
                sent = withPrevious(m);
                s.store.add("groupMessages", m);
                push(g, sent, user);
                g.addProperty("latestGroupMessageTime", now);
            }
            if (sent == null) return StubServer.fail("No group");
            JsonObject out = StubServer.ok();
            out.addProperty("sentMessages", sent.toString());
            return out;
        });

        // Delete for everyone: only the sender may.
        s.command("delete-messages", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            int deleted = 0;
            List<JsonObject> asked = new ArrayList<>();
            for (String token : ids(c.command.get("messageTokenList"))) asked.add(s.store.first("groupMessages", "token", token));
            for (String id : ids(c.command.get("messageIdList"))) asked.add(s.store.first("groupMessages", "messageId", id));
            for (JsonObject m : asked) {
                if (m != null && m.get("createdBy").getAsString().equals(user.get("userId").getAsString())) {
                    m.addProperty("isDeleted", true);
                    deleted++;
                }
            }
            return deleted > 0 ? StubServer.ok() : StubServer.fail("Nothing deleted");
        });

        // One-to-one chats ("chats": the two users of a chat; "chatMessages"): a message, and the history of the user's chats.
        s.command("send-one-to-one-chat", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            String from = user.get("userId").getAsString();
            String to = c.get("receiverId");
            if (to == null || s.store.first("users", "userId", to) == null) return StubServer.fail("No such user");
            JsonObject chat = chatOf(from, to);
            JsonObject receiverBlocksAll = s.store.first("chatSettings", "userId", to);
            boolean blockedByAll = receiverBlocksAll != null && receiverBlocksAll.get("blockAll").getAsBoolean()
                    && !(chat.has("allowedAt") && chat.get("allowedAt").getAsLong() > receiverBlocksAll.get("modifiedTime").getAsLong());
            if (blockedByAll || !chat.get("allowReply").getAsBoolean() && !chat.get("blockedBy").getAsString().equals(from)) {
                JsonObject out = StubServer.fail("Replies are not allowed in this chat");
                out.addProperty("responseMessage", "Replies are not allowed in this chat");
                return out;
            }
            long now = System.currentTimeMillis();
            JsonObject m = new JsonObject();
            m.addProperty("messageId", s.store.nextId());
            m.addProperty("token", c.get("token") != null ? c.get("token") : UUID.randomUUID().toString());
            m.add("chatId", chat.get("chatId"));
            m.addProperty("description", c.get("description"));
            if (c.get("contentJson") != null) m.addProperty("contentJson", c.get("contentJson"));
            if (c.command.has("attachmentDetails")) m.addProperty("attachmentDetails", c.command.get("attachmentDetails").isJsonPrimitive()
                    ? c.get("attachmentDetails") : c.command.get("attachmentDetails").toString());
            m.addProperty("createdBy", from);
            m.addProperty("receiverId", to);
            m.addProperty("messageReceiverId", to);
            m.addProperty("type", "ONE_TO_ONE");
            m.addProperty("mtype", c.get("mtype") == null ? "NORMAL" : c.get("mtype"));
            m.addProperty("childId", c.get("childId") == null ? "0" : c.get("childId"));
            m.addProperty("stickerId", c.get("stickerId") == null ? "0" : c.get("stickerId"));
            if (c.get("messageContentType") != null) m.addProperty("messageContentType", c.get("messageContentType"));
            m.addProperty("createdTime", now);
            m.addProperty("rawSentTime", time(now));
            JsonObject prev = null;
            for (JsonObject o : s.store.where("chatMessages", "chatId", chat.get("chatId").getAsString())) {
                if (prev == null || o.get("createdTime").getAsLong() > prev.get("createdTime").getAsLong()) prev = o;
            }
            s.store.add("chatMessages", m);
            pushChat(m, prev, user);
            chat.addProperty("lastActivityTime", now);
            JsonObject out = StubServer.ok();
            out.add("messageId", m.get("messageId"));
            out.add("token", m.get("token"));
            out.add("chatId", chat.get("chatId"));
            out.addProperty("receiverId", to);
            out.addProperty("senderId", from);
            out.addProperty("createdTime", time(now));
            out.addProperty("timestamp", String.valueOf(now));
            if (prev != null) out.add("previousMessageToken", prev.get("token"));
            return out;
        });

        // A teacher or the school allows or blocks replies of one user in their chat; the chat gets a meta message.
        s.command("block-unblock-chat", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            String from = user.get("userId").getAsString();
            String to = c.get("receiverId");
            if (to == null || s.store.first("users", "userId", to) == null) return StubServer.fail("No such user");
            boolean allow = Boolean.parseBoolean(c.get("isAllowReply"));
            JsonObject chat = chatOf(from, to);
            chat.addProperty("allowReply", allow);
            chat.addProperty("blockedBy", allow ? "" : from);
            if (allow) chat.addProperty("allowedAt", System.currentTimeMillis());
            chat.addProperty("changedBy", from);
            chat.addProperty("changedAt", System.currentTimeMillis());
            long now = System.currentTimeMillis();
            JsonObject m = new JsonObject();
            m.addProperty("messageId", s.store.nextId());
            m.addProperty("token", c.get("token") != null ? c.get("token") : UUID.randomUUID().toString());
            m.add("chatId", chat.get("chatId"));
            m.addProperty("description", allow ? "REPLY_ON" : "REPLY_OFF");
            JsonObject content = new JsonObject();
            content.addProperty("isAllowReply", allow);
            m.addProperty("contentJson", content.toString());
            m.addProperty("createdBy", from);
            m.addProperty("receiverId", to);
            m.addProperty("messageReceiverId", to);
            m.addProperty("type", "ONE_TO_ONE");
            m.addProperty("mtype", "META_MESSAGE");
            m.addProperty("createdTime", now);
            m.addProperty("rawSentTime", time(now));
            s.store.add("chatMessages", m);
            JsonObject out = StubServer.ok();
            for (String k : new String[]{"messageId", "token", "chatId", "description", "contentJson", "createdBy", "receiverId",
                    "messageReceiverId", "type", "mtype"}) out.add(k, m.get(k));
            out.addProperty("rawSentTime", String.valueOf(now));
            out.addProperty("rawCreatedTime", String.valueOf(now));
            out.addProperty("timestamp", String.valueOf(now));
            return out;
        });

        // One of a group's owners (or the school) turns its members' replies on, or off again; members get it at their next sync.
        s.command("allow-reply", c -> {
            JsonObject user = user(c);
            JsonObject g = s.store.first("chatGroups", "groupId", c.get("groupId"));
            if (user == null || g == null) return StubServer.fail("No such group");
            if (!owners(g).contains(user.get("userId").getAsString()) && !"school".equals(user.get("type").getAsString())) {
                return StubServer.fail("Only the group's owners can allow replies");
            }
            g.addProperty("allowReply", !(g.has("allowReply") && g.get("allowReply").getAsBoolean()));
            g.addProperty("modifiedTime", System.currentTimeMillis());
            JsonObject out = StubServer.ok();
            out.add("allowReply", g.get("allowReply"));
            out.add("groupId", g.get("groupId"));
            return out;
        });

        // The school changes its teachers' PIN (pinType 1) or parents' PIN (2): without a pin the server proposes a new one
        // ("pinProposals"), and saving stores the proposed pin in the school ("schools"), where joining checks it.
        s.command("edit-pin", c -> {
            JsonObject user = user(c);
            if (user == null || !"school".equals(user.get("type").getAsString())) return StubServer.fail("Only the school can change its PINs");
            String type = c.get("pinType");
            if (!"1".equals(type) && !"2".equals(type)) return StubServer.fail("No such PIN type");
            String schoolId = user.get("schoolId").getAsString();
            JsonObject school = s.store.first("schools", "schoolId", schoolId);
            if (school == null) return StubServer.fail("No such school");
            JsonObject out = StubServer.ok();
            out.addProperty("pinType", type);
            if (c.get("pin") == null) {
                String pin = String.valueOf(100000 + new java.security.SecureRandom().nextInt(900000));
                s.store.remove("pinProposals", o -> o.get("schoolId").getAsString().equals(schoolId) && o.get("pinType").getAsString().equals(type));
                JsonObject proposal = new JsonObject();
                proposal.addProperty("schoolId", schoolId);
                proposal.addProperty("pinType", type);
                proposal.addProperty("pin", pin);
                s.store.add("pinProposals", proposal);
                out.addProperty("operation", "createPin");
                out.addProperty("pin", pin);
                return out;
            }
            boolean proposed = !s.store.where("pinProposals", o -> o.get("schoolId").getAsString().equals(schoolId)
                    && o.get("pinType").getAsString().equals(type) && o.get("pin").getAsString().equals(c.get("pin"))).isEmpty();
            if (!proposed) return StubServer.fail("Generate a new PIN first");
            school.addProperty("1".equals(type) ? "teachersPin" : "schoolPin", c.get("pin"));
            s.store.remove("pinProposals", o -> o.get("schoolId").getAsString().equals(schoolId) && o.get("pinType").getAsString().equals(type));
            out.addProperty("operation", "savePin");
            out.addProperty("pin", c.get("pin"));
            return out;
        });

        // A teacher or the school blocks (or allows again) the replies of everyone in their one-to-one chats
        // ("chatSettings"); a chat allowed one by one afterwards stays open.
        s.command("block-unblock-all-chat", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            String uid = user.get("userId").getAsString();
            JsonObject setting = s.store.first("chatSettings", "userId", uid);
            if (setting == null) {
                setting = new JsonObject();
                setting.addProperty("userId", uid);
                s.store.add("chatSettings", setting);
            }
            long now = System.currentTimeMillis();
            setting.addProperty("blockAll", !Boolean.parseBoolean(c.get("isAllowReply")));
            setting.addProperty("modifiedTime", now);
            JsonObject out = StubServer.ok();
            out.addProperty("errorCode", 0);
            out.addProperty("modifiedTime", now);
            return out;
        });

        // The chats whose replies the user allowed or blocked one by one since lastSyncTime.
        s.command("list-block-unblock-chat-users", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            String uid = user.get("userId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject chat : s.store.where("chats", o -> o.has("changedAt") && o.get("changedBy").getAsString().equals(uid))) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", Integer.parseInt(chat.get("userA").getAsString().equals(uid) ? chat.get("userB").getAsString() : chat.get("userA").getAsString()));
                o.add("modifiedTime", chat.get("changedAt"));
                o.add("isAllowReply", chat.get("allowReply"));
                list.add(o);
            }
            JsonObject out = StubServer.ok();
            out.addProperty("lastSyncTime", System.currentTimeMillis());
            out.addProperty("userIdList", list.toString());
            return out;
        });

        s.command("list-one-to-one-chat", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            String uid = user.get("userId").getAsString();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject chat : s.store.where("chats", o -> o.get("userA").getAsString().equals(uid) || o.get("userB").getAsString().equals(uid))) {
                if (c.get("chatId") != null && !chat.get("chatId").getAsString().equals(c.get("chatId"))) continue;
                mine.addAll(s.store.where("chatMessages", "chatId", chat.get("chatId").getAsString()));
            }
            mine.sort(Comparator.comparingLong(m -> m.get("createdTime").getAsLong()));
            String from = c.get("messageId");
            JsonObject at = from == null ? null : mine.stream().filter(m -> m.get("token").getAsString().equals(from)
                    || m.get("messageId").getAsString().equals(from)).findFirst().orElse(null);
            List<JsonObject> page = new ArrayList<>();
            int count = c.command.has("count") ? c.command.get("count").getAsInt() : 25;
            if (at != null && "backward".equals(c.get("order"))) {
                for (int i = mine.indexOf(at) - 1; i >= 0 && page.size() < count; i--) page.add(0, mine.get(i));
            } else {
                int start = at == null ? Math.max(0, mine.size() - count) : mine.indexOf(at) + 1;
                for (int i = start; i < mine.size() && page.size() < count; i++) page.add(mine.get(i));
            }
            JsonArray list = new JsonArray();
            for (JsonObject m : page) list.add(m);
            JsonObject out = StubServer.ok();
            out.addProperty("message", list.toString());
            out.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
            return out;
        });

        // One message of one of the user's chats by its token, with its times in milliseconds and the token of the one before.
        s.command("get-single-message-chat", c -> {
            JsonObject user = user(c);
            JsonObject m = s.store.first("chatMessages", "token", c.get("messageToken"));
            JsonObject chat = m == null ? null : s.store.first("chats", "chatId", m.get("chatId").getAsString());
            if (user == null || chat == null || !chat.get("userA").getAsString().equals(user.get("userId").getAsString())
                    && !chat.get("userB").getAsString().equals(user.get("userId").getAsString())) return StubServer.fail("No such message");
            JsonObject msg = m.deepCopy();
            long at = m.get("createdTime").getAsLong();
            msg.addProperty("rawSentTime", String.valueOf(at));
            msg.addProperty("rawCreatedTime", String.valueOf(at));
            JsonObject prev = null;
            for (JsonObject o : s.store.where("chatMessages", "chatId", chat.get("chatId").getAsString())) {
                long t = o.get("createdTime").getAsLong();
                if (t < at && (prev == null || t > prev.get("createdTime").getAsLong())) prev = o;
            }
            if (prev != null) msg.add("previousMessageToken", prev.get("token"));
            JsonObject out = StubServer.ok();
            out.add("message", msg);
            return out;
        });

        // Admin: the school's standards and divisions by name (an existing one of the same name and kind is reused);
        // answers the standards and divisions asked for, with their ids.
        s.command("standard-division-management", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            if (!"school".equals(str(user, "type"))) return StubServer.fail("Only the school can manage standards");
            JsonArray asked = c.command.getAsJsonArray("standard");
            if (asked == null || asked.size() == 0) return StubServer.fail("No standard given");
            JsonArray divs = c.command.has("division") ? c.command.getAsJsonArray("division") : new JsonArray();
            JsonObject out = StubServer.ok();
            out.add("standards", schoolRecords("standards", "standardId", user, asked));
            out.add("divisions", schoolRecords("divisions", "divisionId", user, divs));
            return out;
        });

        // Admin: one group per standard/division pair; a name the school already has is answered "duplicate".
        s.command("create-groups", c -> {
            JsonObject user = user(c);
            if (user == null) return StubServer.fail("not signed in");
            if (!"school".equals(str(user, "type"))) return StubServer.fail("Only the school can create groups");
            String school = user.get("schoolId").getAsString();
            long now = System.currentTimeMillis();
            JsonArray answers = new JsonArray();
            for (JsonElement e : c.command.getAsJsonArray("groups")) {
                JsonObject wanted = e.getAsJsonObject();
                String name = wanted.get("groupName").getAsString().trim();
                JsonObject answer = new JsonObject();
                answer.addProperty("groupName", name);
                if (name.isEmpty() || !s.store.where("chatGroups", g -> school.equals(str(g, "schoolId"))
                        && !g.get("isDeleted").getAsBoolean() && name.equalsIgnoreCase(str(g, "groupName"))).isEmpty()) {
                    answer.addProperty("responseCode", "duplicate");
                    answers.add(answer);
                    continue;
                }
                String pin = wanted.has("groupPin") ? wanted.get("groupPin").getAsString() : "";
                JsonObject g = addGroup(Integer.parseInt(school), name, user.get("userId").getAsInt(), pin, now);
                g.add("standardDivisionMapping", wanted.get("standardDivisionMapping"));
                answer.addProperty("responseCode", "success");
                JsonObject obj = groupJson(g, user);
                obj.addProperty("isSubscribed", 1);
                answer.add("groupObj", obj);
                answers.add(answer);
            }
            JsonObject out = StubServer.ok();
            out.add("groups", answers);
            out.addProperty("timestamp", now);
            return out;
        });

        // Tips ("tenoTips", posted by the Teno team's service) of one node created at or after `since` (epoch seconds),
        // oldest first, each as the app reads it (message, node, audience PRIME / NON_PRIME / ALL).
        s.route("GET", "/xmpp/conversation", r -> {
            String node = r.query.get("nodeId");
            if (node == null || node.isEmpty()) return Resp.json(400, StubServer.fail("nodeId missing"));
            long since = r.query.get("since") == null ? 0 : Long.parseLong(r.query.get("since"));
            List<JsonObject> tips = s.store.where("tenoTips", tip -> node.equals(tip.getAsJsonObject("node").get("nodeId").getAsString())
                    && java.time.LocalDateTime.parse(tip.get("createDate").getAsString()).toEpochSecond(java.time.ZoneOffset.UTC) >= since);
            tips.sort(Comparator.comparing(tip -> tip.get("createDate").getAsString()));
            JsonArray out = new JsonArray();
            tips.forEach(out::add);
            return Resp.json(out);
        });

        // How many members a group has (the broadcast windows show it).
        s.route("GET", "/infra/teno/school/{schoolId}/group/{groupId}/subscribers", r -> {
            String id = r.vars.get("groupId");
            JsonObject g = s.store.first("chatGroups", "groupId", id);
            if (g == null || !g.get("schoolId").getAsString().equals(r.vars.get("schoolId"))) return Resp.json(404, StubServer.fail("No such group"));
            JsonObject data = new JsonObject();
            data.addProperty("groupId", g.get("groupId").getAsInt());
            data.addProperty("subscribersCount", s.store.where("groupSubscriptions", o -> active(o) && o.get("groupId").getAsString().equals(id)).size());
            JsonObject out = StubServer.ok();
            out.add("data", data);
            return Resp.json(out);
        });

        // The role's global node: the push topic every user of the role listens on ("globalNodes").
        s.route("GET", "/xmpp/nodes/global/{roleId}", r -> {
            JsonObject node = s.store.first("globalNodes", "roleId", r.vars.get("roleId"));
            if (node == null) return Resp.json(404, StubServer.fail("No global node for the role"));
            JsonObject out = StubServer.ok();
            out.add("data", node);
            return Resp.json(out);
        });

        // Read/delivery acks of received group messages, and who received and read a message.
        s.route("POST", "/teno/message/ack", r -> {
            JsonObject user = s.store.first("users", "accessToken", r.header("accessToken"));
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
                JsonObject ack = e.getAsJsonObject().deepCopy();
                if (user != null && !ack.has("user_id")) ack.add("user_id", user.get("userId"));
                s.store.add("messageAcks", ack);
            }
            return Resp.json(StubServer.ok());
        });
        s.route("GET", "/teno/message/receipts", r -> Resp.json(receipts(r)));

        // Attachments ("attachments"): the app asks for a key and a pre-signed URL, PUTs the file there, and later asks
        // for a pre-signed URL of the key (same school) to GET the file. A URL works only with its signature. The file's bytes
        // are kept unchanged, one character a byte (ISO-8859-1), so a text file reads as its text.
        s.route("POST", "/infra/attachment", r -> {
            JsonObject asked = r.json();
            JsonObject user = s.store.first("users", "accessToken", String.valueOf(r.header("accessToken")));
            if (user == null || !asked.has("schoolId") || !user.get("schoolId").getAsString().equals(asked.get("schoolId").getAsString())) {
                JsonObject out = StubServer.fail("Not allowed");
                out.addProperty("errorCode", "403");
                return Resp.json(403, out);
            }
            JsonObject a = new JsonObject();
            a.addProperty("s3Key", UUID.randomUUID().toString());
            a.add("schoolId", asked.get("schoolId"));
            // The signature is a random string stored with the key and compared as plain text, and
            // the URL never expires. A real S3 pre-signed URL instead carries a signature computed
            // over the request, and it stops working once its expiry time has passed.
            a.addProperty("signature", UUID.randomUUID().toString());
            s.store.add("attachments", a);
            JsonObject data = new JsonObject();
            data.add("s3Key", a.get("s3Key"));
            data.addProperty("preSignURL", objectUrl(a));
            JsonObject out = StubServer.ok();
            out.add("data", data);
            return Resp.json(out);
        });
        s.route("GET", "/infra/attachment/{schoolId}", r -> {
            JsonObject a = s.store.first("attachments", "s3Key", String.valueOf(r.query.get("s3Key")));
            if (a == null || !a.has("body") || !a.get("schoolId").getAsString().equals(r.vars.get("schoolId"))) {
                JsonObject out = StubServer.fail("No such attachment");
                out.addProperty("errorCode", "404");
                return Resp.json(404, out);
            }
            JsonObject data = new JsonObject();
            data.addProperty("preSignURL", objectUrl(a));
            JsonObject out = StubServer.ok();
            out.add("data", data);
            return Resp.json(out);
        });
        s.route("PUT", "/objects/{s3Key}", r -> {
            JsonObject a = signed(r);
            // On a wrong signature this stub answers 403 with the plain text
            // SignatureDoesNotMatch, while S3 answers 403 with an XML error document whose Code is
            // SignatureDoesNotMatch.
            if (a == null) return Resp.text(403, "text/plain", "SignatureDoesNotMatch");
            a.addProperty("body", new String(r.bytes, StandardCharsets.ISO_8859_1));
            // If the PUT carries no Content-Type header, String.valueOf stores the text "null",
            // and a later GET serves the file with that type. S3 instead stores
            // binary/octet-stream when no content type is given.
            a.addProperty("contentType", String.valueOf(r.header("Content-Type")));
            return Resp.text(200, "text/plain", "");
        });
        s.route("GET", "/objects/{s3Key}", r -> {
            JsonObject a = signed(r);
            if (a == null || !a.has("body")) return Resp.text(403, "text/plain", "SignatureDoesNotMatch");
            return new Resp(200, a.get("contentType").getAsString(), a.get("body").getAsString().getBytes(StandardCharsets.ISO_8859_1));
        });
    }

    private static String objectUrl(JsonObject a) {
        return "https://api.app.example/objects/" + a.get("s3Key").getAsString() + "?signature=" + a.get("signature").getAsString();
    }

    /** The attachment a pre-signed URL names, if its signature is right. */
    private JsonObject signed(Req r) {
        JsonObject a = s.store.first("attachments", "s3Key", r.vars.get("s3Key"));
        return a != null && a.get("signature").getAsString().equals(r.query.get("signature")) ? a : null;
    }

    /**
     * What the server hands to the push service for each other member of the group: the message inline, addressed to
     * the member's user id ("pushes"; the push service itself is outside, a test delivers them to the app).
     */
    void push(JsonObject g, JsonObject m, JsonObject sender) {
        String groupId = g.get("groupId").getAsString();
        for (JsonObject sub : s.store.where("groupSubscriptions", o -> active(o) && o.get("groupId").getAsString().equals(groupId))) {
            String to = sub.get("userId").getAsString();
            if (to.equals(sender.get("userId").getAsString())) continue;
            JsonObject data = new JsonObject();
            data.addProperty("action", "pushMessage");
            data.addProperty("userId", to);
            data.addProperty("schoolId", g.get("schoolId").getAsString());
            data.addProperty("groupId", groupId);
            data.addProperty("groupName", g.get("groupName").getAsString());
            data.addProperty("type", "GROUP");
            data.addProperty("header", "inline");
            for (String k : new String[]{"messageId", "token", "description", "createdBy", "mtype", "contentJson", "attachmentDetails"}) {
                if (m.has(k) && !m.get(k).isJsonNull()) data.addProperty(k, m.get(k).getAsString());
            }
            data.addProperty("rawSentTime", String.valueOf(m.get("createdTime").getAsLong()));
            data.addProperty("previousMessageId", m.has("previousMessageId") ? m.get("previousMessageId").getAsString() : "-1");
            if (m.has("previousMessageToken")) data.addProperty("previousMessageToken", m.get("previousMessageToken").getAsString());
            JsonObject p = new JsonObject();
            p.addProperty("to", to);
            p.add("data", data);
            s.store.add("pushes", p);
        }
    }

    /**
     * The same for a one-to-one message: addressed to its receiver, whose app fetches the message by its token
     * ("exline"). It belongs to no group, and the app reads the group id as a number: 0.
     */
    void pushChat(JsonObject m, JsonObject prev, JsonObject sender) {
        JsonObject data = new JsonObject();
        data.addProperty("action", "pushMessage");
        data.addProperty("userId", m.get("receiverId").getAsString());
        data.addProperty("schoolId", str(sender, "schoolId"));
        data.addProperty("groupId", "0");
        data.addProperty("type", "ONE_TO_ONE");
        data.addProperty("header", "exline");
        for (String k : new String[]{"messageId", "token", "chatId", "createdBy", "receiverId", "mtype"}) data.addProperty(k, m.get(k).getAsString());
        data.addProperty("rawSentTime", String.valueOf(m.get("createdTime").getAsLong()));
        data.addProperty("previousMessageId", "-1");
        if (prev != null) data.addProperty("previousMessageToken", prev.get("token").getAsString());
        JsonObject p = new JsonObject();
        p.addProperty("to", m.get("receiverId").getAsString());
        p.add("data", data);
        s.store.add("pushes", p);
    }

    /** The chat of the two users, made on their first message. */
    /** Stores a new group (type 3, the class groups' type) of the school with its creator as owner and subscriber. */
    JsonObject addGroup(int schoolId, String name, int creatorId, String pin, long now) {
        int id = 500;
        for (JsonObject g : s.store.where("chatGroups", o -> true)) id = Math.max(id, g.get("groupId").getAsInt());
        JsonObject g = new JsonObject();
        g.addProperty("groupId", id + 1);
        g.addProperty("schoolId", schoolId);
        g.addProperty("groupName", name);
        g.addProperty("groupTypeId", 3);
        g.addProperty("createdBy", creatorId);
        g.addProperty("ownerList", "[" + creatorId + "]");
        g.addProperty("createdTime", now);
        g.addProperty("modifiedTime", now);
        g.addProperty("isDeleted", false);
        g.addProperty("isPinProtected", !pin.isEmpty());
        g.addProperty("groupPin", pin);
        g.addProperty("allowReply", false);
        s.store.add("chatGroups", g);
        JsonObject sub = new JsonObject();
        sub.addProperty("userId", String.valueOf(creatorId));
        sub.addProperty("groupId", id + 1);
        sub.addProperty("isSubscribed", true);
        sub.addProperty("modifiedTime", now);
        s.store.add("groupSubscriptions", sub);
        return g;
    }

    private JsonObject chatOf(String a, String b) {
        List<JsonObject> found = s.store.where("chats", o -> o.get("userA").getAsString().equals(a) && o.get("userB").getAsString().equals(b)
                || o.get("userA").getAsString().equals(b) && o.get("userB").getAsString().equals(a));
        if (!found.isEmpty()) return found.get(0);
        JsonObject chat = new JsonObject();
        chat.addProperty("chatId", s.store.nextId());
        chat.addProperty("userA", a);
        chat.addProperty("userB", b);
        chat.addProperty("allowReply", true);
        chat.addProperty("blockedBy", "");
        s.store.add("chats", chat);
        return chat;
    }

    /** Who received and who read a group message, from the members' acks (MessageStatusDto). */
    private JsonObject receipts(Req r) {
        String token = r.query.get("messageToken");
        JsonObject m = token == null ? null : s.store.first("groupMessages", "token", token);
        JsonArray received = new JsonArray();
        JsonArray read = new JsonArray();
        for (JsonObject ack : s.store.where("messageAcks", "message_token", String.valueOf(token))) {
            JsonObject who = new JsonObject();
            who.addProperty("userId", ack.get("user_id").getAsInt());
            who.add("timestamp", ack.get("timestamp"));
            String type = ack.has("ack_type") ? ack.get("ack_type").getAsString() : "";
            (type.contains("READ") ? read : received).add(who);
        }
        JsonObject out = new JsonObject();
        out.addProperty("messageToken", token);
        if (m != null) {
            out.add("groupId", m.get("groupId"));
            out.add("createdBy", m.get("createdBy"));
            out.add("id", m.get("messageId"));
        }
        out.add("receivedMessageAckEvents", received);
        out.add("readMessageAckEvents", read);
        return out;
    }

    /** The signed-in user of a command: by the accessToken header, else by its userId field. */
    private JsonObject user(StubServer.CommandCall c) {
        JsonObject u = s.store.first("users", "accessToken", c.req.header("accessToken"));
        if (u == null && c.get("accessToken") != null) u = s.store.first("users", "accessToken", c.get("accessToken"));
        if (u == null && c.get("userId") != null) u = s.store.first("users", "userId", c.get("userId"));
        return u;
    }

    private static boolean active(JsonObject sub) {
        return !sub.has("isSubscribed") || sub.get("isSubscribed").getAsBoolean();
    }

    /** The user's live subscription to the group, or null. */
    private JsonObject subscription(String uid, String groupId) {
        List<JsonObject> found = s.store.where("groupSubscriptions", o -> active(o)
                && o.get("userId").getAsString().equals(uid) && o.get("groupId").getAsString().equals(groupId));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean sameSchool(JsonObject g, JsonObject user) {
        return g.get("schoolId").getAsString().equals(user.get("schoolId").getAsString());
    }

    private static List<String> owners(JsonObject g) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(g.get("ownerList").getAsString()).getAsJsonArray()) out.add(e.getAsString());
        return out;
    }

    private boolean canPost(JsonObject g, JsonObject user) {
        String uid = user.get("userId").getAsString();
        if (owners(g).contains(uid) || "PRINCIPAL".equals(str(user, "relation")) && sameSchool(g, user)) return true;   // the school's principal too
        boolean subscribed = subscription(uid, g.get("groupId").getAsString()) != null;
        return subscribed && (g.get("groupTypeId").getAsInt() == 7 || g.has("allowReply") && g.get("allowReply").getAsBoolean());
    }

    private JsonArray subscribedIds(JsonObject user) {
        JsonArray ids = new JsonArray();
        for (JsonObject sub : s.store.where("groupSubscriptions", "userId", user.get("userId").getAsString())) {
            if (active(sub)) ids.add(sub.get("groupId").getAsInt());
        }
        return ids;
    }

    /** The group as the app stores it; the PIN only for its owners and the school. */
    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    /** The school's records of that collection named as asked (same name and kind), created when missing. */
    private JsonArray schoolRecords(String collection, String idField, JsonObject user, JsonArray asked) {
        String school = user.get("schoolId").getAsString();
        JsonArray out = new JsonArray();
        for (JsonElement e : asked) {
            JsonObject a = e.getAsJsonObject();
            String name = a.get("name").getAsString().trim();
            boolean pre = a.has("isPreSchool") && a.get("isPreSchool").getAsBoolean();
            JsonObject rec = null;
            for (JsonObject r : s.store.where(collection, "schoolId", school)) {
                boolean rPre = r.has("isPreSchool") && r.get("isPreSchool").getAsBoolean();
                if (name.equalsIgnoreCase(str(r, "name")) && pre == rPre) rec = r;
            }
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("schoolId", Integer.parseInt(school));
                rec.addProperty(idField, String.valueOf(1000 + s.store.nextId()));
                rec.addProperty("name", name);
                rec.addProperty("isPreSchool", pre);
                s.store.add(collection, rec);
            }
            out.add(rec);
        }
        return out;
    }

    private JsonObject groupJson(JsonObject g, JsonObject user) {
        JsonObject out = g.deepCopy();
        out.remove("schoolId");
        String id = g.get("groupId").getAsString();
        out.addProperty("groupMemberCount", s.store.where("groupSubscriptions", o -> active(o) && o.get("groupId").getAsString().equals(id)).size());
        boolean owner = owners(g).contains(user.get("userId").getAsString()) || "school".equals(user.get("type").getAsString());
        if (!owner) out.addProperty("groupPin", "");
        for (String flag : new String[]{"can_subscribe", "can_unsubscribe", "can_view_message", "is_visible"}) {
            if (!out.has(flag)) out.addProperty(flag, true);
        }
        if (!out.has("allowReply")) out.addProperty("allowReply", false);
        if (!out.has("nodeId")) out.addProperty("nodeId", "node-" + id);
        if (!out.has("xmppType")) out.addProperty("xmppType", 1);
        JsonArray names = new JsonArray();
        for (String o : owners(g)) {
            JsonObject u = s.store.first("users", "userId", o);
            if (u == null) continue;
            JsonObject n = new JsonObject();
            n.addProperty("userId", Integer.parseInt(o));
            n.add("firstName", u.get("firstName"));
            n.add("lastName", u.get("lastName"));
            n.add("roleId", u.get("roleId"));
            names.add(n);
        }
        out.add("ownerListWithName", names);
        return out;
    }

    private List<JsonObject> messagesOf(String groupId) {
        return s.store.where("groupMessages", "groupId", groupId);
    }

    /** The message with the token of the one before it in its group, so the app can fill gaps. */
    JsonObject withPrevious(JsonObject m) {
        JsonObject out = m.deepCopy();
        long at = m.get("createdTime").getAsLong();
        JsonObject prev = null;
        for (JsonObject o : messagesOf(m.get("groupId").getAsString())) {
            long t = o.get("createdTime").getAsLong();
            if (t < at && (prev == null || t > prev.get("createdTime").getAsLong())) prev = o;
        }
        if (prev != null) {
            out.add("previousMessageToken", prev.get("token"));
            out.add("previousMessageId", prev.get("messageId"));
        }
        return out;
    }

    private static List<String> ids(JsonElement list) {
        List<String> out = new ArrayList<>();
        if (list == null || list.isJsonNull()) return out;
        JsonElement parsed = list.isJsonPrimitive() ? JsonParser.parseString(list.getAsString()) : list;
        if (!parsed.isJsonArray()) {
            out.add(parsed.getAsString());
            return out;
        }
        for (JsonElement e : parsed.getAsJsonArray()) {
            out.add(e.isJsonObject() ? e.getAsJsonObject().get("groupId").getAsString() : e.getAsString());
        }
        return out;
    }

    /** The server's time format for messages (the app reads it with java.sql.Timestamp). */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(millis));
    }
}

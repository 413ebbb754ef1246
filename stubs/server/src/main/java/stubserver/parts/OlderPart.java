// Stand-in for the app's own backend (not available here): the calls of the older android.support screens.
package stubserver.parts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Part;
import stubserver.StubServer;

/**
 * The older message list and message window read a group's messages ("groupMessages", ChatPart's) in the older row
 * form: subject, description, createdTime, read status and a receipt id per message; opening a message reads its
 * details and, when asked, marks it read for the user (a READ ack in "messageAcks", as the current chat screens send).
 */
public final class OlderPart implements Part {
    @Override
    public void register(StubServer s) {

        // One message in the older detail form (a JSON string under messageDetails), with the sender's name.
        s.command("get-message-details", c -> {
            JsonObject m = s.store.first("groupMessages", "messageId", c.get("messageId"));
            if (m == null) return StubServer.fail("No such message");
            JsonObject user = user(s, c);
            if ("true".equals(c.get("markAsRead")) && user != null) markRead(s, m, user);
            JsonObject sender = s.store.first("users", "userId", str(m.get("createdBy")));
            JsonObject details = new JsonObject();
            details.addProperty("subject", str(m.get("subject")));
            details.add("description", m.get("description"));
            details.add("createdTime", m.get("createdTime"));
            details.addProperty("firstName", sender == null ? "" : str(sender.get("firstName")));
            details.addProperty("lastName", sender == null ? "" : str(sender.get("lastName")));
            JsonObject out = StubServer.ok();
            out.addProperty("messageDetails", details.toString());
            return out;
        });
    }

    /** A message of ChatPart's get-group-all-messages page in the older list's row form, for the user who asks. */
    public static JsonObject olderRow(StubServer s, JsonObject m, StubServer.CommandCall c) {
        JsonObject row = m.deepCopy();
        JsonObject user = user(s, c);
        row.addProperty("subject", str(m.get("subject")));
        row.addProperty("status", user != null && isRead(s, m, user) ? "read" : "unread");
        row.addProperty("messageReceiverId", (user == null ? "" : str(user.get("userId"))) + "-" + str(m.get("messageId")));
        return row;
    }

    /** The user's READ ack of the message, stored once. */
    static void markRead(StubServer s, JsonObject m, JsonObject user) {
        if (isRead(s, m, user)) return;
        JsonObject ack = new JsonObject();
        ack.add("message_token", m.get("token"));
        ack.add("user_id", user.get("userId"));
        ack.addProperty("ack_type", "READ");
        ack.addProperty("timestamp", System.currentTimeMillis());
        s.store.add("messageAcks", ack);
    }

    private static boolean isRead(StubServer s, JsonObject m, JsonObject user) {
        String userId = str(user.get("userId"));
        return s.store.where("messageAcks", "message_token", str(m.get("token"))).stream()
                .anyMatch(a -> userId.equals(str(a.get("user_id"))) && "READ".equals(str(a.get("ack_type"))));
    }

    private static JsonObject user(StubServer s, StubServer.CommandCall c) {
        JsonObject u = s.store.first("users", "accessToken", c.req.header("accessToken"));
        if (u == null && c.get("userId") != null) u = s.store.first("users", "userId", c.get("userId"));
        return u;
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}

// Stand-in for the app's own backend (not available here): one response.
package stubserver;

import com.google.gson.JsonElement;

/** A response: status, content type and body. */
public final class Resp {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Resp(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Resp json(int status, JsonElement json) {
        return text(status, "application/json; charset=utf-8", json.toString());
    }

    public static Resp json(JsonElement json) {
        return json(200, json);
    }

    /** The array, or 204 with no body when it is empty (where the app reads "none" from an empty reply). */
    public static Resp jsonOrNone(com.google.gson.JsonArray items) {
        return items.size() == 0 ? text(204, "application/json", "") : json(items);
    }

    public static Resp text(int status, String contentType, String text) {
        return new Resp(status, contentType, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}

// Stand-in for the app's own backend (not available here): one request as the handlers see it.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/** A request: method, path, path variables, query, form fields, headers and body. */
public final class Req {
    public final String method;
    public final String path;
    public final Map<String, String> vars;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final Map<String, String> headers;
    public final String body;
    /** The body as sent (an uploaded file's bytes). */
    public final byte[] bytes;

    Req(String method, String path, Map<String, String> vars, Map<String, String> query,
        Map<String, String> form, Map<String, String> headers, String body, byte[] bytes) {
        this.method = method;
        this.path = path;
        this.vars = vars;
        this.query = query;
        this.form = form;
        this.headers = headers;
        this.body = body;
        this.bytes = bytes;
    }

    /** The body parsed as a JSON object (empty when there is none). */
    public JsonObject json() {
        return body == null || body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    /** A header, case-insensitive. */
    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    /** The user id the app sends in its `access-key` header. */
    public String userId() {
        return header("access-key");
    }
}

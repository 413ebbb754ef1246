// Stand-in for the app's own backend (not available here): the server's state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/** Named collections of JSON objects, seeded from a data file; what one request stores, a later one reads. */
public final class Store {
    private final JsonObject data;
    private final AtomicLong ids = new AtomicLong(1000);

    Store(JsonObject data) {
        this.data = data;
    }

    static Store load(Path seed) throws IOException {
        JsonObject data = Files.exists(seed)
                ? JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        return new Store(data);
    }

    /** A fresh id, unique for this run. */
    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The collection of that name (created empty when missing). */
    public synchronized JsonArray all(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** A seed value that is not a collection (settings and the like). */
    public synchronized JsonElement value(String name) {
        return data.get(name);
    }

    public synchronized void add(String name, JsonObject item) {
        all(name).add(item);
    }

    /** Items of the collection that match. */
    public synchronized List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all(name)) {
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Items whose field equals the value (compared as text). */
    public List<JsonObject> where(String name, String field, String value) {
        return where(name, o -> o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value));
    }

    public JsonObject first(String name, String field, String value) {
        List<JsonObject> found = where(name, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Removes the items that match; returns how many went. */
    public synchronized int remove(String name, Predicate<JsonObject> test) {
        JsonArray list = all(name);
        int removed = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isJsonObject() && test.test(list.get(i).getAsJsonObject())) {
                list.remove(i);
                removed++;
            }
        }
        return removed;
    }
}

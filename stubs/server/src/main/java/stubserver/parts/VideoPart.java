// Stand-in for the app's own backend (not available here): the learning videos.
package stubserver.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Part;
import stubserver.Req;
import stubserver.Resp;
import stubserver.StubServer;

/** Subjects, topics and videos of a board and class; bookmarks, watched videos and ratings per viewer. */
public final class VideoPart implements Part {
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.route("GET", "/videos/master/get_subjects", r -> {
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject v : videos(r)) {
                String subject = v.get("subject").getAsString();
                if (seen.contains(subject)) continue;
                seen.add(subject);
                JsonObject o = new JsonObject();
                o.addProperty("subject", subject);
                o.addProperty("subjectIconUrl", "");
                out.add(o);
            }
            return Resp.json(out);
        });
        s.route("GET", "/videos/myvideos-topic", r -> {
            Map<String, JsonObject> topics = new LinkedHashMap<>();
            for (JsonObject v : videos(r)) {
                JsonObject t = topics.computeIfAbsent(v.get("topic").getAsString(), name -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("topicName", name);
                    o.addProperty("topicOrder", topics.size() + 1);
                    o.addProperty("numberOfVideos", 0);
                    o.addProperty("numberOfWatchedVideos", 0);
                    o.addProperty("videosLength", 0);
                    o.addProperty("watchedVideosTotalLength", 0);
                    return o;
                });
                t.addProperty("numberOfVideos", t.get("numberOfVideos").getAsInt() + 1);
                t.addProperty("videosLength", t.get("videosLength").getAsLong() + v.get("length").getAsLong());
                if (marked("videoWatched", r, v)) {
                    t.addProperty("numberOfWatchedVideos", t.get("numberOfWatchedVideos").getAsInt() + 1);
                    t.addProperty("watchedVideosTotalLength", t.get("watchedVideosTotalLength").getAsLong()
                            + v.get("length").getAsLong());
                }
            }
            JsonArray out = new JsonArray();
            topics.values().forEach(out::add);
            return Resp.json(out);
        });
        s.route("GET", "/videos/myvideos", r -> Resp.json(page(r, videos(r))));
        s.route("GET", "/videos/myvideos/{tenoVideoId}", r -> {
            JsonObject v = s.store.first("videos", "tenoVideoId", r.vars.get("tenoVideoId"));
            return v == null ? Resp.json(404, PrimePart.error("NOT_FOUND", "No such video")) : Resp.json(viewed(r, v));
        });
        s.route("GET", "/videos/mybookmarkedvideos", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : videos(r)) if (marked("videoBookmarks", r, v)) list.add(v);
            return Resp.json(page(r, list));
        });
        s.route("GET", "/videos/recommendedvideos", r -> {
            for (JsonObject v : videos(r)) if (!marked("videoWatched", r, v)) return Resp.json(viewed(r, v));
            return Resp.json(404, PrimePart.error("NOT_FOUND", "No recommended video"));
        });
        s.route("GET", "/videos/myvideos-assignment", r -> Resp.json(new JsonArray()));
        s.route("POST", "/videos/bookmark", r -> mark("videoBookmarks", r, true));
        s.route("DELETE", "/videos/bookmark", r -> mark("videoBookmarks", r, false));
        s.route("POST", "/videos/addtowatched", r -> mark("videoWatched", r, true));
        s.route("POST", "/videos/ratevideo", r -> {
            JsonObject body = r.json();
            s.store.remove("videoRatings", o -> o.get("key").getAsString().equals(key(r, body.get("videoId").getAsString())));
            JsonObject o = new JsonObject();
            o.addProperty("key", key(r, body.get("videoId").getAsString()));
            o.add("rating", body.get("rating"));
            s.store.add("videoRatings", o);
            return Resp.text(200, "application/json", "{}");
        });
    }

    /** The videos of the asked board, class (and subject, topic when given), in their order. */
    private List<JsonObject> videos(Req r) {
        return s.store.where("videos", v -> v.get("board").getAsString().equals(r.query.get("board"))
                && v.get("standard").getAsString().equals(r.query.get("standard"))
                && (r.query.get("subject") == null || v.get("subject").getAsString().equals(r.query.get("subject")))
                && (r.query.get("topic") == null || v.get("topic").getAsString().equals(r.query.get("topic"))));
    }

    private JsonArray page(Req r, List<JsonObject> list) {
        int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
        int size = Integer.parseInt(r.query.getOrDefault("size", "20"));
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) out.add(viewed(r, list.get(i)));
        return out;
    }

    /** The video as this viewer sees it: bookmarked, watched, own rating. */
    private JsonObject viewed(Req r, JsonObject v) {
        JsonObject out = v.deepCopy();
        out.addProperty("isBookmarked", marked("videoBookmarks", r, v));
        out.addProperty("isWatched", marked("videoWatched", r, v));
        JsonObject rating = s.store.first("videoRatings", "key", key(r, v.get("tenoVideoId").getAsString()));
        out.addProperty("myRating", rating == null ? 0 : rating.get("rating").getAsFloat());
        return out;
    }

    private static String key(Req r, String videoId) {
        return r.userId() + "/" + videoId;
    }

    private boolean marked(String collection, Req r, JsonObject v) {
        return s.store.first(collection, "video", v.get("tenoVideoId").getAsString() + "@" + r.userId()) != null;
    }

    private Resp mark(String collection, Req r, boolean on) {
        JsonObject body = r.json();
        String id = body.get("videoId").getAsString() + "@" + r.userId();
        s.store.remove(collection, o -> o.get("video").getAsString().equals(id));
        if (on) {
            JsonObject o = body.deepCopy();
            o.addProperty("video", id);
            s.store.add(collection, o);
        }
        return Resp.text(200, "application/json", "{}");
    }
}

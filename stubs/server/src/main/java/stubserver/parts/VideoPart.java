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
        // The boards and classes that have videos (the teacher's preference picker).
        s.route("GET", "/videos/master/get_board_and_standard", r -> {
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject v : s.store.where("videos", v -> true)) {
                String key = v.get("board").getAsString() + "/" + v.get("standard").getAsString();
                if (seen.contains(key)) continue;
                seen.add(key);
                JsonObject o = new JsonObject();
                o.add("board", v.get("board"));
                o.add("standard", v.get("standard"));
                o.add("displayStandard", v.get("standard"));
                out.add(o);
            }
            return Resp.json(out);
        });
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
        s.route("GET", "/videos/mybookmarkedvideos", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : videos(r)) if (marked("videoBookmarks", r, v)) list.add(v);
            return Resp.json(page(r, list));
        });
        s.route("GET", "/videos/recommendedvideos", r -> {
            for (JsonObject v : videos(r)) if (!marked("videoWatched", r, v)) return Resp.json(viewed(r, v));
            return Resp.json(404, PrimePart.error("NOT_FOUND", "No recommended video"));
        });
        // A registered test's practice: the videos of the topics asked (as WorksheetsPart reads them).
        s.route("GET", "/videos/seriesait/recommend", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : WorksheetsPart.ofAskedTopics(s, r, "videos")) out.add(viewed(r, v));
            return Resp.json(out);
        });
        // The player's "more videos": the other videos of the playing one's board and class, its topic first.
        s.route("GET", "/videos/videoplaylist", r -> {
            JsonObject playing = s.store.first("videos", "tenoVideoId", r.query.get("tenoVideoId"));
            if (playing == null) return Resp.json(404, PrimePart.error("NOT_FOUND", "No such video"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : s.store.where("videos", v -> v.get("board").equals(playing.get("board"))
                    && v.get("standard").equals(playing.get("standard")) && !v.equals(playing))) {
                if (v.get("topic").equals(playing.get("topic"))) list.add(0, v); else list.add(v);
            }
            return Resp.json(page(r, list));
        });
        // The teacher's topics of the preferred board, class and subject, and which videos of a topic they shared.
        s.route("GET", "/videos/myvideos-share/topic", r -> {
            Map<String, JsonObject> topics = new LinkedHashMap<>();
            for (JsonObject v : videos(r)) {
                JsonObject t = topics.computeIfAbsent(v.get("topic").getAsString(), name -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("topicName", name);
                    o.addProperty("topicOrder", topics.size() + 1);
                    o.addProperty("numberOfVideos", 0);
                    o.addProperty("numberOfSharedVideos", 0);
                    o.addProperty("isSharedCountFetched", false);
                    return o;
                });
                t.addProperty("numberOfVideos", t.get("numberOfVideos").getAsInt() + 1);
            }
            JsonArray out = new JsonArray();
            topics.values().forEach(out::add);
            return Resp.json(out);
        });
        s.route("GET", "/videos/myvideos-topic/share-videos", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : videos(r)) {
                boolean shared = !s.store.where("videoAssignments", a -> a.get("videoId").equals(v.get("tenoVideoId"))
                        && a.get("assignerID").getAsString().equals(r.userId())).isEmpty();
                if (shared) {
                    JsonObject o = new JsonObject();
                    o.add("videoId", v.get("tenoVideoId"));
                    out.add(o);
                }
            }
            return Resp.json(out);
        });
        // What this teacher shared (newest first), and the groups one video went to.
        s.route("GET", "/videos/my-shared-videos", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : videos(r)) {
                if (!s.store.where("videoAssignments", a -> a.get("videoId").equals(v.get("tenoVideoId"))
                        && a.get("assignerID").getAsString().equals(r.userId())).isEmpty()) list.add(0, v);
            }
            return Resp.json(page(r, list));
        });
        s.route("GET", "/videos/myvideos/share-groups", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : s.store.where("videoAssignments", a -> a.get("videoId").getAsString().equals(r.query.get("videoId"))
                    && a.get("assignerID").getAsString().equals(r.userId()))) {
                JsonObject g = s.store.first("chatGroups", "groupId", a.get("groupID").getAsString());
                JsonObject o = new JsonObject();
                o.add("groupId", a.get("groupID"));
                o.add("groupName", g == null ? null : g.get("groupName"));
                out.add(o);
            }
            return Resp.json(out);
        });
        // One video by id, after the paths above that it would match too (the first matching route answers).
        s.route("GET", "/videos/myvideos/{tenoVideoId}", r -> {
            JsonObject v = s.store.first("videos", "tenoVideoId", r.vars.get("tenoVideoId"));
            return v == null ? Resp.json(404, PrimePart.error("NOT_FOUND", "No such video")) : Resp.json(viewed(r, v));
        });
        // Search of the class's videos by subject, topic or title: suggestions, then the results in sections (no body
        // when nothing matches).
        s.route("GET", "/videos/suggest", r -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, String> m : matches(r, r.query.get("text"), null).entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("searchKey", r.query.get("text"));
                o.addProperty("title", m.getKey().substring(m.getKey().indexOf(':') + 1));
                o.addProperty("type", m.getKey().substring(0, m.getKey().indexOf(':')));
                out.add(o);
            }
            return Resp.json(out);
        });
        s.route("GET", "/videos/keysearch", r -> {
            Map<String, JsonObject> sections = new LinkedHashMap<>();
            for (Map.Entry<String, String> m : matches(r, r.query.get("text"), r.query.get("seltext")).entrySet()) {
                String type = m.getKey().substring(0, m.getKey().indexOf(':'));
                JsonObject section = sections.computeIfAbsent(type, t -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", t.equals("SUBJECT") ? "Subjects" : t.equals("TOPIC") ? "Topics" : "Videos");
                    o.addProperty("type", t);
                    o.add("items", new JsonArray());
                    return o;
                });
                JsonObject v = s.store.first("videos", "tenoVideoId", m.getValue());
                JsonObject item = new JsonObject();
                item.addProperty("title", m.getKey().substring(m.getKey().indexOf(':') + 1));
                item.addProperty("type", type);
                item.add("subject", v.get("subject"));
                if (type.equals("TITLE")) item.add("video-id", v.get("tenoVideoId"));
                section.getAsJsonArray("items").add(item);
            }
            JsonArray out = new JsonArray();
            sections.values().forEach(out::add);
            return Resp.jsonOrNone(out);
        });
        // Video homework: what teachers shared to the groups the child is in (groupSubscriptions' childList), newest first.
        s.route("GET", "/videos/myvideos-assignment", r -> {
            String child = r.query.get("child-id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : s.store.where("videoAssignments", a -> s.store.where("groupSubscriptions", g ->
                    g.get("groupId").getAsString().equals(a.get("groupID").getAsString()) && g.has("childList")
                    && g.get("childList").getAsString().matches(".*\\b" + child + "\\b.*")).size() > 0)) {
                list.add(0, a);
            }
            int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
            int size = Integer.parseInt(r.query.getOrDefault("size", "20"));
            JsonArray out = new JsonArray();
            for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
                JsonObject a = list.get(i).deepCopy();
                JsonObject v = s.store.first("videos", "tenoVideoId", a.remove("videoId").getAsString());
                a.addProperty("childID", Integer.parseInt(child));
                a.add("video", viewed(r, v));
                out.add(a);
            }
            return Resp.json(out);
        });
        // A teacher shares a video to groups (groupMap: group name -> group id): each group gets it as homework.
        s.route("POST", "/videos/myvideos-share-bulk", r -> {
            JsonObject body = r.json();
            if (s.store.first("videos", "tenoVideoId", body.get("videoId").getAsString()) == null) {
                return Resp.json(404, PrimePart.error("NOT_FOUND", "No such video"));
            }
            for (String group : body.getAsJsonObject("groupMap").keySet()) {
                JsonObject a = new JsonObject();
                a.addProperty("videoAssignmentID", 7100 + s.store.where("videoAssignments", x -> true).size() + 1);
                a.add("assignerID", body.get("userId"));
                a.add("assignerRole", body.get("role"));
                a.addProperty("groupID", body.getAsJsonObject("groupMap").get(group).getAsInt());
                a.addProperty("shareDate", String.valueOf(System.currentTimeMillis()));   // the app reads epoch ms
                a.add("videoId", body.get("videoId"));
                s.store.add("videoAssignments", a);
            }
            return Resp.text(200, "application/json", "{}");
        });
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

    /** "TYPE:name" -> a video id, for subjects (unless the query names one), topics and titles of the class
     *  containing the text (or equal to the picked suggestion), in that order. */
    private Map<String, String> matches(Req r, String text, String picked) {
        String t = text == null ? "" : text.trim().toLowerCase();
        Map<String, String> out = new LinkedHashMap<>();
        for (String[] field : new String[][] {{"SUBJECT", "subject"}, {"TOPIC", "topic"}, {"TITLE", "videoTitle"}}) {
            if (field[0].equals("SUBJECT") && r.query.get("subject") != null) continue;
            for (JsonObject v : videos(r)) {
                String name = v.get(field[1]).getAsString();
                boolean hit = picked != null ? name.equalsIgnoreCase(picked) : !t.isEmpty() && name.toLowerCase().contains(t);
                if (hit) out.putIfAbsent(field[0] + ":" + name, v.get("tenoVideoId").getAsString());
            }
        }
        return out;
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
        if (out.has("hlsVideoUrl") && !out.get("hlsVideoUrl").isJsonNull()) {
            out.addProperty("hlsVideoUrl", encrypt(out.get("hlsVideoUrl").getAsString()));
        }
        out.addProperty("isBookmarked", marked("videoBookmarks", r, v));
        out.addProperty("isWatched", marked("videoWatched", r, v));
        JsonObject rating = s.store.first("videoRatings", "key", key(r, v.get("tenoVideoId").getAsString()));
        out.addProperty("myRating", rating == null ? 0 : rating.get("rating").getAsFloat());
        return out;
    }

    /** The stream address as the app receives it: AES (ECB, PKCS5 - the JDK's "AES") under the app's key, Base64;
     *  the app's SecurityHelper.decrypt reverses exactly this. */
    static String encrypt(String url) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    "PLACEHOLDER_KEY0".getBytes(java.nio.charset.StandardCharsets.US_ASCII), "AES"));
            return java.util.Base64.getEncoder().encodeToString(
                    c.doFinal(url.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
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
            o.addProperty("markedAt", System.currentTimeMillis());   // when: the principal's watched report (HomePart)
            s.store.add(collection, o);
        }
        return Resp.text(200, "application/json", "{}");
    }
}

// Stand-in for the app's own backend (not available here): bus tracking (routes, journeys, parents' routes and messages).
package stubserver.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.Part;
import stubserver.Req;
import stubserver.Resp;
import stubserver.StubServer;

/**
 * Bus tracking: the school's routes ("busRoutes", each with its bus and driver), journeys a driver runs on them
 * ("busJourneys", each with its location points), the routes parents follow ("parentRoutes"), drivers' profiles
 * ("busDrivers") and parents' complaints to the school ("busMessages").
 */
public final class BusPart implements Part {
    private static final String[] ROUTE_KEYS = {"school-id", "bus-number", "bus-registration-number", "route-detail-id",
            "diver-route-bus-mapping-id", "route-name", "driver-name", "driver-mobile-number", "route-id"};

    @Override
    public void register(StubServer s) {
        // Seed journeys are dated relative to today ("days-ago").
        for (JsonObject j : s.store.where("busJourneys", o -> o.has("days-ago"))) {
            j.addProperty("journey-date", LocalDate.now().minusDays(j.remove("days-ago").getAsInt()).toString());
        }

        // Driver home: the journey of each type the driver has not ended yet.
        s.route("GET", "/infra/bustracking/route/journey-status", r -> {
            JsonObject user = user(s, r);
            if (user == null) return unauthorized();
            JsonObject byType = new JsonObject();
            for (JsonObject route : driverRoutes(s, user)) {
                JsonObject j = latestJourney(s, route);
                if (j != null && !"ENDED".equals(status(j))) byType.add(j.get("journey-type").getAsString(), journeyDto(s, j, false));
            }
            JsonArray out = new JsonArray();
            if (byType.size() > 0) out.add(byType);
            return Resp.json(out);
        });

        // A driver's routes, or every route of the school for a school user; each with its latest journey.
        s.route("GET", "/infra/bustracking/school/route-details", r -> {
            JsonObject user = user(s, r);
            if (user == null) return unauthorized();
            List<JsonObject> routes = "driver".equals(type(user)) ? driverRoutes(s, user)
                    : s.store.where("busRoutes", "school-id", r.query.get("schoolId"));
            JsonArray out = new JsonArray();
            for (JsonObject route : routes) out.add(routeDto(s, route, null));
            return Resp.json(out);
        });

        // Every route of the school, marked when the calling parent already follows it.
        s.route("GET", "/infra/bustracking/school-route/{schoolId}", r -> {
            JsonObject user = user(s, r);
            if (user == null) return unauthorized();
            JsonArray out = new JsonArray();
            for (JsonObject route : s.store.where("busRoutes", "school-id", r.vars.get("schoolId"))) {
                JsonObject dto = routeDto(s, route, null);
                dto.addProperty("route-already-added-by-parent", mapping(s, user.get("userId").getAsString(), route) != null);
                out.add(dto);
            }
            return Resp.json(out);
        });

        // The routes a parent follows.
        s.route("GET", "/infra/bustracking/school-route/{schoolId}/{userId}", r -> {
            if (user(s, r) == null) return unauthorized();
            return Resp.json(savedRoutes(s, r.vars.get("schoolId"), r.vars.get("userId")));
        });

        s.route("POST", "/infra/bustracking/create/parent-route", r -> {
            if (user(s, r) == null) return unauthorized();
            JsonObject body = r.json();
            String school = body.get("school-id").getAsString();
            String userId = body.get("user-id").getAsString();
            JsonArray wanted = body.getAsJsonArray("route-request-dto-list");
            if (wanted == null || wanted.size() == 0) return Resp.json(400, StubServer.fail("no routes"));
            for (JsonElement e : wanted) {
                String routeId = e.getAsJsonObject().get("route-id").getAsString();
                JsonObject route = s.store.first("busRoutes", "route-id", routeId);
                if (route == null || !route.get("school-id").getAsString().equals(school)) {
                    return Resp.json(404, StubServer.fail("no such route " + routeId));
                }
                if (mapping(s, userId, route) != null) continue;
                JsonObject m = new JsonObject();
                m.addProperty("parent-route-mapping-id", s.store.nextId());
                m.addProperty("school-id", school);
                m.addProperty("user-id", userId);
                m.addProperty("route-id", routeId);
                s.store.add("parentRoutes", m);
            }
            return Resp.json(savedRoutes(s, school, userId));
        });

        s.route("DELETE", "/infra/bustracking/delete-parent-route-mapping", r -> {
            if (user(s, r) == null) return unauthorized();
            String userId = r.userId();
            List<String> ids = new ArrayList<>();
            for (String id : r.query.getOrDefault("parentRouteMappingIds", "").split(",")) {
                if (!id.trim().isEmpty()) ids.add(id.trim());
            }
            int gone = s.store.remove("parentRoutes", m -> ids.contains(m.get("parent-route-mapping-id").getAsString())
                    && m.get("user-id").getAsString().equals(userId));
            return gone == 0 ? Resp.json(404, StubServer.fail("no such mapping")) : new Resp(200, "application/json", new byte[0]);
        });

        // A parent's complaint: kept as an unread message for the school.
        s.route("POST", "/infra/bustracking/create/parent-complaint", r -> {
            if (user(s, r) == null) return unauthorized();
            JsonObject body = r.json();
            String text = body.has("message") ? body.get("message").getAsString().trim() : "";
            if (text.isEmpty()) return Resp.json(400, StubServer.fail("message missing"));
            JsonObject m = new JsonObject();
            m.addProperty("id", s.store.nextId());
            m.addProperty("school-id", body.get("school-id").getAsString());
            m.addProperty("user-id", r.userId());
            m.addProperty("created-date", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .format(java.time.LocalDateTime.now(java.time.ZoneOffset.UTC)));
            m.addProperty("date", LocalDate.now().toString());
            m.addProperty("message", text);
            m.addProperty("message-read-by-admin", false);
            for (String[] k : new String[][]{{"parent-name", "parent-name"}, {"parent-mobile-number", "parent-mobile-number"},
                    {"mobile-number", "parent-mobile-number"}, {"driver-name", "driver-name"},
                    {"driver-mobile-number", "driver-mobile-number"}, {"bus-no", "bus-no"},
                    {"bus-registration-number", "bus-registration-number"}, {"route-journey-details-id", "route-journey-details-id"},
                    {"route-name", "route-name"}}) {
                if (body.has(k[1])) m.add(k[0], body.get(k[1]));
            }
            s.store.add("busMessages", m);
            JsonObject route = s.store.first("busRoutes", "route-name", m.has("route-name") ? m.get("route-name").getAsString() : "");
            return Resp.json(route != null ? routeDto(s, route, null) : new JsonObject());
        });

        s.route("GET", "/infra/bustracking/{schoolId}/parent-message", r -> {
            if (user(s, r) == null) return unauthorized();
            List<JsonObject> all = s.store.where("busMessages", "school-id", r.vars.get("schoolId"));
            JsonArray list = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) list.add(all.get(i));
            JsonObject out = new JsonObject();
            out.addProperty("total-unread-message-count", unread(all));
            out.add("parent-message-response-list", list);
            return Resp.json(out);
        });

        s.route("GET", "/infra/bustracking/{schoolId}/read-unread/parent-message", r -> {
            if (user(s, r) == null) return unauthorized();
            return Resp.text(200, "application/json", String.valueOf(unread(s.store.where("busMessages", "school-id", r.vars.get("schoolId")))));
        });

        s.route("GET", "/infra/bustracking/parent-message/{schoolId}/{messageId}", r -> {
            if (user(s, r) == null) return unauthorized();
            JsonObject m = s.store.first("busMessages", "id", r.vars.get("messageId"));
            if (m == null || !m.get("school-id").getAsString().equals(r.vars.get("schoolId"))) return Resp.json(404, StubServer.fail("no such message"));
            return Resp.json(m);
        });

        s.route("PUT", "/infra/bustracking/update/{schoolId}/parent-message", r -> {
            if (user(s, r) == null) return unauthorized();
            JsonObject m = s.store.first("busMessages", "id", r.query.get("parentComplaintIds"));
            if (m == null) return Resp.json(404, StubServer.fail("no such message"));
            m.addProperty("message-read-by-admin", true);
            return new Resp(200, "application/json", new byte[0]);
        });

        // The route picker of the drive history: a driver's routes (by their bus mapping), a school's every route.
        s.route("GET", "/infra/bustracking/school/{schoolId}/user-route", r -> {
            JsonObject user = user(s, r);
            if (user == null) return unauthorized();
            boolean driver = "driver".equals(type(user));
            JsonArray out = new JsonArray();
            for (JsonObject route : driver ? driverRoutes(s, user) : s.store.where("busRoutes", "school-id", r.vars.get("schoolId"))) {
                JsonObject o = new JsonObject();
                o.add("route-id", route.get(driver ? "diver-route-bus-mapping-id" : "route-id"));
                o.add("route-name", route.get("route-name"));
                out.add(o);
            }
            return Resp.json(out);
        });

        // Journeys between two dates, grouped by date (newest first): one route, all routes, or the days a route did not run.
        s.route("GET", "/infra/bustracking/route/history", r -> {
            if (user(s, r) == null) return unauthorized();
            // The app sends "dd-MM-yyyy HH:mm:ss"; the window ends before the end date's midnight.
            LocalDate from = day(r.query.get("startDate"));
            LocalDate to = day(r.query.get("endDate")).minusDays(1);
            String mappingId = r.query.get("diverRouteBusMappingId");
            String routeId = r.query.get("routeId");
            String type = r.query.get("type");
            Map<String, JsonArray> byDate = new TreeMap<>((a, b) -> b.compareTo(a));
            for (JsonObject j : s.store.where("busJourneys", "school-id", r.query.get("schoolId"))) {
                LocalDate d = LocalDate.parse(j.get("journey-date").getAsString());
                if (d.isBefore(from) || d.isAfter(to)) continue;
                JsonObject route = s.store.first("busRoutes", "route-id", j.get("route-id").getAsString());
                if (mappingId != null && !route.get("diver-route-bus-mapping-id").getAsString().equals(mappingId)) continue;
                if (routeId != null && !"allRoutes".equals(type) && !route.get("route-id").getAsString().equals(routeId)) continue;
                JsonObject item = historyItem(j);
                item.add("route-name", route.get("route-name"));
                item.add("diver-route-bus-mapping-id", route.get("diver-route-bus-mapping-id"));
                byDate.computeIfAbsent(d.toString(), k -> new JsonArray()).add(item);
            }
            if ("absent".equals(type)) {
                Map<String, JsonArray> absent = new TreeMap<>((a, b) -> b.compareTo(a));
                for (LocalDate d = to; !d.isBefore(from); d = d.minusDays(1)) {
                    if (!byDate.containsKey(d.toString())) absent.put(d.toString(), new JsonArray());
                }
                byDate = absent;
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
                JsonObject day = new JsonObject();
                day.add(e.getKey(), e.getValue());
                out.add(day);
            }
            return Resp.json(out);
        });

        s.route("GET", "/infra/bustracking/route/journey-details", r -> {
            if (user(s, r) == null) return unauthorized();
            JsonObject j = s.store.first("busJourneys", "route-journey-details-id", r.query.get("routeJourneyId"));
            if (j == null) return Resp.json(404, StubServer.fail("no such journey"));
            return Resp.json(journeyDto(s, j, true));
        });

        // A driver starts a journey on one of his routes; the first point is its start.
        s.route("POST", "/infra/bustracking/route/start-journey", r -> {
            JsonObject user = user(s, r);
            if (user == null) return unauthorized();
            JsonObject body = r.json();
            String mappingId = body.get("diver-route-bus-mapping-id").getAsString();
            JsonObject route = s.store.first("busRoutes", "diver-route-bus-mapping-id", mappingId);
            if (route == null) return Resp.json(404, StubServer.fail("no such route"));
            JsonObject running = latestJourney(s, route);
            if (running != null && !"ENDED".equals(status(running))) return Resp.json(409, StubServer.fail("journey already running"));
            JsonObject j = new JsonObject();
            j.addProperty("route-journey-details-id", s.store.nextId());
            j.add("route-id", route.get("route-id"));
            j.add("school-id", route.get("school-id"));
            j.addProperty("user-id", user.get("userId").getAsString());
            j.add("journey-date", body.get("journey-date"));
            j.add("journey-type", body.get("journey-type"));
            j.add("points", new JsonArray());
            s.store.add("busJourneys", j);
            addPoint(j, body);
            notifyParents(s, j);
            return Resp.json(journeyDto(s, j, true));
        });

        s.route("POST", "/infra/bustracking/route/update-journey/locations/{journeyId}", r -> {
            if (user(s, r) == null) return unauthorized();
            JsonObject j = s.store.first("busJourneys", "route-journey-details-id", r.vars.get("journeyId"));
            if (j == null) return Resp.json(404, StubServer.fail("no such journey"));
            if ("ENDED".equals(status(j))) return Resp.json(409, StubServer.fail("journey ended"));
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) addPoint(j, e.getAsJsonObject());
            if (!"RUNNING".equals(status(j))) notifyParents(s, j);
            return Resp.json(journeyDto(s, j, true));
        });

        s.route("GET", "/infra/bustracking/driver/profile", r -> {
            if (user(s, r) == null) return unauthorized();
            JsonObject d = s.store.first("busDrivers", "driver-mobile-number", r.query.get("mobileNumber"));
            return d == null ? Resp.json(404, StubServer.fail("no such driver")) : Resp.json(d);
        });

        // The object store (S3 stand-in, "busObjects"): the app asks for a one-time upload URL for a key of a bucket, then PUTs the file.
        s.route("POST", "/infra/application/objstore", r -> {
            String key = r.query.get("objId"), bucket = r.query.get("bucketName");
            if (key == null || bucket == null) return Resp.json(400, StubServer.fail("object id and bucket required"));
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(s.store.nextId()));
            o.addProperty("bucket", bucket);
            o.addProperty("key", key);
            o.addProperty("uploaded", false);
            s.store.add("busObjects", o);
            JsonObject data = new JsonObject();
            // The upload URL is just this server's /objstore/{id} path, with no signature and no
            // expiry, unlike an S3 presigned URL, which carries both and stops working after its
            // expiry time.
            data.addProperty("uploadURL", "https://api.app.example/objstore/" + o.get("id").getAsString());
            JsonObject out = StubServer.ok();
            out.add("data", data);
            return Resp.json(out);
        });
        s.route("PUT", "/objstore/{id}", r -> {
            JsonObject o = s.store.first("busObjects", "id", r.vars.get("id"));
            // The second PUT to the same id and any empty body are refused with a plain-text 403
            // "AccessDenied". An S3 presigned PUT URL can be reused until it expires and accepts a
            // zero-byte object, and S3 returns its errors as an XML document.
            if (o == null || o.get("uploaded").getAsBoolean() || r.body == null || r.body.isEmpty()) return Resp.text(403, "text/plain", "AccessDenied");
            o.addProperty("uploaded", true);
            o.addProperty("size", r.body.length());
            o.addProperty("contentType", String.valueOf(r.header("Content-Type")));
            o.addProperty("data", java.util.Base64.getEncoder().encodeToString(r.bytes));
            return Resp.text(200, "text/plain", "");
        });
        // A stored object read back from its bucket's own host (<bucket>.s3.ap-south-1.amazonaws.com/<key>, mapped here by
        // the test hosts files), as the driver's licence photo view loads it.
        s.route("GET", "/production/**", r -> {
            String host = String.valueOf(r.header("Host")), key = r.path.substring(1);
            String bucket = host.contains(".s3.") ? host.substring(0, host.indexOf(".s3.")) : "";
            JsonObject o = s.store.where("busObjects", b -> b.get("bucket").getAsString().equals(bucket)
                    && b.get("key").getAsString().equals(key) && b.has("data")).stream().reduce((a, b) -> b).orElse(null);
            if (o == null) return Resp.text(404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>");
            String type = o.get("contentType").getAsString();
            return new Resp(200, "null".equals(type) ? "application/octet-stream" : type, java.util.Base64.getDecoder().decode(o.get("data").getAsString()));
        });

        s.route("PUT", "/infra/bustracking/update/driver/profile/{driverDetailId}", r -> {
            if (user(s, r) == null) return unauthorized();
            JsonObject d = s.store.first("busDrivers", "driver-detail-id", r.vars.get("driverDetailId"));
            String licence = r.query.get("driverLicence");
            if (d == null) return Resp.json(404, StubServer.fail("no such driver"));
            if (licence == null || licence.isBlank()) return Resp.json(400, StubServer.fail("licence missing"));
            String key = "production/" + d.get("school-id").getAsString() + "/" + licence;
            if (s.store.where("busObjects", o -> o.get("key").getAsString().equals(key) && o.get("uploaded").getAsBoolean()).isEmpty()) {
                return Resp.json(400, StubServer.fail("licence photo not uploaded"));
            }
            d.addProperty("driver-licence", licence);
            return Resp.json(d);
        });
    }

    private static Resp unauthorized() {
        return Resp.json(401, StubServer.fail("not signed in"));
    }

    private static LocalDate day(String text) {
        String d = text.trim().split(" ")[0];
        return d.matches("\\d{2}-\\d{2}-\\d{4}")
                ? LocalDate.parse(d, java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")) : LocalDate.parse(d);
    }

    private static JsonObject user(StubServer s, Req r) {
        String token = r.header("accessToken");
        return token == null ? null : s.store.first("users", "accessToken", token);
    }

    private static String type(JsonObject user) {
        return user.has("type") ? user.get("type").getAsString() : "";
    }

    private static List<JsonObject> driverRoutes(StubServer s, JsonObject user) {
        return s.store.where("busRoutes", "driver-mobile-number", user.get("phone").getAsString());
    }

    private static JsonObject mapping(StubServer s, String userId, JsonObject route) {
        for (JsonObject m : s.store.where("parentRoutes", "user-id", userId)) {
            if (m.get("route-id").getAsString().equals(route.get("route-id").getAsString())) return m;
        }
        return null;
    }

    private static JsonArray savedRoutes(StubServer s, String schoolId, String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject m : s.store.where("parentRoutes", "user-id", userId)) {
            if (!m.get("school-id").getAsString().equals(schoolId)) continue;
            JsonObject route = s.store.first("busRoutes", "route-id", m.get("route-id").getAsString());
            if (route != null) out.add(routeDto(s, route, m));
        }
        return out;
    }

    /** The newest journey of a route (highest id), or null. */
    private static JsonObject latestJourney(StubServer s, JsonObject route) {
        JsonObject latest = null;
        for (JsonObject j : s.store.where("busJourneys", "route-id", route.get("route-id").getAsString())) {
            if (latest == null || j.get("route-journey-details-id").getAsLong() > latest.get("route-journey-details-id").getAsLong()) latest = j;
        }
        return latest;
    }

    private static String status(JsonObject journey) {
        JsonArray points = journey.getAsJsonArray("points");
        return points.size() == 0 ? null : points.get(points.size() - 1).getAsJsonObject().get("status").getAsString();
    }

    /**
     * What the server hands to the push service when a journey's status changes: an OPEN_BUS_TRACKER push with the journey
     * to each parent who saved the route ("pushes"; the push service itself is outside, a test delivers them to the app).
     */
    private static void notifyParents(StubServer s, JsonObject j) {
        JsonObject dto = journeyDto(s, j, false);
        JsonArray points = j.getAsJsonArray("points");
        JsonObject last = points.get(points.size() - 1).getAsJsonObject();
        for (JsonObject m : s.store.where("parentRoutes", "route-id", j.get("route-id").getAsString())) {
            JsonObject data = new JsonObject();
            data.addProperty("title", dto.get("route-name").getAsString());
            data.addProperty("body", status(j) + ": " + last.get("location").getAsString());
            data.addProperty("click_action", "OPEN_BUS_TRACKER");
            data.addProperty("busRouteDto", dto.toString());
            JsonObject p = new JsonObject();
            p.addProperty("to", m.get("user-id").getAsString());
            p.add("data", data);
            s.store.add("pushes", p);
        }
    }

    private static void addPoint(JsonObject journey, JsonObject point) {
        JsonObject p = new JsonObject();
        p.add("route-journey-details-id", journey.get("route-journey-details-id"));
        p.add("location", point.get("location"));
        p.add("time", point.get("time"));
        p.add("status", point.get("status"));
        journey.getAsJsonArray("points").add(p);
    }

    /** A route as BusRoutesDto, with its latest journey's id, type and status. */
    private static JsonObject routeDto(StubServer s, JsonObject route, JsonObject mapping) {
        JsonObject dto = new JsonObject();
        for (String k : ROUTE_KEYS) if (route.has(k)) dto.add(k, route.get(k));
        dto.add("route-details-id", route.get("route-detail-id"));
        dto.addProperty("route-already-added-by-parent", mapping != null);
        if (mapping != null) dto.add("parent-route-mapping-id", mapping.get("parent-route-mapping-id"));
        JsonObject j = latestJourney(s, route);
        if (j != null) {
            dto.add("route-journey-details-id", j.get("route-journey-details-id"));
            dto.add("journey-type", j.get("journey-type"));
            dto.add("journey-date", j.get("journey-date"));
            String status = status(j);
            if (status != null) dto.addProperty("lattest-bus-route-status", status);
        }
        return dto;
    }

    private static JsonObject journeyDto(StubServer s, JsonObject j, boolean withPoints) {
        JsonObject route = s.store.first("busRoutes", "route-id", j.get("route-id").getAsString());
        JsonObject dto = new JsonObject();
        for (String k : ROUTE_KEYS) if (route.has(k)) dto.add(k, route.get(k));
        dto.add("route-details-id", route.get("route-detail-id"));
        dto.add("route-journey-details-id", j.get("route-journey-details-id"));
        dto.add("journey-type", j.get("journey-type"));
        dto.add("journey-date", j.get("journey-date"));
        String status = status(j);
        if (status != null) dto.addProperty("lattest-bus-route-status", status);
        dto.addProperty("route-already-added-by-parent", false);
        if (withPoints) dto.add("route-location-response-dto-list", j.getAsJsonArray("points").deepCopy());
        return dto;
    }

    /** A journey as RouteJourneyDto in the history: its start and end points. */
    private static JsonObject historyItem(JsonObject j) {
        JsonArray points = j.getAsJsonArray("points");
        JsonObject o = new JsonObject();
        o.add("route-journey-details-id", j.get("route-journey-details-id"));
        o.add("id", j.get("route-journey-details-id"));
        o.add("journey-date", j.get("journey-date"));
        o.add("journey-type", j.get("journey-type"));
        o.add("school-id", j.get("school-id"));
        if (points.size() > 0) {
            JsonObject first = points.get(0).getAsJsonObject();
            JsonObject last = points.get(points.size() - 1).getAsJsonObject();
            o.add("start-location", first.get("location"));
            o.add("start-location-time", first.get("time"));
            o.add("end-location", last.get("location"));
            o.add("end-location-time", last.get("time"));
            o.add("location", last.get("location"));
            o.add("time", last.get("time"));
            o.add("status", last.get("status"));
        }
        return o;
    }

    private static int unread(List<JsonObject> messages) {
        int n = 0;
        for (JsonObject m : messages) if (!m.get("message-read-by-admin").getAsBoolean()) n++;
        return n;
    }
}

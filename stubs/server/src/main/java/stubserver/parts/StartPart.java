// Stand-in for the app's own backend (not available here): the calls of the app's start.
package stubserver.parts;

import com.google.gson.JsonObject;

import stubserver.Part;
import stubserver.Resp;
import stubserver.StubServer;

/** Server status (maintenance), device registration for pushes, and a school's configuration. */
public final class StartPart implements Part {
    @Override
    public void register(StubServer s) {
        // 503 with a message while the "maintenance" setting holds one; a test may set it through /__stub/maintenance.
        s.route("GET", "/api-status", r -> {
            JsonObject m = s.store.first("settings", "name", "maintenance");
            if (m == null) return Resp.json(StubServer.ok());
            JsonObject body = new JsonObject();
            body.addProperty("msg", m.get("value").getAsString());
            return Resp.json(503, body);
        });
        s.route("POST", "/__stub/maintenance", r -> {
            s.store.remove("settings", o -> o.get("name").getAsString().equals("maintenance"));
            String msg = r.query.get("msg");
            if (msg != null) {
                JsonObject m = new JsonObject();
                m.addProperty("name", "maintenance");
                m.addProperty("value", msg);
                s.store.add("settings", m);
            }
            return Resp.json(StubServer.ok());
        });

        s.command("add-device", c -> {
            String user = c.get("userId");
            String device = c.get("deviceId");
            s.store.remove("devices", d -> d.get("deviceId").getAsString().equals(device));
            JsonObject d = new JsonObject();
            d.addProperty("userId", user);
            d.addProperty("deviceId", device);
            d.addProperty("deviceType", c.get("deviceType"));
            s.store.add("devices", d);
            return StubServer.ok();
        });
        s.command("remove-device", c -> {
            int gone = s.store.remove("devices", d -> d.get("deviceId").getAsString().equals(c.get("deviceId")));
            return gone > 0 ? StubServer.ok() : StubServer.fail("no such device");
        });

        // The school's feature switches, from the schools of the seed data.
        s.route("GET", "/infra/school/config", r -> {
            JsonObject school = s.store.first("schools", "schoolId", r.query.get("school-id"));
            if (school == null) return Resp.json(404, StubServer.fail("no such school"));
            JsonObject config = new JsonObject();
            config.addProperty("school-id", school.get("schoolId").getAsInt());
            for (String key : new String[]{"is-invitation-allowed", "is-send-message-allowed", "is-worksheet-allowed",
                    "is-video-allowed", "is-bus-tracking-allowed"}) {
                config.addProperty(key, school.has(key) && school.get(key).getAsBoolean());
            }
            config.add("school-logo-file-name", school.get("logo"));
            return Resp.json(config);
        });
    }
}

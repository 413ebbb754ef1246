// Stand-in for the app's own backend (not available here): the shared, app-wide calls.
package stubserver.parts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import stubserver.Part;
import stubserver.Resp;
import stubserver.StubServer;

/**
 * App versions (force upgrade), a school's enable-payment stages, profile edits, last login and the daily active
 * ping of a user, and the error mails the app sends.
 */
public final class InfraPart implements Part {
    @Override
    public void register(StubServer s) {
        // The version code the app should at least have, per device type ("appVersions" of the seed data).
        s.command("check-for-force-upgrade", c -> {
            JsonObject version = s.store.first("appVersions", "deviceType", c.get("deviceType"));
            if (version == null) return StubServer.fail("no version for " + c.get("deviceType"));
            JsonObject out = StubServer.ok();
            out.add("recommendedVersion", version.get("recommendedVersion"));
            return out;
        });

        // A school's payment setup: enabled once all three stages are complete.
        s.command("get-payment-stages", c -> stagesOf(s, c.get("schoolId")));
        s.command("update-payment-stages", c -> {
            JsonObject stages = s.store.first("paymentStages", "schoolId", c.get("schoolId"));
            if (stages == null) {
                stages = new JsonObject();
                stages.addProperty("schoolId", c.get("schoolId"));
                s.store.add("paymentStages", stages);
            }
            JsonObject stage = c.command.getAsJsonObject("stage");
            synchronized (s.store) {
                for (String key : stage.keySet()) stages.add(key, stage.get(key));
                // An uploaded document completes its stage: PAN card 1, cancelled cheque 2, declaration form 3.
                String doc = stage.has("documentName") ? stage.get("documentName").getAsString() : "";
                String done = "Pan Card".equals(doc) ? "isStage1Complete" : "Cancelled Cheque".equals(doc) ? "isStage2Complete"
                        : "Schedule C".equals(doc) ? "isStage3Complete" : null;
                if (done != null) stages.addProperty(done, true);
            }
            return stagesOf(s, c.get("schoolId"));
        });

        // Profile edits change the stored user (and the parent's children).
        s.command("edit-user-profile", c -> {
            // The profile screens send the fields in a "userDetails" object (the user by its id there or by the
            // accessToken header); registration sends them at the top level with the userId.
            JsonObject fields = c.command.has("userDetails") && c.command.get("userDetails").isJsonObject()
                    ? c.command.getAsJsonObject("userDetails") : c.command;
            String id = c.get("userId") != null ? c.get("userId")
                    : fields.has("userId") ? fields.get("userId").getAsString() : null;
            JsonObject user = id != null ? s.store.first("users", "userId", id)
                    : s.store.first("users", "accessToken", c.req.header("accessToken"));
            if (user == null) return StubServer.fail("no such user");
            copyFields(s, fields, user, "command", "userId", "callFrom", "childrenDetails");
            // The teacher's editor sends its class mapping as an array; the user keeps it as JSON text, as seeded.
            if (user.has("standardDivisionMapping") && user.get("standardDivisionMapping").isJsonArray()) {
                user.addProperty("standardDivisionMapping", user.get("standardDivisionMapping").toString());
            }
            if (c.command.has("childrenDetails")) {
                JsonElement children = c.command.get("childrenDetails");
                if (children.isJsonPrimitive()) children = JsonParser.parseString(children.getAsString());
                for (JsonElement e : children.getAsJsonArray()) {
                    JsonObject given = e.getAsJsonObject();
                    JsonObject child = given.has("childId")
                            ? s.store.first("children", "childId", given.get("childId").getAsString()) : null;
                    if (child != null) copyFields(s, given, child, "childId", "parentId");
                }
            }
            JsonObject out = StubServer.ok();
            out.addProperty("userDetails", LoginPart.userDetails(s, user).toString());
            return out;
        });
        s.command("edit-school-profile", c -> {
            JsonObject school = s.store.first("schools", "schoolId", c.get("schoolId"));
            if (school == null) return StubServer.fail("no such school");
            copyFields(s, c.command, school, "command", "userId", "schoolId", "callFrom");
            return StubServer.ok();
        });

        // A parent's children (the choose-child dialog), from the "children" of the seed data.
        s.route("GET", "/infra/profiles/users/{userId}/children", r -> {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (JsonObject c : s.store.where("children", "parentId", r.vars.get("userId"))) {
                JsonObject child = new JsonObject();
                child.addProperty("child-id", c.get("childId").getAsInt());
                child.add("first-name", c.get("firstName"));
                child.add("last-name", c.get("lastName"));
                child.add("board", c.get("board"));
                child.add("standard-id", c.get("standardId"));
                child.add("standard-name", c.get("standardName"));
                child.add("roll-no", c.get("rollNumber"));
                out.add(child);
            }
            return Resp.json(out);
        });

        // Last logins and daily active pings, kept as sent; the ping answers the time it was stored.
        s.route("POST", "/infra/teno/users/{userId}/last-login", r -> {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            body.addProperty("userId", r.vars.get("userId"));
            s.store.add("lastLogins", body);
            return Resp.json(StubServer.ok());
        });
        s.route("POST", "/infra/teno/users/{userId}/active-ping", r -> {
            JsonObject ping = new JsonObject();
            ping.addProperty("userId", r.vars.get("userId"));
            ping.addProperty("timeStamp", System.currentTimeMillis());
            s.store.add("activePings", ping);
            JsonObject out = StubServer.ok();
            out.add("timeStamp", ping.get("timeStamp"));
            return Resp.json(out);
        });

        // Whether a user's local data must be reset: a reset queued for the user ("cacheResets", with its time) is
        // answered once (status 1 and the time), and marked answered; with none pending the status is 0.
        s.route("POST", "/infra/cache/status", r -> {
            String userId = r.json().get("userId").getAsString();
            List<JsonObject> pending = s.store.where("cacheResets", o -> o.get("userId").getAsString().equals(userId)
                    && !o.has("answered"));
            JsonObject data = new JsonObject();
            data.addProperty("status", pending.isEmpty() ? 0 : 1);
            data.addProperty("time", pending.isEmpty() ? 0L : pending.get(0).get("time").getAsLong());
            if (!pending.isEmpty()) {
                synchronized (s.store) {
                    pending.get(0).addProperty("answered", System.currentTimeMillis());
                }
            }
            JsonObject out = StubServer.ok();
            out.add("data", data);
            return Resp.json(out);
        });

        // The error mail of ErrorReportProvider.sendErrorMail: kept, readable by the support desk (tests).
        s.route("POST", "/utility/sendemail", r -> {
            String command = r.form.get("command");
            if (command == null) return Resp.json(400, StubServer.fail("no command"));
            s.store.add("errorMails", JsonParser.parseString(command).getAsJsonObject());
            return Resp.json(StubServer.ok());
        });
    }

    private static JsonObject stagesOf(StubServer s, String schoolId) {
        JsonObject stages = s.store.first("paymentStages", "schoolId", schoolId);
        JsonObject out = StubServer.ok();
        boolean all = true;
        for (String key : new String[]{"isStage1Complete", "isStage2Complete", "isStage3Complete"}) {
            boolean done = stages != null && stages.has(key) && stages.get(key).getAsBoolean();
            out.addProperty(key, done);
            all &= done;
        }
        if (stages != null && stages.has("businessFilingStatus")) out.add("businessFilingStatus", stages.get("businessFilingStatus"));
        out.addProperty("isPaymentEnabled", all);
        return out;
    }

    private static void copyFields(StubServer s, JsonObject from, JsonObject to, String... skip) {
        java.util.Set<String> skipped = java.util.Set.of(skip);
        synchronized (s.store) {
            for (String key : from.keySet()) if (!skipped.contains(key)) to.add(key, from.get(key));
        }
    }
}

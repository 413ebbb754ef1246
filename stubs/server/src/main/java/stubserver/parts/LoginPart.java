// Stand-in for the app's own backend (not available here): login by mobile number and one-time password.
package stubserver.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import stubserver.Part;
import stubserver.Resp;
import stubserver.StubServer;

/**
 * OTP login (generate-otp, verify-otp-v3) against the "users" of the seed data, the numbers schools have
 * listed ("schoolContacts") for users not yet registered, and the user-account profile of school users.
 */
public final class LoginPart implements Part {
    /** Fields of a user record that stay on the server. */
    private static final String[] SERVER_ONLY = {"relation", "deactivated"};

    @Override
    public void register(StubServer s) {
        // Sends an OTP by SMS (the stand-in's log); numbers of countries the service does not cover are not eligible.
        s.command("generate-otp", c -> {
            String mobile = c.get("mobileNumber");
            if (mobile == null || mobile.isBlank()) return StubServer.fail("mobile number missing");
            JsonObject out = StubServer.ok();
            boolean eligible = !s.store.where("countries", "countryCode", code(c)).isEmpty();
            out.addProperty("eligibleUser", eligible);
            if (eligible) s.deliverOtp(mobile);
            return out;
        });

        s.command("verify-otp-v3", c -> {
            String mobile = c.get("mobileNumber");
            String sent = mobile == null ? null : s.otpFor(mobile);
            if (sent == null || !sent.equals(c.get("enteredOtp"))) return StubServer.fail("Invalid OTP");
            JsonObject out = StubServer.ok();
            out.addProperty("isVerified", true);
            // A signed-in user (the app adds its userId) verifying a number no one holds: a change of mobile number
            // from the profile; the number becomes the user's.
            JsonObject self = c.get("userId") == null ? null : s.store.first("users", "userId", c.get("userId"));
            JsonObject holder = findUser(s, mobile, code(c));
            // A number another user holds is taken: refused, and the signed-in user stays itself.
            if (self != null && holder != null && holder != self) return withCode(StubServer.fail("number already registered"), "202");
            if (self != null && holder == null) {
                synchronized (s.store) {
                    self.addProperty("phone", mobile);
                    self.addProperty("countryCode", code(c));
                }
            }
            JsonObject user = findUser(s, mobile, code(c));
            if (user != null && user.has("deactivated") && user.get("deactivated").getAsBoolean()) {
                return withCode(StubServer.fail("user deactivated"), "409");
            }
            out.addProperty("isRegistered", user != null);
            if (user != null) {
                out.addProperty("userDetails", userDetails(s, user).toString());
                return out;
            }
            List<JsonObject> contacts = s.store.where("schoolContacts",
                    o -> o.get("phone").getAsString().equals(mobile) && o.get("countryCode").getAsString().equals(code(c)));
            if (contacts.isEmpty()) return out;
            JsonObject first = contacts.get(0);
            JsonObject details = new JsonObject();
            details.add("firstName", first.get("firstName"));
            details.add("lastName", first.get("lastName"));
            details.add("roleId", first.get("roleId"));
            out.add("userDetails", details);
            JsonArray schools = new JsonArray();
            for (JsonObject contact : contacts) {
                JsonObject school = s.store.first("schools", "schoolId", contact.get("schoolId").getAsString());
                if (school == null) continue;
                JsonObject sd = new JsonObject();
                sd.add("schoolId", school.get("schoolId"));
                sd.add("schoolName", school.get("name"));
                sd.add("roleId", contact.get("roleId"));
                sd.add("firstName", contact.get("firstName"));
                sd.add("lastName", contact.get("lastName"));
                sd.addProperty("subscriberLimitExceeded", String.valueOf(limitExceeded(s, school)));
                schools.add(sd);
            }
            out.addProperty("schoolData", schools.toString());
            return out;
        });

        // Whether a number already belongs to a user (change of mobile number).
        s.command("duplicate-phone-check", c -> {
            JsonObject out = StubServer.ok();
            out.addProperty("isRegistered", findUser(s, c.get("mobileNumber"), code(c)) != null);
            return out;
        });

        // The school's PINs (students/parents and teachers), synced after login.
        s.command("get-school-pins", c -> {
            JsonObject school = s.store.first("schools", "schoolId", String.valueOf(c.get("schoolId")));
            if (school == null) return StubServer.fail("no such school");
            JsonObject out = StubServer.ok();
            out.add("schoolPin", school.get("schoolPin"));
            out.add("teachersPin", school.get("teachersPin"));
            if (school.has("isAttendanceEnabled")) out.add("isAttendanceEnabled", school.get("isAttendanceEnabled"));
            // Group (multi-user) chat: on where the school allows its users to send messages.
            out.addProperty("mucStatus", school.has("is-send-message-allowed") && school.get("is-send-message-allowed").getAsBoolean());
            return out;
        });

        // The school's classes (standards) and divisions.
        s.command("get-std-div", c -> {
            String school = c.get("schoolId");
            JsonObject out = StubServer.ok();
            JsonArray standards = new JsonArray();
            s.store.where("standards", "schoolId", school).forEach(standards::add);
            JsonArray divisions = new JsonArray();
            s.store.where("divisions", "schoolId", school).forEach(divisions::add);
            out.add("standards", standards);
            out.add("divisions", divisions);
            return out;
        });
        s.route("GET", "/infra/teno/master/standard", r -> {
            JsonObject out = StubServer.ok();
            out.add("data", s.store.all("masterStandards"));
            return Resp.json(out);
        });

        // Registers the verified number as a parent (with children), student or teacher of the school.
        s.command("register-user-v1", c -> {
            String mobile = c.get("phone");
            String type = c.get("type");
            String sent = mobile == null ? null : s.otpFor(mobile);
            if (sent == null || !sent.equals(c.get("enteredOtp"))) return StubServer.fail("number not verified");
            if (findUser(s, mobile, code(c)) != null) return StubServer.fail("number already registered");
            if (type == null || !java.util.Set.of("parent", "student", "teacher", "school", "driver").contains(type)) {
                JsonObject out = StubServer.fail("invalid role");
                out.addProperty("errorCode", "415");
                return out;
            }
            JsonObject school = s.store.first("schools", "schoolId", String.valueOf(c.get("schoolId")));
            if (school == null) return StubServer.fail("no such school");
            if (limitExceeded(s, school)) {
                JsonObject out = StubServer.ok();
                out.addProperty("errorCode", "424");
                out.addProperty("isTncAccepted", "false");   // no one registered, nothing accepted
                return out;
            }
            String id = String.valueOf(s.store.nextId());
            JsonObject user = new JsonObject();
            user.addProperty("userId", id);
            user.addProperty("type", type);
            user.addProperty("roleId", roleId(type));
            for (String key : new String[]{"firstName", "lastName", "email", "birthDate", "rollNumber"}) {
                if (c.command.has(key) && !c.command.get(key).isJsonNull()) user.add(key, c.command.get(key));
            }
            user.addProperty("phone", mobile);
            user.addProperty("countryCode", code(c));
            user.addProperty("schoolId", school.get("schoolId").getAsString());
            user.add("schoolName", school.get("name"));
            user.addProperty("accessToken", "at-" + id);
            user.add("state", school.get("state"));
            user.add("region", school.get("city"));
            user.addProperty("pincode", c.get("postal_code") != null ? c.get("postal_code") : school.get("pincode").getAsString());
            user.addProperty("isTncAccepted", String.valueOf(c.get("isTncAccepted")));
            user.addProperty("tncVersion", "1");
            if ("teacher".equals(type)) {
                user.addProperty("createGroupsAccess", true);
                user.add("teachersPin", school.get("teachersPin"));
                if (c.command.has("standardDivisionMapping")) {
                    user.addProperty("standardDivisionMapping", c.command.get("standardDivisionMapping").toString());
                }
            }
            JsonElement mapping = c.command.get("student_standardDivisionMapping");
            if ("student".equals(type) && mapping != null && mapping.isJsonObject()) {
                for (String key : new String[]{"standardId", "standardName", "divisionId", "divisionName", "board"}) {
                    if (mapping.getAsJsonObject().has(key)) user.add(key, mapping.getAsJsonObject().get(key));
                }
            }
            if (c.command.has("groupId")) user.add("groupId", c.command.get("groupId"));
            s.store.add("users", user);
            if ("driver".equals(type)) {   // a driver's profile with the licence photo he uploaded (bus tracking)
                JsonObject driver = new JsonObject();
                driver.addProperty("driver-detail-id", s.store.nextId());
                driver.add("driver-licence", c.command.get("drivingLicenseName"));
                driver.addProperty("driver-mobile-number", mobile);
                driver.addProperty("driver-name", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
                driver.add("school-id", school.get("schoolId"));
                s.store.add("busDrivers", driver);
            }
            if ("parent".equals(type) && c.command.has("childList") && c.command.get("childList").isJsonArray()) {
                for (JsonElement e : c.command.getAsJsonArray("childList")) {
                    JsonObject child = e.getAsJsonObject().deepCopy();
                    child.addProperty("childId", String.valueOf(s.store.nextId()));
                    child.addProperty("parentId", id);
                    s.store.add("children", child);
                }
            }
            JsonObject out = userDetails(s, user);
            StubServer.ok().entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
            return out;
        });

        // A school PIN: the teachers' PIN for a teacher, the school PIN for parents and students.
        s.command("verify-pin", c -> {
            String pin = c.get("pin");
            if (pin == null || pin.isBlank()) return withCode(StubServer.fail("PIN missing"), "101");
            if (findUser(s, c.get("mobileNumber"), code(c)) != null) {
                return withCode(StubServer.fail("number already registered"), "202");
            }
            String key = "teacher".equals(c.get("type")) ? "teachersPin" : "schoolPin";
            List<JsonObject> schools = s.store.where("schools", key, pin.toUpperCase());
            if (schools.isEmpty()) return withCode(StubServer.fail("invalid PIN"), "150");
            JsonObject out = StubServer.ok();
            out.addProperty("schoolId", schools.get(0).get("schoolId").getAsString());
            out.add("schoolName", schools.get(0).get("name"));
            return out;
        });

        // A user without a PIN names the school: kept for the team to contact it.
        s.command("user-dropoff", c -> {
            if (c.get("schoolName") == null || c.get("schoolName").isBlank()) return StubServer.fail("school name missing");
            JsonObject d = c.command.deepCopy();
            d.remove("command");
            d.addProperty("dropoffId", s.store.nextId());
            s.store.add("dropoffs", d);
            return StubServer.ok();
        });

        // The school's class groups (registration's group picker asks with a GET and the command in the query).
        s.route("GET", "/TenoJava/controller.do", r -> {
            JsonObject command = com.google.gson.JsonParser.parseString(r.query.getOrDefault("command", "{}")).getAsJsonObject();
            if (!command.has("command") || !"get-class-groups".equals(command.get("command").getAsString())) {
                return Resp.json(404, StubServer.fail("unknown command"));
            }
            String school = command.has("schoolId") ? command.get("schoolId").getAsString() : "";
            JsonArray groups = new JsonArray();
            for (JsonObject g : s.store.where("classGroups", "schoolId", school)) {
                JsonObject group = new JsonObject();
                group.add("id", g.get("id"));
                group.add("name", g.get("name"));
                groups.add(group);
            }
            JsonObject out = StubServer.ok();
            out.add("classGroups", groups);
            return Resp.json(out);
        });

        s.route("POST", "/user-account/migration/school-admin",
                r -> migrate(s, r, "ADMIN", "principal-mobile-no", "PRINCIPAL"));
        s.route("POST", "/user-account/migration/school-principal",
                r -> migrate(s, r, "PRINCIPAL", "admin-mobile-no", "ADMIN"));

        // The account of a school user (admin or principal), or 204 while the user has none.
        s.route("GET", "/user-account/migration/profile", r -> {
            JsonObject user = s.store.first("users", "accessToken", r.header("accessToken"));
            if (user == null) return Resp.json(401, StubServer.fail("not signed in"));
            if (!user.has("relation")) return new Resp(204, "application/json", new byte[0]);
            return Resp.json(account(s, user));
        });
    }

    /**
     * A school user of the older login takes an account as admin (inviting the principal, whose number is required)
     * or as principal (inviting the admin, optional). A number that already belongs to a user gives 409.
     */
    private static Resp migrate(StubServer s, stubserver.Req r, String role, String invitedKey, String invitedRole) {
        JsonObject user = s.store.first("users", "accessToken", r.header("accessToken"));
        if (user == null || !"school".equals(user.get("type").getAsString())) {
            return Resp.json(401, StubServer.fail("not a school user"));
        }
        JsonObject body = r.json();
        String invited = body.has(invitedKey) && !body.get(invitedKey).isJsonNull() ? body.get(invitedKey).getAsString() : null;
        if (invited != null && invited.endsWith(".0")) invited = invited.substring(0, invited.length() - 2);
        if (invited != null && findUser(s, invited, "91") != null) return Resp.json(409, StubServer.fail("number exists"));
        user.addProperty("relation", role);
        if (invited != null) {
            JsonObject invitation = new JsonObject();
            invitation.addProperty("schoolId", user.get("schoolId").getAsString());
            invitation.addProperty("role", invitedRole);
            invitation.addProperty("phone", invited);
            invitation.addProperty("invitedBy", user.get("userId").getAsString());
            s.store.add("schoolInvitations", invitation);
        }
        return Resp.json(account(s, user));
    }

    static String code(StubServer.CommandCall c) {
        String code = c.get("countryCode");
        return code == null ? "91" : code.replace("+", "");
    }

    static JsonObject withCode(JsonObject out, String errorCode) {
        out.addProperty("errorCode", errorCode);
        return out;
    }

    static int roleId(String type) {
        switch (type) {
            case "school": return 1;
            case "teacher": return 2;
            case "parent": return 3;
            case "student": return 4;
            default: return 7;
        }
    }

    /** The registered user with that number, or null. */
    static JsonObject findUser(StubServer s, String mobile, String countryCode) {
        for (JsonObject u : s.store.where("users", "phone", mobile)) {
            if (!u.has("countryCode") || u.get("countryCode").getAsString().equals(countryCode)) return u;
        }
        return null;
    }

    /** The user as the app stores it after login: the record, with a parent's children as a JSON text. */
    static JsonObject userDetails(StubServer s, JsonObject user) {
        JsonObject details = user.deepCopy();
        for (String key : SERVER_ONLY) details.remove(key);
        // The PIN parents and students join the user's school with (invitations carry it).
        JsonObject school = user.has("schoolId") ? s.store.first("schools", "schoolId", user.get("schoolId").getAsString()) : null;
        if (school != null) details.add("schoolPin", school.get("schoolPin"));
        if (user.get("roleId").getAsInt() == 3) {
            JsonArray children = new JsonArray();
            for (JsonObject child : s.store.where("children", "parentId", user.get("userId").getAsString())) {
                children.add(child);
            }
            details.addProperty("childList", children.toString());
        }
        if (user.get("roleId").getAsInt() == 2) {
            // A teacher's academic profile (boards, classes, subjects), kept by ProfilePart.
            JsonArray boards = new JsonArray();
            for (JsonObject t : s.store.where("teacherProfiles", "userId", user.get("userId").getAsString())) {
                JsonObject b = t.deepCopy();
                b.remove("userId");
                boards.add(b);
            }
            details.add("teacherProfileMapping", boards);
        }
        return details;
    }

    /** Whether the school has as many registered users as its plan allows. */
    static boolean limitExceeded(StubServer s, JsonObject school) {
        if (!school.has("subscriberLimit")) return false;
        int users = s.store.where("users", "schoolId", school.get("schoolId").getAsString()).size();
        return users >= school.get("subscriberLimit").getAsInt();
    }

    /** A school user's account: its relation (ADMIN or PRINCIPAL) and the school's owners. */
    static JsonObject account(StubServer s, JsonObject user) {
        String id = user.get("userId").getAsString();
        JsonObject relation = new JsonObject();
        relation.addProperty("account-relation-id", Integer.parseInt(id) * 10);
        relation.addProperty("account-relation-refresh-token", "rr-" + id);
        relation.addProperty("account-relation-token", "rt-" + id);
        relation.add("role", user.get("relation"));
        JsonArray relations = new JsonArray();
        relations.add(relation);
        JsonArray owners = new JsonArray();
        for (JsonObject o : s.store.where("users", "schoolId", user.get("schoolId").getAsString())) {
            JsonElement role = o.get("relation");
            if (role == null) continue;
            JsonObject owner = new JsonObject();
            owner.add("first-name", o.get("firstName"));
            owner.add("last-name", o.get("lastName"));
            owner.addProperty("phone-no", Long.parseLong(o.get("phone").getAsString()));
            owner.add("role", role);
            owners.add(owner);
        }
        JsonObject account = new JsonObject();
        account.addProperty("account-id", Integer.parseInt(id));
        account.addProperty("account-refresh-token", "ar-" + id);
        account.addProperty("account-token", "ac-" + id);
        account.add("relations", relations);
        account.add("school-owners", owners);
        return account;
    }
}

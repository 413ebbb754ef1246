// Stand-in for the app's own backend (not available here): profiles, help, rating and referral rewards.
package stubserver.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Part;
import stubserver.Req;
import stubserver.Resp;
import stubserver.StubServer;

/**
 * User and child profiles ("users", "children"), a teacher's boards, classes and subjects ("teacherProfiles";
 * boards from "boards"), the issues users report ("reportedIssues"), ratings ("ratings") and the
 * rewards of referral codes ("referralConversions").
 */
public final class ProfilePart implements Part {
    @Override
    public void register(StubServer s) {
        s.route("GET", "/infra/profiles/users/{userId}", r -> {
            JsonObject user = owner(s, r);
            return user == null ? Resp.json(401, StubServer.fail("unknown token")) : Resp.json(profileOf(s, user));
        });
        s.route("PUT", "/infra/profiles/users/{userId}", r -> {
            JsonObject user = owner(s, r);
            if (user == null) return Resp.json(401, StubServer.fail("unknown token"));
            JsonObject body = r.json();
            String[][] keys = {{"first-name", "firstName"}, {"last-name", "lastName"}, {"email", "email"},
                    {"pincode", "pincode"}, {"phone", "phone"}, {"country-code", "countryCode"},
                    {"roll-no", "rollNumber"}, {"board", "board"}, {"standard-id", "standardId"},
                    {"standard-name", "standardName"}, {"enrollment-id", "enrollmentId"}};
            synchronized (s.store) {
                for (String[] k : keys) if (body.has(k[0]) && !body.get(k[0]).isJsonNull()) user.add(k[1], body.get(k[0]));
            }
            return Resp.json(profileOf(s, user));
        });
        s.route("DELETE", "/infra/profiles/users/{userId}", r -> {
            JsonObject user = owner(s, r);
            if (user == null) return Resp.json(401, StubServer.fail("unknown token"));
            s.store.remove("users", u -> u == user);
            return Resp.json(StubServer.ok());
        });
        // Delete account: the user leaves the school.
        s.route("DELETE", "/infra/teno/school/{schoolId}/user/{userId}", r -> {
            int n = s.store.remove("users", u -> r.vars.get("userId").equals(str(u, "userId"))
                    && r.vars.get("schoolId").equals(str(u, "schoolId")));
            return n == 0 ? Resp.json(404, StubServer.fail("no such user")) : Resp.json(StubServer.ok());
        });

        // The asked users of the signed-in user's school (the user's own entry when it asks for itself), as login gives them.
        s.command("get-user-details", c -> {
            JsonObject me = s.store.first("users", "accessToken", c.req.header("accessToken"));
            if (me == null && c.get("accessToken") != null) me = s.store.first("users", "accessToken", c.get("accessToken"));
            if (me == null) return StubServer.fail("not signed in");
            JsonArray users = new JsonArray();
            for (JsonElement id : c.command.getAsJsonArray("userList")) {
                JsonObject u = s.store.first("users", "userId", id.getAsString());
                if (u == null || !java.util.Objects.equals(str(u, "schoolId"), str(me, "schoolId"))) continue;
                JsonObject details = LoginPart.userDetails(s, u);
                details.remove("accessToken");
                users.add(details);
            }
            JsonObject out = StubServer.ok();
            out.add("userList", users);
            return out;
        });

        // A parent's children: add, edit, remove (listed by InfraPart's GET .../children).
        s.route("POST", "/infra/profiles/users/{userId}/children", r -> {
            if (owner(s, r) == null) return Resp.json(401, StubServer.fail("unknown token"));
            JsonObject child = new JsonObject();
            child.addProperty("childId", String.valueOf(s.store.nextId()));
            child.addProperty("parentId", r.vars.get("userId"));
            copyChild(s, r.json(), child);
            s.store.add("children", child);
            return Resp.json(childOf(child));
        });
        s.route("PUT", "/infra/profiles/users/{userId}/children/{childId}", r -> {
            if (owner(s, r) == null) return Resp.json(401, StubServer.fail("unknown token"));
            JsonObject child = child(s, r);
            if (child == null) return Resp.json(404, StubServer.fail("no such child"));
            copyChild(s, r.json(), child);
            return Resp.json(childOf(child));
        });
        s.route("DELETE", "/infra/profiles/users/{userId}/children/{childId}", r -> {
            if (owner(s, r) == null) return Resp.json(401, StubServer.fail("unknown token"));
            JsonObject child = child(s, r);
            if (child == null) return Resp.json(404, StubServer.fail("no such child"));
            s.store.remove("children", c -> c == child);
            return Resp.json(StubServer.ok());
        });

        // Boards (the subjects of a board's class come from WorksheetsPart's questions).
        s.route("GET", "/cms/allboards", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.store.all("boards")) {
                JsonObject b = new JsonObject();
                b.add("code", e.getAsJsonObject().get("code"));
                b.add("name", e.getAsJsonObject().get("name"));
                out.add(b);
            }
            return Resp.json(out);
        });

        // A teacher's academic profile: one entry per board.
        s.route("POST", "/infra/profiles/teachers/{userId}", r -> saveBoard(s, r));
        registerFeedback(s);
        s.route("PUT", "/infra/profiles/teachers/{userId}", r -> saveBoard(s, r));
        s.route("DELETE", "/infra/profiles/teachers/{userId}", r -> {
            if (owner(s, r) == null) return Resp.json(401, StubServer.fail("unknown token"));
            int n = s.store.remove("teacherProfiles", p -> r.vars.get("userId").equals(str(p, "userId"))
                    && boardCode(p).equals(r.query.get("board-code")));
            return n == 0 ? Resp.json(404, StubServer.fail("no such board")) : Resp.json(StubServer.ok());
        });
    }

    /** Help's report of an issue (the support desk's mail) and the rating a user gives (Rate us). */
    private static void registerFeedback(StubServer s) {
        s.route("POST", "/infra/teno/utils/issues", r -> {
            JsonObject mail = r.json();
            if (!mail.has("emailTo") || !mail.has("text")) return Resp.json(400, StubServer.fail("emailTo and text wanted"));
            s.store.add("reportedIssues", mail);
            return Resp.json(StubServer.ok());
        });
        // Refer and earn: the users who joined Prime with the user's referral code (seeded "referralConversions" and paid
        // Prime transactions that used the code's coupon), and the rewards they earned it; nothing (204) before the first.
        s.route("GET", "/prime/referrals/converted", r -> {
            JsonObject code = s.store.first("referralCodes", "userId", r.userId());
            if (code == null) return Resp.json(404, PrimePart.error("NOT_FOUND", "No referral code"));
            JsonArray users = new JsonArray();
            for (JsonObject c : s.store.where("referralConversions", "referrerId", r.userId())) {
                JsonObject u = new JsonObject();
                u.add("first-name", c.get("firstName"));
                u.add("last-name", c.get("lastName"));
                u.add("onboard-time", c.get("onboardTime"));
                u.add("user-id", c.get("userId"));
                users.add(u);
            }
            java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            for (JsonObject tx : s.store.where("primeTransactions", t -> "SUCCESS".equals(str(t, "txStatus"))
                    && code.get("coupon-code").getAsString().equals(str(t, "couponCode")))) {
                JsonObject payer = s.store.first("users", "userId", str(tx, "userId"));
                JsonObject u = new JsonObject();
                u.add("first-name", payer.get("firstName"));
                u.add("last-name", payer.get("lastName"));
                u.addProperty("onboard-time", iso.format(new java.util.Date(tx.get("createdAt").getAsLong())));
                u.addProperty("user-id", Integer.parseInt(str(payer, "userId")));
                users.add(u);
            }
            if (users.size() == 0) return Resp.text(204, "application/json", "");
            JsonObject reward = new JsonObject();
            reward.addProperty("received-count", users.size());
            reward.add("reward-name", code.get("reward-name"));
            reward.add("reward-type", code.get("reward-type"));
            JsonArray rewards = new JsonArray();
            rewards.add(reward);
            JsonObject out = new JsonObject();
            out.add("referred-users", users);
            out.add("total-rewards", rewards);
            return Resp.json(out);
        });
        // The school's profile (admin's school tab): read, and edit the changed fields; a pincode must be a known one.
        s.command("get-school-details", c -> {
            JsonObject school = s.store.first("schools", "schoolId", c.get("schoolId"));
            return school == null ? StubServer.fail("no such school") : schoolDetails(school);
        });
        s.command("update-school-details", c -> {
            JsonObject school = s.store.first("schools", "schoolId", c.get("schoolId"));
            if (school == null) return StubServer.fail("no such school");
            JsonObject d = c.command.getAsJsonObject("schoolDetails");
            JsonObject place = null;
            if (d.has("pincode")) {
                place = s.store.first("pincodes", "pincode", d.get("pincode").getAsString());
                if (place == null) {
                    JsonObject out = StubServer.fail("Invalid pincode");
                    out.addProperty("errorCode", 161);
                    return out;
                }
            }
            synchronized (s.store) {
                String[][] keys = {{"schoolName", "name"}, {"pincode", "pincode"}, {"board", "board"}, {"medium", "medium"},
                        {"annualFees", "annualFees"}, {"noOfStudents", "noOfStudents"}};
                for (String[] k : keys) if (d.has(k[0])) school.add(k[1], d.get(k[0]));
                if (place != null) {
                    school.add("state", place.get("state"));
                    school.add("city", place.get("district"));
                }
            }
            return schoolDetails(school);
        });
        // Invite: the school's instructions for inviting by e-mail (sent to the user's address on record).
        s.command("send-invite-instruction-email", c -> {
            JsonObject user = s.store.first("users", "userId", c.get("userId"));
            if (user == null) return StubServer.fail("unknown user");
            if (str(user, "email") == null) return StubServer.fail("no e-mail address on record");
            JsonObject mail = new JsonObject();
            mail.addProperty("userId", str(user, "userId"));
            mail.addProperty("emailTo", str(user, "email"));
            mail.addProperty("subject", "How to invite people to your school");
            s.store.add("inviteInstructionMails", mail);
            return StubServer.ok();
        });
        s.command("rating-provider", c -> {
            JsonObject rating = c.command.deepCopy();
            rating.remove("command");
            s.store.add("ratings", rating);
            return StubServer.ok();
        });
    }

    private static Resp saveBoard(StubServer s, Req r) {
        if (owner(s, r) == null) return Resp.json(401, StubServer.fail("unknown token"));
        JsonObject body = r.json();
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", r.vars.get("userId"));
        entry.add("board-dto", body.get("board-dto"));
        entry.add("std-and-subject-list", body.get("std-and-subject-list"));
        String code = boardCode(entry);
        s.store.remove("teacherProfiles", p -> r.vars.get("userId").equals(str(p, "userId")) && boardCode(p).equals(code));
        s.store.add("teacherProfiles", entry);
        JsonObject out = entry.deepCopy();
        out.remove("userId");
        return Resp.json(out);
    }

    private static JsonObject schoolDetails(JsonObject school) {
        JsonObject out = StubServer.ok();
        out.addProperty("schoolName", str(school, "name"));
        String[][] keys = {{"pincode", "pincode"}, {"board", "board"}, {"medium", "medium"}, {"annualFees", "annualFees"},
                {"noOfStudents", "noOfStudents"}, {"state", "state"}, {"region", "city"}};
        for (String[] k : keys) out.addProperty(k[0], str(school, k[1]) == null ? "" : str(school, k[1]));
        return out;
    }

    /** The user the path names, when the accessToken header is that user's. */
    private static JsonObject owner(StubServer s, Req r) {
        JsonObject user = s.store.first("users", "userId", r.vars.get("userId"));
        String token = r.header("accessToken");
        return user != null && token != null && token.equals(str(user, "accessToken")) ? user : null;
    }

    private static JsonObject child(StubServer s, Req r) {
        JsonObject child = s.store.first("children", "childId", r.vars.get("childId"));
        return child != null && r.vars.get("userId").equals(str(child, "parentId")) ? child : null;
    }

    private static JsonObject profileOf(StubServer s, JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("id", Integer.parseInt(str(user, "userId")));
        p.addProperty("first-name", str(user, "firstName"));
        p.addProperty("last-name", str(user, "lastName"));
        p.addProperty("country-code", str(user, "countryCode"));
        p.addProperty("phone", str(user, "phone"));
        p.addProperty("email", str(user, "email"));
        p.addProperty("roll-no", str(user, "rollNumber"));
        p.addProperty("pincode", str(user, "pincode"));
        p.addProperty("standard-id", str(user, "standardId"));
        p.addProperty("board", str(user, "board"));
        p.addProperty("standard-name", str(user, "standardName"));
        p.addProperty("enrollment-id", str(user, "enrollmentId"));
        p.addProperty("school-name", str(user, "schoolName"));
        if ("parent".equals(str(user, "type"))) {
            JsonArray children = new JsonArray();
            for (JsonObject c : s.store.where("children", "parentId", str(user, "userId"))) children.add(childOf(c));
            p.add("child-profile", children);
        }
        if ("teacher".equals(str(user, "type"))) {
            JsonArray boards = new JsonArray();
            for (JsonObject t : s.store.where("teacherProfiles", "userId", str(user, "userId"))) {
                JsonObject b = t.deepCopy();
                b.remove("userId");
                boards.add(b);
            }
            p.add("board-std-and-subject-list", boards);
        }
        return p;
    }

    private static JsonObject childOf(JsonObject c) {
        JsonObject child = new JsonObject();
        child.addProperty("child-id", Integer.parseInt(str(c, "childId")));
        child.addProperty("first-name", str(c, "firstName"));
        child.addProperty("last-name", str(c, "lastName"));
        child.addProperty("board", str(c, "board"));
        child.addProperty("standard-id", str(c, "standardId"));
        child.addProperty("standard-name", str(c, "standardName"));
        child.addProperty("roll-no", str(c, "rollNumber"));
        child.addProperty("enrollment-id", str(c, "enrollmentId"));
        child.addProperty("approx-fees", str(c, "approxFees"));
        return child;
    }

    private static void copyChild(StubServer s, JsonObject body, JsonObject child) {
        String[][] keys = {{"first-name", "firstName"}, {"last-name", "lastName"}, {"board", "board"},
                {"standard-id", "standardId"}, {"standard-name", "standardName"}, {"roll-no", "rollNumber"},
                {"enrollment-id", "enrollmentId"}, {"approx-fees", "approxFees"}};
        synchronized (s.store) {
            for (String[] k : keys) if (body.has(k[0]) && !body.get(k[0]).isJsonNull()) child.add(k[1], body.get(k[0]));
        }
    }

    private static String boardCode(JsonObject entry) {
        JsonElement b = entry.get("board-dto");
        return b != null && b.isJsonObject() && b.getAsJsonObject().has("code") ? b.getAsJsonObject().get("code").getAsString() : "";
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}

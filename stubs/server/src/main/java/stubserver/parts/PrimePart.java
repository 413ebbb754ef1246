// Stand-in for the app's own backend (not available here): Prime membership, its payments and usage limits.
// The payment gateway is not rebuilt: a transaction stays unpaid until a test's own call to /__stub/prime/pay
// settles it; nothing else makes a user a paid member.
package stubserver.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import stubserver.Part;
import stubserver.Req;
import stubserver.Resp;
import stubserver.StubServer;

/** Plans, subscriptions, payment intents, referral codes, pincode lookup, restriction checks and payment history. */
public final class PrimePart implements Part {
    /** Length of the stand-in's free trial. */
    private static final int FREE_TRIAL_DAYS = 7;
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.route("GET", "/prime/subscriptions/zohoplans", r -> {
            boolean recurring = !"false".equals(r.query.get("include-recurring-plans"));
            JsonArray out = new JsonArray();
            for (JsonObject p : s.store.where("primePlans", p -> recurring || !p.get("is-recurring").getAsBoolean())) {
                out.add(p);
            }
            return Resp.json(out);
        });
        // Registered before "{userId}", which would take "free-trial" for a user id.
        s.route("GET", "/prime/subscriptions/free-trial", r -> startFreeTrial(r.userId()));
        s.route("GET", "/prime/subscriptions/{userId}", r -> neverSubscribed(r.vars.get("userId"))
                ? Resp.json(404, error("NOT_FOUND", "No subscription"))
                : Resp.json(subscriptionOf(r.vars.get("userId"))));
        s.route("PUT", "/prime/subscriptions/cancel", r -> {
            JsonObject sub = subscriptionOf(r.userId());
            if (!isPaid(sub)) return Resp.json(400, error("NO_ACTIVE_SUBSCRIPTION", "No active subscription"));
            sub.addProperty("renewEnabled", false);
            return Resp.text(200, "application/json", "");
        });
        s.route("POST", "/prime/subscriptions/transaction/create", r -> createTransaction(r.userId(), r.json()));
        // The stand-in gateway page the hosted page URL points at: it shows the amount and never takes a payment.
        s.route("GET", "/prime/hosted-page/{txId}", r -> {
            JsonObject tx = s.store.first("primeTransactions", "primeTxId", r.vars.get("txId"));
            if (tx == null) return Resp.text(404, "text/html", "<html><body>No such payment</body></html>");
            return Resp.text(200, "text/html", "<html><body><h3>Payment of Rs " + tx.get("amount").getAsInt()
                    + "</h3><p>Status: " + tx.get("txStatus").getAsString() + "</p></body></html>");
        });
        // Test control: settles a transaction as the gateway would (status=SUCCESS or FAILED); with userId and planCode
        // instead of txId it first records a payment intent of that plan for the user.
        s.route("POST", "/__stub/prime/pay", r -> {
            String txId = r.query.get("txId");
            if (r.query.containsKey("userId")) {
                JsonObject intent = new JsonObject();
                intent.addProperty("planCode", r.query.get("planCode"));
                intent.addProperty("email", "test@example.com");
                intent.addProperty("pincode", 411001);
                Resp created = createTransaction(r.query.get("userId"), intent);
                if (created.status != 200) return created;
                List<JsonObject> txs = s.store.where("primeTransactions", "userId", r.query.get("userId"));
                txId = txs.get(txs.size() - 1).get("primeTxId").getAsString();
            }
            JsonObject tx = s.store.first("primeTransactions", "primeTxId", txId);
            if (tx == null) return Resp.json(404, StubServer.fail("no such transaction"));
            settle(tx, r.query.getOrDefault("status", "FAILED"));
            return Resp.json(StubServer.ok());
        });

        // Test control: forgets a user's subscription, payments and usage so the next test starts unpaid.
        s.route("POST", "/__stub/prime/reset", r -> {
            String user = r.query.get("userId");
            s.store.remove("primeSubscriptions", o -> o.get("userId").getAsString().equals(user));
            s.store.remove("primeTransactions", o -> user.equals(o.get("userId").getAsString()));
            s.store.remove("primeUsage", o -> user.equals(o.get("userId").getAsString()));
            return Resp.json(StubServer.ok());
        });

        s.route("GET", "/infra/city-state", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : s.store.where("pincodes", "pincode", r.query.getOrDefault("pincode", ""))) out.add(p);
            if (out.size() == 0) return Resp.json(404, error("INVALID_PINCODE", "Invalid pincode"));
            return Resp.json(out);
        });
        s.route("GET", "/prime/referrals/codes/{code}/verify", r -> {
            JsonObject code = s.store.first("referralCodes", "code", r.vars.get("code").toUpperCase());
            if (code == null) return Resp.json(400, error("INVALID_REFERRAL_CODE", "This referral code is not valid"));
            if (code.get("userId").getAsString().equals(r.userId())) {
                return Resp.json(400, error("INVALID_REFERRAL_CODE", "You can't use your own referral code"));
            }
            JsonObject out = new JsonObject();
            out.add("coupon-code", code.get("coupon-code"));
            out.add("reward-message", code.get("reward-message"));
            return Resp.json(out);
        });
        s.route("GET", "/prime/referrals/codes", r -> {
            JsonObject code = s.store.first("referralCodes", "userId", r.userId());
            if (code == null) return Resp.json(404, error("NOT_FOUND", "No referral code"));
            // ReferralCodeDto: the code and the texts the refer-and-earn screens show and share.
            JsonObject out = new JsonObject();
            out.add("referral-code", code.get("code"));
            out.add("display-message", code.get("reward-message"));
            out.addProperty("invite-screen-message", "Invite friends to Prime: they get " + code.get("reward-message").getAsString()
                    + " with your code, you get " + code.get("reward-name").getAsString() + " for each.");
            out.addProperty("user-share-message", "Join Prime with my code " + code.get("code").getAsString() + " and get "
                    + code.get("reward-message").getAsString() + ".");
            return Resp.json(out);
        });

        s.route("GET", "/prime/restriction", this::restriction);

        s.route("GET", "/pay-api/v1/payments/history/{userId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject tx : s.store.where("primeTransactions", "userId", r.vars.get("userId"))) {
                if (!"PENDING".equals(tx.get("txStatus").getAsString())) out.add(historyRow(tx));
            }
            return Resp.json(out);
        });
        s.route("POST", "/pay-api/v1/payments/receipt/{txId}", r -> {
            JsonObject tx = s.store.first("primeTransactions", "primeTxId", r.vars.get("txId"));
            String to = r.form.get("emailTo");
            if (tx == null || to == null || !to.contains("@")) return Resp.json(400, error("BAD_REQUEST", "Cannot send"));
            JsonObject mail = new JsonObject();
            mail.addProperty("txId", r.vars.get("txId"));
            mail.addProperty("emailTo", to);
            s.store.add("receiptMails", mail);
            return Resp.text(200, "text/plain", "Receipt sent to " + to);
        });
        s.route("POST", "/pay-api/v1/payments/support/{userId}", r -> {
            JsonObject ticket = new JsonObject();
            ticket.addProperty("userId", r.vars.get("userId"));
            for (String k : new String[]{"transactionId", "subject", "description"}) ticket.addProperty(k, r.form.get(k));
            ticket.addProperty("ticketId", s.store.nextId());
            s.store.add("supportTickets", ticket);
            return Resp.text(200, "text/plain", "Ticket " + ticket.get("ticketId").getAsLong() + " raised");
        });
        registerSchoolFees();
    }

    /** School fees: a parent's child lookup, the school's charges per mode, the transaction a PayU payment starts
     *  from (hashes), its status, and parents' interest while the school has not enabled payments. */
    private void registerSchoolFees() {
        s.route("GET", "/infra/teno/school/{schoolId}/student/{detail}", r -> {
            String type = param(r, "type");
            JsonObject user = "phone".equals(type) ? s.store.first("users", "phone", r.vars.get("detail")) : null;
            for (JsonObject child : user == null ? List.<JsonObject>of() : s.store.where("children", "parentId", user.get("userId").getAsString())) {
                if (!child.has("enrollmentId") || !r.vars.get("schoolId").equals(user.get("schoolId").getAsString())) continue;
                JsonObject info = new JsonObject();
                info.add("enrollmentId", child.get("enrollmentId"));
                info.add("rollNumber", child.get("rollNumber"));
                info.addProperty("studentName", child.get("firstName").getAsString() + " " + child.get("lastName").getAsString());
                info.addProperty("parentName", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
                JsonObject data = new JsonObject();
                data.add("studentInfo", info);
                return Resp.json(payOk(data));
            }
            return Resp.json(404, payFail("404", "No student found"));
        });
        s.route("GET", "/pay-api/v1/merchants/charges/school/{schoolId}", r -> {
            JsonObject merchant = s.store.first("feeMerchants", "schoolId", r.vars.get("schoolId"));
            if (merchant == null || !paymentsEnabled(r.vars.get("schoolId"))) return Resp.json(404, payFail("404", "Payments are not enabled"));
            double amount;
            try {
                amount = Double.parseDouble(param(r, "amount"));
            } catch (RuntimeException e) {
                return Resp.json(400, payFail("101", "Invalid amount"));
            }
            JsonObject data = new JsonObject();
            data.add("schoolId", merchant.get("schoolId"));
            data.addProperty("userId", r.header("userId"));
            for (String mode : new String[]{"creditCard", "debitCard", "netBanking"}) {
                data.addProperty(mode + "Total", String.valueOf(totalFor(merchant, mode, amount)));
            }
            return Resp.json(payOk(data));
        });
        s.route("POST", "/pay-api/v1/payments/hash", r -> {
            // The school and the payer come back in the charges answer the app passes on ("data").
            JsonObject quote = r.form.containsKey("data") ? com.google.gson.JsonParser.parseString(r.form.get("data")).getAsJsonObject() : new JsonObject();
            String schoolId = quote.has("schoolId") ? quote.get("schoolId").getAsString() : "";
            JsonObject merchant = paymentsEnabled(schoolId) ? s.store.first("feeMerchants", "schoolId", schoolId) : null;
            String mode = r.form.getOrDefault("paymentMode", "");
            String key = "Credit Cards".equals(mode) ? "creditCard" : "Debit Cards".equals(mode) ? "debitCard"
                    : "Net Banking".equals(mode) ? "netBanking" : null;
            if (merchant == null || key == null) return Resp.json(400, payFail("101", "Select a mode of payment"));
            double amount = Double.parseDouble(r.form.get("amount"));
            String total = String.valueOf(totalFor(merchant, key, amount));
            if (!total.equals(r.form.get("totalAmount"))) return Resp.json(400, payFail("201", "The amount to pay has changed, please try again"));
            JsonObject tx = new JsonObject();
            r.form.forEach((k, v) -> { if (!"data".equals(k)) tx.addProperty(k, v); });
            tx.addProperty("transactionId", "FTX" + s.store.nextId());
            tx.add("schoolId", merchant.get("schoolId"));
            tx.add("userId", quote.get("userId"));
            tx.addProperty("paymentFor", "0".equals(r.form.get("paymentFor")) ? "OTHER" : "FEE");
            tx.addProperty("totalCharges", String.valueOf(Math.round((Double.parseDouble(total) - amount) * 100) / 100.0));
            tx.addProperty("createdOn", System.currentTimeMillis());
            tx.addProperty("status", "PENDING");
            s.store.add("feeTransactions", tx);
            JsonObject hashes = new JsonObject();
            hashes.addProperty("payment_hash", sha512(merchant.get("merchantKey").getAsString() + "|" + tx.get("transactionId").getAsString()
                    + "|" + total + "|" + r.form.get("feeType") + "|" + r.form.get("parentName") + "|" + merchant.get("salt").getAsString()));
            JsonObject data = new JsonObject();
            data.add("transactionId", tx.get("transactionId"));
            data.add("merchantKey", merchant.get("merchantKey"));
            data.addProperty("hashes", hashes.toString());
            return Resp.json(payOk(data));
        });
        s.route("GET", "/pay-api/v1/payments/{txnId}", r -> {
            JsonObject tx = s.store.first("feeTransactions", "transactionId", r.vars.get("txnId"));
            if (tx == null) return Resp.json(404, payFail("404", "No such transaction"));
            return Resp.json(payOk(tx));
        });
        s.route("GET", "/pay-api/v1/payments/user/{userId}", r -> {
            List<JsonObject> mine = s.store.where("feeTransactions", "userId", r.vars.get("userId"));
            int page = Integer.parseInt(r.query.getOrDefault("page", "0")), size = Integer.parseInt(r.query.getOrDefault("size", "10"));
            JsonArray rows = new JsonArray();
            for (int i = mine.size() - 1 - page * size; i >= 0 && rows.size() < size; i--) {
                JsonObject row = mine.get(i).deepCopy();
                JsonObject tax = new JsonObject();
                tax.addProperty("gst", "0.0");
                row.add("tenoTaxSplit", tax);
                row.addProperty("totalTax", "0.0");
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("payments", rows);
            data.addProperty("totalCount", mine.size());
            return Resp.json(payOk(data));
        });
        s.command("send-payment-receipt-mail", c -> {
            JsonObject tx = s.store.first("feeTransactions", "transactionId", c.get("txnId"));
            if (tx == null || !"SUCCESS".equals(tx.get("status").getAsString())) {
                JsonObject f = payFail("404", "No receipt for this payment");
                f.addProperty("errorCode", "404");
                return f;
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("txId", c.get("txnId"));
            mail.addProperty("emailTo", c.get("email"));
            s.store.add("receiptMails", mail);
            return StubServer.ok();
        });
        // Test control: the gateway's answer for a fee payment (status=SUCCESS or FAIL), as its callback would record it.
        s.route("POST", "/__stub/fees/settle", r -> {
            JsonObject tx = s.store.first("feeTransactions", "transactionId", r.query.get("txnId"));
            if (tx == null) return Resp.json(404, StubServer.fail("no such transaction"));
            tx.addProperty("status", "SUCCESS".equals(r.query.get("status")) ? "SUCCESS" : "FAIL");
            return Resp.json(StubServer.ok());
        });
        // Test control: the payments team has verified the school's documents and switches its payments on (outside the
        // app); as the backend does then, every user of the school gets a "paymentEnabled" push (outbox "pushes").
        s.route("POST", "/__stub/payments/enable", r -> {
            String schoolId = r.query.get("schoolId");
            JsonObject stages = s.store.first("paymentStages", "schoolId", schoolId);
            if (stages == null) return Resp.json(404, StubServer.fail("no such school"));
            for (String k : new String[]{"isStage1Complete", "isStage2Complete", "isStage3Complete"}) stages.addProperty(k, true);
            for (JsonObject u : s.store.where("users", "schoolId", schoolId)) {
                JsonObject data = new JsonObject();
                data.addProperty("action", "paymentEnabled");
                data.addProperty("userId", u.get("userId").getAsString());
                data.addProperty("schoolId", schoolId);
                JsonObject push = new JsonObject();
                push.add("to", u.get("userId"));
                push.add("data", data);
                s.store.add("pushes", push);
            }
            return Resp.json(StubServer.ok());
        });
        // The merchant's status page (the app's SURL/FURL), which the gateway calls when a payment ends; its answer
        // reaches the app as the gateway's "result". It only reads the record (set paid by /__stub/fees/settle).
        s.route("POST", "/payu/status", r -> {
            JsonObject tx = s.store.first("feeTransactions", "transactionId", r.form.getOrDefault("txnid", ""));
            if (tx == null) return Resp.json(404, payFail("404", "No such transaction"));
            String st = tx.get("status").getAsString();
            JsonObject answer = new JsonObject();
            answer.addProperty("statusCode", "SUCCESS".equals(st) ? "success" : "FAIL".equals(st) ? "error" : "pending");
            answer.addProperty("data", tx.toString());
            return Resp.json(answer);
        });
        // A school's fee payments, newest first, optionally within a date range; totals of paid and pending amounts.
        s.route("GET", "/pay-api/v1/school/{schoolId}", r -> {
            boolean range = "dateRange".equals(r.query.get("filterBy"));
            List<JsonObject> fees = s.store.where("feeTransactions", t -> r.vars.get("schoolId").equals(t.get("schoolId").getAsString())
                    && (!range || (t.get("createdOn").getAsLong() >= Long.parseLong(r.query.get("filterValue1"))
                    && t.get("createdOn").getAsLong() <= Long.parseLong(r.query.get("filterValue2")))));
            int page = Integer.parseInt(r.query.getOrDefault("page", "0")), size = Integer.parseInt(r.query.getOrDefault("size", "10"));
            JsonArray rows = new JsonArray();
            double paid = 0, pending = 0;
            for (int i = fees.size() - 1; i >= 0; i--) {
                JsonObject t = fees.get(i);
                if ("SUCCESS".equals(t.get("status").getAsString())) paid += t.get("amount").getAsDouble();
                if ("PENDING".equals(t.get("status").getAsString())) pending += t.get("amount").getAsDouble();
                int n = fees.size() - 1 - i;
                if (n >= page * size && n < (page + 1) * size) rows.add(t);
            }
            JsonObject data = new JsonObject();
            data.add("payments", rows);
            data.addProperty("totalCount", fees.size());
            data.addProperty("totalSuccess", paid);
            data.addProperty("totalPending", pending);
            return Resp.json(payOk(data));
        });
        s.route("POST", "/pay-api/v1/payments/export/{schoolId}", r -> {
            JsonObject body = r.json();
            if (!body.has("email") || !body.get("email").getAsString().contains("@")) return Resp.json(400, payFail("101", "E-mail required"));
            JsonObject export = new JsonObject();
            export.addProperty("schoolId", r.vars.get("schoolId"));
            export.add("email", body.get("email"));
            if (body.has("filterBy")) export.add("filterBy", body.get("filterBy"));
            export.addProperty("rows", s.store.where("feeTransactions", "schoolId", r.vars.get("schoolId")).size());
            s.store.add("feeExports", export);
            return Resp.json(payOk(new JsonObject()));
        });
        // A school's payment documents: a one-time upload address per document, then the file itself.
        s.route("POST", "/infra/objstore/paymentdocs", r -> {
            JsonObject body = r.json();
            if (!body.has("s3Key") || !body.has("schoolId")) return Resp.json(400, payFail("101", "Document and school required"));
            JsonObject doc = new JsonObject();
            doc.add("schoolId", body.get("schoolId"));
            doc.add("documentType", body.get("s3Key"));
            doc.addProperty("key", "DOC" + s.store.nextId());
            doc.addProperty("size", -1);
            s.store.add("paymentDocs", doc);
            JsonObject data = new JsonObject();
            data.addProperty("preSignURL", "https://api.app.example/infra/objstore/put/" + doc.get("key").getAsString());
            return Resp.json(payOk(data));
        });
        s.route("PUT", "/infra/objstore/put/{key}", r -> {
            JsonObject doc = s.store.first("paymentDocs", "key", r.vars.get("key"));
            if (doc == null || doc.get("size").getAsInt() >= 0) return Resp.text(403, "text/plain", "Upload address not valid");
            doc.addProperty("size", r.body == null ? 0 : r.body.length());
            doc.addProperty("contentType", r.header("Content-Type"));
            return Resp.text(200, "text/plain", "");
        });
        // The marketing bucket (path style, s3.ap-south-1.amazonaws.com/s3-mktg-bucket/<key>, mapped here by the test hosts
        // files): its objects are files under data/s3-mktg-bucket (the blank declaration form the admin downloads).
        s.route("GET", "/s3-mktg-bucket/**", r -> {
            java.nio.file.Path file = java.nio.file.Path.of(System.getProperty("stub.dir", "stubs/server"), "data", r.path.substring(1)).normalize();
            if (!String.valueOf(r.header("Host")).startsWith("s3.") || r.path.contains("..") || !java.nio.file.Files.isRegularFile(file)) {
                // A missing object gets only an error code here, unlike S3, whose NoSuchKey error
                // body also carries a message, the key and request ids.
                return Resp.text(404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>");
            }
            try {
                // The content type comes only from the file's extension here, unlike S3, which
                // answers with the Content-Type stored with the object when it was uploaded.
                return new Resp(200, r.path.endsWith(".doc") ? "application/msword" : "application/octet-stream", java.nio.file.Files.readAllBytes(file));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        // A school admin asks the team to enable payments: kept as a support mail.
        s.command("enable-payment-support-mail", c -> {
            JsonObject mail = new JsonObject();
            for (String k : new String[]{"loggedInUserId", "schoolId", "subject", "description"}) mail.addProperty(k, c.get(k));
            s.store.add("paymentSupportMails", mail);
            return StubServer.ok();
        });
        // A parent's query about a fee transaction: a support ticket, as the Prime payments' support route keeps.
        s.command("payment-support-mail", c -> {
            JsonObject ticket = new JsonObject();
            ticket.addProperty("userId", c.get("loggedInUserId"));
            ticket.addProperty("transactionId", c.get("txnId"));
            for (String k : new String[]{"enrollmentId", "subject", "description"}) ticket.addProperty(k, c.get(k));
            ticket.addProperty("ticketId", s.store.nextId());
            s.store.add("supportTickets", ticket);
            return StubServer.ok();
        });
        s.route("POST", "/infra/interestedPayment", r -> {
            JsonObject body = r.json();
            if (!body.has("paymentInterested")) return Resp.json(400, payFail("101", "No answer"));
            JsonObject interest = new JsonObject();
            interest.add("paymentInterested", body.get("paymentInterested"));
            interest.add("androidId", body.get("androidId"));
            s.store.add("paymentInterest", interest);
            return Resp.json(payOk(new JsonObject()));
        });
    }

    /** A value the app's Volley GET sends as a header or, with no body, in the query. */
    private static String param(Req r, String name) {
        return r.header(name) != null ? r.header(name) : r.query.get(name);
    }

    /** A school takes payments once all three setup stages are complete. */
    private boolean paymentsEnabled(String schoolId) {
        JsonObject stages = s.store.first("paymentStages", "schoolId", schoolId);
        if (stages == null) return false;
        for (String k : new String[]{"isStage1Complete", "isStage2Complete", "isStage3Complete"}) {
            if (!stages.has(k) || !stages.get(k).getAsBoolean()) return false;
        }
        return true;
    }

    /** Amount plus the mode's charge (a percentage, or a fixed fee for net banking), to the paisa. */
    private static double totalFor(JsonObject merchant, String mode, double amount) {
        double charge = merchant.has(mode + "Percent") ? amount * merchant.get(mode + "Percent").getAsDouble() / 100
                : merchant.get(mode + "Fee").getAsDouble();
        return Math.round((amount + charge) * 100) / 100.0;
    }

    private static String sha512(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-512").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject payOk(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", "success");
        o.addProperty("responseCode", "success");
        o.add("data", data);
        return o;
    }

    private static JsonObject payFail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", "error");
        o.addProperty("responseCode", "error");
        o.addProperty("responseMessage", message);
        JsonObject data = new JsonObject();
        data.addProperty("errorCode", code);
        data.addProperty("responseMessage", message);
        o.add("data", data);
        return o;
    }

    /**
     * A seeded user stands for an account that already had (and used up) its free trial, unless its seed record says
     * "newToPrime": such a user has no subscription until a free trial or a payment gives one.
     */
    private boolean neverSubscribed(String userId) {
        if (s.store.first("primeSubscriptions", "userId", userId) != null) return false;
        JsonObject user = s.store.first("users", "userId", userId);
        return user != null && user.has("newToPrime") && user.get("newToPrime").getAsBoolean();
    }

    /** The free trial: once per user, only for one who never had a subscription; an ACTIVE plan of amount 0. */
    private Resp startFreeTrial(String userId) {
        if (!neverSubscribed(userId)) {
            return Resp.json(400, error("FREE_TRIAL_NOT_ALLOWED", "The free trial is only for new Prime users"));
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("userId", userId);
        sub.addProperty("planCode", "FREE");
        sub.addProperty("status", "ACTIVE");
        sub.addProperty("planAmount", 0);
        sub.addProperty("isRecurring", false);
        sub.addProperty("renewEnabled", false);
        sub.addProperty("subStartDate", now(0));
        sub.addProperty("subEndDate", now(FREE_TRIAL_DAYS));
        sub.addProperty("subId", "SUB" + s.store.nextId());
        sub.addProperty("primeDigest", UUID.randomUUID().toString());
        s.store.add("primeSubscriptions", sub);
        return Resp.json(subscriptionOf(userId));
    }

    /** The user's subscription; a user without a record gets an expired free record (plan "FREE", amount 0: the app's
     *  table keys subscriptions by plan code), the free trial the seed's accounts have used up. */
    private JsonObject subscriptionOf(String userId) {
        JsonObject sub = s.store.first("primeSubscriptions", "userId", userId);
        if (sub == null) {
            sub = new JsonObject();
            sub.addProperty("userId", userId);
            sub.addProperty("planCode", "FREE");
            sub.addProperty("status", "EXPIRED");
            sub.addProperty("planAmount", 0);
            sub.addProperty("isRecurring", false);
            sub.addProperty("renewEnabled", false);
            sub.addProperty("primeDigest", UUID.randomUUID().toString());
            s.store.add("primeSubscriptions", sub);
        }
        if ("ACTIVE".equals(sub.get("status").getAsString()) && sub.has("subEndDate")   // a paid plan or a free trial
                && sub.get("subEndDate").getAsString().compareTo(now(0)) < 0) sub.addProperty("status", "EXPIRED");
        sub.addProperty("currentDate", now(0));
        return sub;
    }

    private static boolean isPaid(JsonObject sub) {
        return "ACTIVE".equals(sub.get("status").getAsString()) && sub.get("planAmount").getAsInt() > 0;
    }

    private Resp createTransaction(String userId, JsonObject body) {
        String planCode = body.has("planCode") ? body.get("planCode").getAsString() : "";
        JsonObject plan = s.store.first("primePlans", "plan-code", planCode);
        if (plan == null) return Resp.json(400, error("INVALID_PLAN", "No such plan"));
        if (!body.has("email") || !body.get("email").getAsString().contains("@") || !body.has("pincode")) {
            return Resp.json(400, error("INVALID_CONTACT", "Email and pincode are required"));
        }
        int amount = plan.get("price").getAsInt();
        if (body.has("couponCode") && !body.get("couponCode").isJsonNull()) {
            JsonObject code = s.store.first("referralCodes", "coupon-code", body.get("couponCode").getAsString());
            if (code != null) amount -= code.get("discount").getAsInt();
        }
        String txId = "PTX" + s.store.nextId();
        JsonObject tx = body.deepCopy();
        tx.addProperty("userId", userId);
        tx.addProperty("primeTxId", txId);
        tx.addProperty("amount", amount);
        tx.addProperty("planName", plan.get("name").getAsString());
        tx.addProperty("txStatus", "PENDING");
        tx.addProperty("hostedPageUrl", "https://api.app.example/prime/hosted-page/" + txId);
        tx.addProperty("createdAt", System.currentTimeMillis());
        s.store.add("primeTransactions", tx);
        JsonObject sub = subscriptionOf(userId);
        sub.addProperty("primeTxIntentId", txId);
        sub.addProperty("primeTxIntentDate", now(0));
        return Resp.json(tx);
    }

    /** What the gateway's callback does: a successful payment starts (or extends) the paid plan. */
    private void settle(JsonObject tx, String status) {
        tx.addProperty("txStatus", "SUCCESS".equalsIgnoreCase(status) ? "SUCCESS" : "FAILED");
        JsonObject sub = subscriptionOf(tx.get("userId").getAsString());
        sub.remove("primeTxIntentId");
        sub.remove("primeTxIntentDate");
        if (!"SUCCESS".equals(tx.get("txStatus").getAsString())) return;
        JsonObject plan = s.store.first("primePlans", "plan-code", tx.get("planCode").getAsString());
        int days = plan.get("interval-value").getAsInt() * ("YEARS".equals(plan.get("interval-unit").getAsString()) ? 365
                : "MONTHS".equals(plan.get("interval-unit").getAsString()) ? 30 : 1);
        sub.addProperty("status", "ACTIVE");
        sub.addProperty("planAmount", tx.get("amount").getAsInt());
        sub.addProperty("planCode", plan.get("plan-code").getAsString());
        sub.addProperty("planIntervalUnit", plan.get("interval-unit").getAsString());
        sub.addProperty("isRecurring", plan.get("is-recurring").getAsBoolean());
        sub.addProperty("renewEnabled", plan.get("is-recurring").getAsBoolean());
        sub.addProperty("subStartDate", now(0));
        sub.addProperty("subEndDate", now(days));
        sub.addProperty("latestPrimeTxId", tx.get("primeTxId").getAsString());
        sub.addProperty("subId", "SUB" + s.store.nextId());
        sub.addProperty("primeDigest", UUID.randomUUID().toString());
    }

    /** 220 for a paid member; otherwise the free usage of the feature, counted per student and feature. */
    private Resp restriction(Req r) {
        String token = r.header("prime-token");
        JsonObject sub = token == null ? null : s.store.first("primeSubscriptions", "primeDigest", token);
        if (sub == null) return Resp.json(401, error("INVALID_PRIME_TOKEN", "Unknown prime token"));
        sub = subscriptionOf(sub.get("userId").getAsString());
        if (isPaid(sub)) return Resp.text(220, "application/json", "");
        String feature = r.query.getOrDefault("prime-feature", "");
        JsonObject limit = s.store.first("primeFeatureLimits", "prime-feature", feature);
        int allow = limit == null ? 0 : limit.get("allow-unit").getAsInt();
        String key = r.query.get("student-info") + "|" + feature;
        List<JsonObject> used = s.store.where("primeUsage", "key", key);
        JsonObject usage;
        if (used.isEmpty()) {
            usage = new JsonObject();
            usage.addProperty("key", key);
            usage.addProperty("userId", sub.get("userId").getAsString());
            usage.addProperty("consumed", 0);
            s.store.add("primeUsage", usage);
        } else {
            usage = used.get(0);
        }
        int consumed = usage.get("consumed").getAsInt();
        boolean allowed = consumed < allow;
        if (allowed) usage.addProperty("consumed", ++consumed);
        JsonObject dto = new JsonObject();
        dto.addProperty("allow-unit", allow);
        dto.addProperty("consumed", consumed);
        dto.addProperty("is-access-allow", allowed);
        dto.addProperty("prime-app", r.query.get("prime-app"));
        dto.addProperty("prime-feature", feature);
        dto.addProperty("restriction-type", "USAGE_COUNT");
        dto.addProperty("time-interval-amount", 30);
        dto.addProperty("time-interval-unit", "DAYS");
        dto.addProperty("restriction-redirection-url", "https://static-content.example/prime/prod/restriction.html");
        return Resp.json(dto);
    }

    private static JsonObject historyRow(JsonObject tx) {
        JsonObject row = new JsonObject();
        row.add("transactionId", tx.get("primeTxId"));
        row.addProperty("paymentMode", "ZOHO");
        row.add("totalAmount", tx.get("amount"));
        row.add("transactionDate", tx.get("createdAt"));
        row.add("status", tx.get("txStatus"));
        row.add("subscription", tx.get("planName"));
        row.addProperty("tax", 0);
        row.addProperty("convenienceCharge", 0);
        return row;
    }

    /** The error body the app parses as TenoError. */
    static JsonObject error(String type, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("timestamp", now(0));   // TenoError reads a date (ISO 8601)
        e.addProperty("tenoErrorType", type);
        e.addProperty("errorMessage", message);
        return e;
    }

    private static String now(int plusDays) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.add(Calendar.DAY_OF_YEAR, plusDays);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(c.getTime());
    }
}

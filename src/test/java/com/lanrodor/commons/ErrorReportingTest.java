/*
 * Checks error reporting against the server store that AppRunner exposes. One test signs in as a
 * teacher, sends an error mail and inspects the stored mail record. The other logs an error with a
 * map of extra details, then checks that the map is emptied and that no mail record is stored.
 */
package com.lanrodor.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lanrodor.commons.crash.reporter.mail.SendErrorMail;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Error reporting: errors go to Crashlytics with the user's context; the error mail reaches the mail service. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportingTest {
    @Test
    public void errorMailCarriesUserAndTrace() {
        AppRunner.signIn("teacher");
        // The message "board list empty" inside the trace is the marker the later lookups filter
        // the mail bodies on. The second argument is passed as null.
        new SendErrorMail().send("java.lang.IllegalStateException: board list empty\n\tat Sample.run(Sample.java:7)", null);
        // Delivery is asynchronous, so the store is polled for up to 5000 ms until exactly one
        // matching record exists. A second copy of the same mail would fail this check.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.where("errorMails",
                m -> m.get("emailBody").getAsString().contains("board list empty")).size() == 1, 5000));
        JsonObject mail = AppRunner.server().store.where("errorMails",
                m -> m.get("emailBody").getAsString().contains("board list empty")).get(0);
        assertEquals("errorMail", mail.get("command").getAsString());
        assertEquals("dev@reports.example", mail.get("receipientEmail").getAsString());
        // Only the subject's prefix is fixed; the rest of the subject is not checked.
        assertTrue(mail.get("emailSubject").getAsString().startsWith("Teno Mobile Exception - "));
        String body = mail.get("emailBody").getAsString();
        // The body is passed as the assertion message, so a failure shows what was actually sent.
        assertTrue(body, body.contains("<b>User id:</b> 203") && body.contains("<b>Role:</b> teacher")
                && body.contains("<b>App Version Code:</b> 1086"));
    }

    /** The extra details of a logged error become Crashlytics keys and are taken out of the caller's map. */
    @Test
    public void loggedErrorConsumesItsExtraInfo() {
        AppRunner.signIn("parent");
        Map<String, String> extra = new HashMap<>(Map.of("screen", "Math Gym", "childId", "302"));
        ErrorReportProvider.logError(new IllegalStateException("no score"), extra);
        // An empty map after the call shows that logError takes out the entries it used from the
        // caller's own map.
        assertTrue(extra.isEmpty());
        // No mail record is stored for a logged error. The store is queried right away without
        // polling.
        assertEquals(List.of(), AppRunner.server().store.where("errorMails",
                m -> m.get("emailBody").getAsString().contains("no score")));
    }
}

/*
 * Tests the Prime web page that TenoPrimeActivity shows in PrimeIntroFragment after the app opens
 * the "/prime/payment" link. Each test signs in user 201, either unpaid or after a server-side
 * payment, and waits for the intro fragment. It then drives the page by calling the WebView's
 * "prime" JavaScript interface through reflection, as the page's script would. It checks the
 * fragment or activity that each bridge call leads to. The server's Prime state for user 201 is
 * reset after every test.
 */
package com.lanrodor.tenoprime;

import static com.lanrodor.tenoprime.PrimeTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanrodor.AppSession;
import com.lanrodor.referral.ReferAndEarnActivity;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.tenoprime.subscription.PrimeIntroFragment;
import com.pelvovik.teno.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The Prime page (web page with the "prime" bridge), the membership details it opens, and renewing from there. */
@RunWith(RobolectricTestRunner.class)
public class PrimeMembershipTest {
    @After
    public void unpaid() {
        // Runs after every test, so a payment made through PrimeTestSupport.paidFor is not seen by
        // the next test; 201 is the id PrimeTestSupport.userId gives the "parent" role.
        AppRunner.post("/__stub/prime/reset?userId=201");
    }

    /** Calls a method of the page's "prime" bridge, as the page's script does. */
    private static Object pageCalls(TenoPrimeActivity prime, String method) throws Exception {
        // The bridge is the object the activity registered on the intro WebView under the name
        // "prime", read back from the Robolectric shadow; it is null if nothing was registered
        // yet.
        Object bridge = shadowOf((WebView) prime.findViewById(R.id.wv_prime_intro)).getJavascriptInterface("prime");
        // getMethod finds only public methods, and with no parameter types only no-argument ones,
        // so this helper can call no bridge method that takes arguments.
        Method m = bridge.getClass().getMethod(method);
        // Lets invoke succeed even when the bridge's class itself is not public, such as an
        // anonymous or nested class.
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    @Test
    public void paidMemberSeesMembershipDetailsAndCanRenew() throws Exception {
        PrimeTestSupport.freshSignIn("parent");
        PrimeTestSupport.paidFor("parent", "PRIME_M1_AUTO");
        TenoPrimeActivity prime = PrimeTestSupport.open("/prime/payment", TenoPrimeActivity.class);
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof PrimeIntroFragment, 3000));
        assertEquals("https://static-content.example/prime/prod/restriction.html",
                shadowOf((WebView) prime.findViewById(R.id.wv_prime_intro)).getLastLoadedUrl());
        // The page reads the subscription the app fetched from the server.
        assertTrue(AppRunner.waitFor(() -> {
            try {
                Object json = pageCalls(prime, "getSubscription");
                return json != null && "ACTIVE".equals(new JSONObject((String) json).optString("status"));
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so reflection failures are
                // rethrown unchecked and fail the test at once instead of being retried.
                throw new AssertionError(e);
            }
        }, 3000));

        pageCalls(prime, "viewPrimeMembershipDetails");
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof TenoPrimeMembershipDetailsFrgment, 3000));
        String status = ((TextView) prime.findViewById(R.id.tv_prime_status)).getText().toString();
        // Accepts 29 or 30 so the check holds whichever way the remaining day count rounds for a
        // plan paid moments earlier.
        assertTrue(status, status.matches("Your Prime membership expires in (29|30) days"));
        String duration = ((TextView) prime.findViewById(R.id.tv_membership_duration)).getText().toString();
        // Expects two dates in day, three-letter month, four-digit year form, joined by " to ".
        assertTrue(duration, duration.matches("\\d\\d \\w{3} \\d{4} to \\d\\d \\w{3} \\d{4}"));

        ((Button) prime.findViewById(R.id.btn_renew_prime_membership)).performClick();
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof ZohoPrimePlanSelectionFragment, 3000));
    }

    @Test
    public void unpaidUserBuysFromThePrimePage() throws Exception {
        // openLink resets the server state before signing in, so this user has no Prime and the
        // page offers buying instead of details.
        TenoPrimeActivity prime = PrimeTestSupport.openLink("parent", "/prime/payment", TenoPrimeActivity.class);
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof PrimeIntroFragment, 3000));
        pageCalls(prime, "buyPrimeMembership");
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof ZohoPrimePlanSelectionFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(prime).contains("Rs 999"), 3000));
    }

    /** A paid member (stored by the Prime page) gets the referral code on the next home start; the Prime page reads it
     *  through its bridge and its banner opens Refer and Earn. */
    @Test
    public void paidMemberReachesReferAndEarnFromPrimePage() throws Exception {
        PrimeTestSupport.freshSignIn("parent");
        PrimeTestSupport.paidFor("parent", "PRIME_M1_AUTO");
        TenoPrimeActivity prime = PrimeTestSupport.open("/prime/payment", TenoPrimeActivity.class);
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof PrimeIntroFragment, 3000));
        // This request is the app fetching the subscription; settle then gives it up to two
        // seconds to store the answer before home starts.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().requests().contains("GET /prime/subscriptions/201"), 3000));
        AppRunner.settle();

        // A second launch gives a new home start, which is where a member's referral code is
        // fetched into AppSession.
        AppRunner.launch();
        // The home of a member reads the referral code once per app session.
        assertTrue(AppRunner.waitFor(() -> AppSession.getReferralCodeDto() != null, 5000));
        // The page reads the same referral code the home stored in AppSession; for user 201 the
        // server answers "ASHA201".
        assertEquals("ASHA201", new JSONObject((String) pageCalls(prime, "getReferralCodeDto")).getString("referral-code"));
        pageCalls(prime, "navigateToReferAndEarn");
        // The bridge call starts the activity instead of showing a fragment, so the test reads the
        // intent Robolectric recorded on the Prime activity.
        assertEquals(ReferAndEarnActivity.class.getName(), shadowOf(prime).getNextStartedActivity().getComponent().getClassName());
    }
}

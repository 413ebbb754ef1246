/*
 * Tests buying Prime end to end against the test server. Each test opens the "/prime/plans" link
 * as a freshly signed-in parent (user 201). Most tests use the plan list, the contact form and
 * then the hosted payment page in a WebView. Payment results come from calls to that page's
 * "nativeObject" bridge. Checks cover the transaction the server stored and the subscription row
 * the app saved in its local database. A Remote Config settings file is created once for the class
 * and emptied after each test. Only the new-flow tests fill it, and they do so before opening the
 * link.
 */
package com.lanrodor.tenoprime;

import static com.lanrodor.tenoprime.PrimeTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanrodor.tools.dev.FirebaseConfigManager;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.tenoprime.adapter.TenoPrimePlanListAdapter;
import com.lanrodor.tenoprime.entity.PlanAndChannels;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;
import com.lanrodor.tenoprime.subscription.PrimeIntroFragment;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Buying Prime: plan list, contact details with pincode lookup, payment intent, hosted page and its result. */
@RunWith(RobolectricTestRunner.class)
public class PrimePurchaseTest {

    /** Remote Config's settings file (values the service would serve); empty but for the new-flow test. */
    private static File settings;

    /**
     * Runs once for the class because AppRunner.remoteConfig points a JVM-wide system property at
     * the temporary file; later tests only rewrite that file's contents.
     */
    @BeforeClass
    public static void remoteConfigFile() throws Exception {
        settings = AppRunner.remoteConfig("");
    }

    /** The next test's start fetches the settings again: none. */
    @After
    public void noRemoteSettings() throws Exception {
        // Clears the is_new_payment_flow line that newPaymentFlow may have written, so the next
        // test's start gets the older plan-list flow.
        Files.writeString(settings.toPath(), "");
    }

    /** From the "prime plans" link to the hosted payment page of the chosen plan; returns the stored transaction. */
    private static JsonObject choosePlanAndContinue(TenoPrimeActivity prime, int planRow) {
        // Shared path of several tests; the caller must already have opened "/prime/plans" in the
        // older flow.
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof ZohoPrimePlanSelectionFragment, 3000));
        RecyclerView plans = prime.findViewById(R.id.rvZohoPrimePlans);
        // Waits for all three plans to be bound before clicking, because getChildAt indexes
        // laid-out rows and is null before the list is filled.
        assertTrue(AppRunner.waitFor(() -> plans.getAdapter().getItemCount() == 3, 3000));
        // Row 0 creates a PRIME_M1 transaction and row 1 one of amount 999, as the calling tests
        // assert.
        plans.getChildAt(planRow).findViewById(R.id.clPlanLayout).performClick();
        ((Button) prime.findViewById(R.id.btnProceedToPay)).performClick();
        // Continue is pressed only after the state field shows "Maharashtra", so the pincode
        // lookup has answered before the form is submitted.
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof PrimePaymentContactDetailFragment, 3000));
        // The stored pincode is looked up as the screen opens.
        assertTrue(AppRunner.waitFor(() -> "Maharashtra".equals(
                ((EditText) prime.findViewById(R.id.etState)).getText().toString()), 3000));
        ((Button) prime.findViewById(R.id.btnContinue)).performClick();
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof ZohoHostedPageFragment, 3000));
        // Reads the server's stored transactions for user 201; exactly one means Continue created
        // a single payment intent for this sign-in.
        List<JsonObject> txs = AppRunner.server().store.where("primeTransactions", "userId", "201");
        assertEquals(1, txs.size());
        return txs.get(0);
    }

    /** Calls the hosted page's JavaScript bridge the way the gateway page does; returns its answer. */
    private static Object pageCalls(TenoPrimeActivity prime, String method) throws Exception {
        // Same reflection approach as the Prime page tests, but on the payment WebView and its
        // "nativeObject" interface; only public no-argument methods can be called.
        WebView page = prime.findViewById(R.id.wvZohoPayment);
        Object bridge = shadowOf(page).getJavascriptInterface("nativeObject");
        Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    /**
     * Counts the exact request line, so a test can take a count before an action and wait for it
     * to grow.
     */
    private static long subscriptionFetches() {
        return AppRunner.server().requests().stream().filter("GET /prime/subscriptions/201"::equals).count();
    }

    private static SubscriptionEntity storedSubscription() {
        // Reads the single subscription row from the app's local database; null means nothing has
        // been stored yet.
        return TenoAppDatabase.buildDatabase().primeSubscriptionDAO().getSubscription();
    }

    @Test
    public void unpaidHostedPageLeavesUserWithoutPrime() throws Exception {
        TenoPrimeActivity prime = PrimeTestSupport.openLink("parent", "/prime/plans", TenoPrimeActivity.class);
        JsonObject tx = choosePlanAndContinue(prime, 0);
        assertEquals("PRIME_M1", tx.get("planCode").getAsString());
        assertEquals("PENDING", tx.get("txStatus").getAsString());
        WebView page = prime.findViewById(R.id.wvZohoPayment);
        assertEquals(tx.get("hostedPageUrl").getAsString(), shadowOf(page).getLastLoadedUrl());

        // Baseline taken before the failure call, so the wait below needs a new fetch and not one
        // made while the screens opened.
        long fetches = subscriptionFetches();
        pageCalls(prime, "onPaymentFailed");
        // Both a new fetch and a stored row are required; the row alone could date from before the
        // failure callback.
        assertTrue(AppRunner.waitFor(() -> subscriptionFetches() > fetches && storedSubscription() != null, 3000));
        AppRunner.settle();
        // After the failed payment the app stores what the server answers: status EXPIRED with
        // plan amount 0.
        assertEquals("EXPIRED", storedSubscription().status);
        assertEquals(0, storedSubscription().planAmount.intValue());
    }

    @Test
    public void paidHostedPageMakesUserPrime() throws Exception {
        TenoPrimeActivity prime = PrimeTestSupport.openLink("parent", "/prime/plans", TenoPrimeActivity.class);
        JsonObject tx = choosePlanAndContinue(prime, 1);
        // Plan row 1 is the 999 plan; this value is checked again below in the stored
        // subscription.
        assertEquals(999, tx.get("amount").getAsInt());
        // The test plays the gateway: only this call makes the payment succeed.
        assertEquals(200, AppRunner.post("/__stub/prime/pay?status=SUCCESS&txId=" + tx.get("primeTxId").getAsString()));

        // The success callback makes the app refetch, and the stored row then carries status
        // ACTIVE, amount 999 and this transaction's id.
        pageCalls(prime, "onPaymentSucceed");
        assertTrue(AppRunner.waitFor(() -> storedSubscription() != null && "ACTIVE".equals(storedSubscription().status), 3000));
        assertEquals(999, storedSubscription().planAmount.intValue());
        assertEquals(tx.get("primeTxId").getAsString(), storedSubscription().latestPrimeTransactionId);
        // This class has no reset after each test, so the paid state is cleared here to keep it
        // from later tests.
        AppRunner.post("/__stub/prime/reset?userId=201");
    }

    /** The user id and token go to the hosted page the WebView shows, not to another page whose navigation
     *  to the hosted origin has only started. */
    @Test
    public void bridgeAnswersOnlyTheShownHostedPage() throws Exception {
        TenoPrimeActivity prime = PrimeTestSupport.openLink("parent", "/prime/plans", TenoPrimeActivity.class);
        String hosted = choosePlanAndContinue(prime, 0).get("hostedPageUrl").getAsString();
        WebView page = prime.findViewById(R.id.wvZohoPayment);
        // Robolectric does not run page callbacks on its own, so the test reports the hosted URL
        // starting; the last loaded URL is then the hosted page, and getKey gives "201".
        shadowOf(page).getWebViewClient().onPageStarted(page, hosted, null);
        assertEquals("201", pageCalls(prime, "getKey"));

        // Now the WebView's last loaded URL is another page, while the start callback still names
        // the hosted URL.
        page.loadUrl("https://service.example/elsewhere");
        shadowOf(page).getWebViewClient().onPageStarted(page, hosted, null);
        // The bridge answers empty strings, not the id or token, because the shown page is not the
        // hosted one.
        assertEquals("", pageCalls(prime, "getKey"));
        assertEquals("", pageCalls(prime, "getToken"));
    }

    /** The plan cards of the older plan list bind the price, the discount badge and the select button. */
    @Test
    public void olderPlanCardShowsPriceDiscountAndSelection() {
        // Tests the adapter alone in a plain host activity, without the Prime screens or the
        // server.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TenoPrimePlanListAdapter adapter = new TenoPrimePlanListAdapter(activity, v -> { });
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Gson's fromJson on a string reads leniently, so unquoted keys and single-quoted strings
        // parse.
        PlanAndChannels plan = new Gson().fromJson(
                "{masterPlanAmount:999, masterPlanInterval:360, masterPlanDiscountText:'Save 20%'}", PlanAndChannels.class);
        // Passes a mutable copy, because List.of returns an immutable list.
        adapter.setData(new ArrayList<>(List.of(plan)));
        adapter.togglePlanSelection(plan);
        // Lets the RecyclerView lay out its row, so getChildAt(0) below is the bound card.
        AppRunner.settle();

        View card = list.getChildAt(0);
        assertEquals("Rs 999", ((TextView) card.findViewById(R.id.tv_plan_price)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_plan_discount).getVisibility());
        assertEquals("Save 20%", ((TextView) card.findViewById(R.id.tv_plan_discount)).getText().toString());
        assertEquals("Selected", ((TextView) card.findViewById(R.id.tv_select_plan)).getText().toString());
        assertEquals(0, card.findViewById(R.id.tv_select_plan).getTag());
    }

    @Test
    public void emptyEmailIsRefusedBeforeAnyPaymentIntent() {
        TenoPrimeActivity prime = PrimeTestSupport.openLink("parent", "/prime/plans", TenoPrimeActivity.class);
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof ZohoPrimePlanSelectionFragment, 3000));
        RecyclerView plans = prime.findViewById(R.id.rvZohoPrimePlans);
        assertTrue(AppRunner.waitFor(() -> plans.getAdapter().getItemCount() == 3, 3000));
        ((Button) prime.findViewById(R.id.btnProceedToPay)).performClick();
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof PrimePaymentContactDetailFragment, 3000));
        // The form shows the stored pincode's state first (the user edits a filled form).
        assertTrue(AppRunner.waitFor(() -> "Maharashtra".equals(((EditText) prime.findViewById(R.id.etState)).getText().toString()), 3000));
        ((EditText) prime.findViewById(R.id.etEmail)).setText("");
        ((EditText) prime.findViewById(R.id.etPincode)).setText("999999");
        // Lets the lookup of the new pincode answer before Continue, so its "Invalid pincode"
        // error is in place.
        AppRunner.settle();
        ((Button) prime.findViewById(R.id.btnContinue)).performClick();
        AppRunner.settle();

        // Both fields show errors at once, the screen stays, and the server has no transaction, so
        // validation stops before any payment intent.
        assertNotNull(((TextInputLayout) prime.findViewById(R.id.tilEmail)).getError());
        assertEquals("Invalid pincode", String.valueOf(((TextInputLayout) prime.findViewById(R.id.tilPincode)).getError()));
        assertTrue(shown(prime) instanceof PrimePaymentContactDetailFragment);
        assertTrue(AppRunner.server().store.where("primeTransactions", "userId", "201").isEmpty());
    }

    /** Remote Config is_new_payment_flow on: the Prime screen looks the subscription up first and shows a parent
     *  without Prime the default plan and the contact form on one screen; Continue creates the payment for that plan,
     *  and the gateway stand-in's unpaid answer leaves the parent without Prime. */
    @Test
    public void newPaymentFlowSellsTheDefaultPlanFromOneForm() throws Exception {
        // Must come before the link opens, since the Prime screen picks its flow from Remote
        // Config as it starts.
        newPaymentFlow();
        TenoPrimeActivity prime = PrimeTestSupport.openLink("parent", "/prime/plans", TenoPrimeActivity.class);
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof ZohoPlanAndContactDetailFragment, 3000));
        // The plan text appears only after the subscription lookup finds no Prime, so the test
        // waits for its visibility.
        assertTrue(AppRunner.waitFor(() -> prime.findViewById(R.id.llPlanDetails).getVisibility() == View.VISIBLE, 3000));
        assertEquals("In just Rs. 999 for 1 year, get unlimited access to Worksheets, Learning Videos and All India Tests.",
                ((TextView) prime.findViewById(R.id.tvPlanDetails)).getText().toString());
        assertEquals("You have used up your free limit. Become a Prime member to continue.",
                ((TextView) prime.findViewById(R.id.tvPlanStatusMessage)).getText().toString());
        assertTrue(AppRunner.waitFor(() -> "Maharashtra".equals(((EditText) prime.findViewById(R.id.etState)).getText().toString()), 3000));
        ((Button) prime.findViewById(R.id.btnContinue)).performClick();
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof ZohoHostedPageFragment, 3000));
        JsonObject tx = AppRunner.server().store.where("primeTransactions", "userId", "201").get(0);
        // The one-form flow sells the yearly plan PRIME_Y1 at 999 without any plan choice by the
        // user.
        assertEquals("PRIME_Y1", tx.get("planCode").getAsString());
        assertEquals(999, tx.get("amount").getAsInt());
        assertEquals(tx.get("hostedPageUrl").getAsString(), shadowOf((WebView) prime.findViewById(R.id.wvZohoPayment)).getLastLoadedUrl());

        pageCalls(prime, "onPaymentFailed");
        assertTrue(AppRunner.waitFor(() -> storedSubscription() != null && "EXPIRED".equals(storedSubscription().status), 3000));
        // The failure callback changes only the app's stored subscription; the server transaction
        // stays PENDING.
        assertEquals("PENDING", AppRunner.server().store.where("primeTransactions", "userId", "201").get(0).get("txStatus").getAsString());
    }

    /** New flow, a paid member: the subscription lookup opens the Prime page instead of the plan form. */
    @Test
    public void newPaymentFlowSendsAMemberToThePrimePage() throws Exception {
        // Order matters: Remote Config first, then sign-in and payment, then the link, so the
        // lookup finds an ACTIVE PRIME_Y1 member.
        newPaymentFlow();
        PrimeTestSupport.freshSignIn("parent");
        PrimeTestSupport.paidFor("parent", "PRIME_Y1");
        TenoPrimeActivity prime = PrimeTestSupport.open("/prime/plans", TenoPrimeActivity.class);
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof PrimeIntroFragment, 3000));
        AppRunner.post("/__stub/prime/reset?userId=201");
    }

    /** Remote Config serves is_new_payment_flow on, fetched and activated as the app does at its start. */
    private static void newPaymentFlow() throws Exception {
        Files.writeString(settings.toPath(), "is_new_payment_flow=true\n");
        // Fetches and activates at once, as the app does at its start, so the value holds before
        // the next link opens.
        FirebaseConfigManager.getInstance().fetchConfig();
    }

    /** Referral code on the contact screen: the parent's own code is refused; a friend's code shows its reward and lowers the price. */
    @Test
    public void referralCodeIsCheckedAndLowersThePrice() {
        TenoPrimeActivity prime = PrimeTestSupport.openLink("parent", "/prime/plans", TenoPrimeActivity.class);
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof ZohoPrimePlanSelectionFragment, 3000));
        RecyclerView plans = prime.findViewById(R.id.rvZohoPrimePlans);
        assertTrue(AppRunner.waitFor(() -> plans.getAdapter().getItemCount() == 3, 3000));
        plans.getChildAt(1).findViewById(R.id.clPlanLayout).performClick();
        ((Button) prime.findViewById(R.id.btnProceedToPay)).performClick();
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof PrimePaymentContactDetailFragment, 3000));
        TextInputLayout code = prime.findViewById(R.id.tilReferralCode);
        // The apply button is the TextInputLayout's end icon, found by the Material library's own
        // view id.
        View apply = code.findViewById(com.google.android.material.R.id.text_input_end_icon);

        ((EditText) prime.findViewById(R.id.etReferralCode)).setText("ASHA201");
        apply.performClick();
        assertTrue(AppRunner.waitFor(() -> "You can't use your own referral code".equals(String.valueOf(code.getError())), 3000));

        ((EditText) prime.findViewById(R.id.etReferralCode)).setText("meera100");
        apply.performClick();
        assertTrue(AppRunner.waitFor(() -> "Rs 100 off your first Prime plan".equals(
                ((TextView) prime.findViewById(R.id.tv_reward_message)).getText().toString()), 3000));
        assertNull(code.getError());
        assertTrue(AppRunner.waitFor(() -> "Maharashtra".equals(((EditText) prime.findViewById(R.id.etState)).getText().toString()), 3000));
        ((Button) prime.findViewById(R.id.btnContinue)).performClick();
        assertTrue(AppRunner.waitFor(() -> shown(prime) instanceof ZohoHostedPageFragment, 3000));
        JsonObject tx = AppRunner.server().store.where("primeTransactions", "userId", "201").get(0);
        assertEquals("REF-MEERA100", tx.get("couponCode").getAsString());
        // The 100 reward comes off the 999 plan of row 1: 999 - 100 = 899.
        assertEquals(899, tx.get("amount").getAsInt());
    }
}

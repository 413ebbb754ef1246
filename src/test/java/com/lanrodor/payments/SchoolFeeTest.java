/*
 * Robolectric tests of a parent paying school fees, from the home card to the payment status
 * screen, together with history, receipts, support queries and the principal's fees-paid report.
 * schoolTakesPayments seeds school 101's stages and home card, openPayFees signs in and opens the
 * fee form, and continueWithFeeDetailsForRiya fills it. payAtPayU then runs the gateway activity
 * the app started and returns that activity's result to MainActivity. Tests reach the failed,
 * in-progress and successful states by setting PayUBaseActivity.nextStatus and by marking the
 * charge settled through a stub endpoint, either before or after the gateway answers. find is
 * package-visible, and the other payment tests use it too.
 */
package com.lanrodor.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.xmpp.fragment.ParentChatWindowFragmentXMPP;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** A parent pays school fees: home card -> fee details -> mode of payment -> PayU (stand-in) -> payment status. */
@RunWith(RobolectricTestRunner.class)
public class SchoolFeeTest {

    /**
     * Searches depth-first through nested fragment managers, but matches only added fragments. A
     * dismissed dialog or a left screen therefore reads as null, and tests wait for that null
     * after a close.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The school admin finished the payment setup (all three stages) as the server holds it. */
    private static void schoolTakesPayments(boolean enabled) {
        // The flag value also decides whether the home template shows the school-fees card, so the
        // stages and the card always agree.
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        for (String k : new String[]{"isStage1Complete", "isStage2Complete", "isStage3Complete"}) stages.addProperty(k, enabled);
        AppRunner.post("/__stub/home/template?key=3&identifier=school_fees&visible=" + enabled);
    }

    /** Signed-in parent taps "pay fees" on the home card; the fee details screen opens. */
    private static PaySchoolFeesFragment openPayFees(MainActivity[] out) {
        AppRunner.signIn("parent");
        // Each start reads the school's payment switch (get-payment-stages) for the next one.
        AppRunner.launch();
        // The first start stores the switch, and the second start is the one whose home shows the
        // card.
        assertTrue(AppRunner.waitFor(() -> Boolean.TRUE.equals(UserManager.getInstance().getBooleanValue("isPaymentEnabled")), 3000));
        AppSession.INSTANCE.clear();
        // The second activity is handed back through out[0], because the method's return value is
        // the fragment.
        MainActivity main = AppRunner.launch();
        out[0] = main;
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(main).contains("Pay School Fees"), 3000));
        main.findViewById(R.id.tvPayFees).performClick();
        assertTrue(AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), PaySchoolFeesFragment.class) != null, 3000));
        // Settling lets the form load its children and the parent's data before callers read it.
        AppRunner.settle();
        return find(main.getSupportFragmentManager(), PaySchoolFeesFragment.class);
    }

    /** Drawer "payment history" from the home, once its rows are listed. */
    private static RecyclerView openPaymentHistoryRows(MainActivity main) {
        // The drawer is used only from the home destination, and the method returns once at least
        // one history row is laid out.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(main).getCurrentDestination().getId() == R.id.newHomeFragment, 3000));
        ((NavigationView) main.findViewById(R.id.navigation_view_main_activity)).getMenu()
                .performIdentifierAction(R.id.action_show_payment_history, 0);
        assertTrue(AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), PaymentHistoryFragment.class) != null, 3000));
        RecyclerView rows = find(main.getSupportFragmentManager(), PaymentHistoryFragment.class).requireView().findViewById(R.id.paymentHistoryRV);
        assertTrue(AppRunner.waitFor(() -> rows.getChildCount() > 0, 3000));
        return rows;
    }

    /**
     * Reads the text of the EditText inside the given TextInputLayout.
     */
    private static String edit(View screen, int tilId) {
        return ((TextInputLayout) screen.findViewById(tilId)).getEditText().getText().toString();
    }

    /** Fills the fee details for the first child (class from the picker) and continues to the mode of payment. */
    private static ModeOfPaymentFragment feeDetailsForRiya(MainActivity main, View screen) {
        // The amount is 1500, which is the base of the charge totals that the tests check on the
        // next screen.
        continueWithFeeDetailsForRiya(screen, "1500");
        // On failure the message lists the server requests and the screen's visible texts.
        assertTrue(AppRunner.server().requests() + " " + AppRunner.visibleTextsOf(screen), AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), ModeOfPaymentFragment.class) != null, 3000));
        return find(main.getSupportFragmentManager(), ModeOfPaymentFragment.class);
    }

    /** Fills the fee details for the first child with this amount (class from the picker) and taps Continue. */
    private static void continueWithFeeDetailsForRiya(View screen, String amount) {
        // The two radio buttons are expected to hold the seeded children, and choosing the first
        // fills the parent's first name.
        RadioButton riya = screen.findViewById(R.id.child1);
        assertEquals("Riya Patil", riya.getText().toString());
        assertEquals("Arjun Patil", ((TextView) screen.findViewById(R.id.child2)).getText().toString());
        riya.performClick();
        assertEquals("Asha", edit(screen, R.id.text_input_layout_parent_first_name));
        ((EditText) screen.findViewById(R.id.edit_tex_amount)).setText(amount);
        // The class picker is a dialog whose list fills after it opens. Its rows are scanned for
        // the class by name, and the picker's texts are reported if the class is absent.
        screen.findViewById(R.id.edit_text_class_name).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView classes = picker.findViewById(R.id.recyclerView_class_name);
        AppRunner.waitFor(() -> classes.getChildCount() > 0, 1000);
        View row = null;
        for (int i = 0; i < classes.getChildCount(); i++) {
            if ("Class 5 A".equals(((TextView) classes.getChildAt(i).findViewById(R.id.class_name)).getText().toString())) row = classes.getChildAt(i);
        }
        if (row == null) throw new AssertionError(AppRunner.visibleTextsOf(classes).toString());
        row.performClick();
        assertEquals("Class 5 A", ((EditText) screen.findViewById(R.id.edit_text_class_name)).getText().toString());
        // Continue checks the form before anything is sent. The validation tests assert that an
        // invalid form makes no /merchants/charges/ request.
        screen.findViewById(R.id.btn_continue).performClick();
    }

    /** Plays the PayU screen the app opened (the stand-in answers as it was set) and hands its answer back. */
    private static PaymentStatusFragment payAtPayU(MainActivity main) {
        // Same as the two-argument form with nothing run in between.
        return payAtPayU(main, () -> { });
    }

    /** As above; whenPayUAnswered runs once PayU has answered, before the app gets the answer. */
    private static PaymentStatusFragment payAtPayU(MainActivity main, Runnable whenPayUAnswered) {
        // The started-activity queue can hold requests without an explicit component, so the loop
        // stops at the first one that names a class.
        ShadowActivity.IntentForResult started;
        do {   // (the home asked for the notification permission first)
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.intent.getComponent() == null);
        assertEquals(PayUBaseActivity.class.getName(), started.intent.getComponent().getClassName());
        // The gateway activity is built from the app's own intent, so it sees the app's extras.
        // The result it set is then delivered back to the request.
        PayUBaseActivity payu = Robolectric.buildActivity(PayUBaseActivity.class, started.intent).setup().get();
        // The hook runs after the gateway has answered but before MainActivity receives the
        // answer, which lets a test change the merchant's state in that gap.
        whenPayUAnswered.run();
        shadowOf(main).receiveResult(started.intent, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
        // Callers get the status fragment after a settle, so its first views are in place.
        assertTrue(AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), PaymentStatusFragment.class) != null, 3000));
        AppRunner.settle();
        return find(main.getSupportFragmentManager(), PaymentStatusFragment.class);
    }

    @Test
    public void unpaidFeePaymentShowsFailureAndRetry() {
        schoolTakesPayments(true);
        MainActivity[] main = new MainActivity[1];
        View screen = openPayFees(main).requireView();
        assertEquals("Green Valley School", ((TextView) screen.findViewById(R.id.text_schoolName)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.textView_paymentNotEnabled).getVisibility());

        View mode = feeDetailsForRiya(main[0], screen).requireView();
        // The debit option shows a charge of 15.0. Selecting it makes the final amount 1500 + 15.0
        // = Rs1515.0.
        assertTrue(((TextView) mode.findViewById(R.id.debitSel)).getText().toString().contains("15.0"));
        mode.findViewById(R.id.debitSel).performClick();
        assertEquals("Rs1515.0", ((TextView) mode.findViewById(R.id.finalAmount)).getText().toString());
        mode.findViewById(R.id.pay_now_button_mode_of_payment_fragment).performClick();
        // Pay now creates the fee transaction at the server with the chosen mode before the
        // gateway opens.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("feeTransactions", "paymentMode", "Debit Cards") != null, 3000));
        AppRunner.settle();
        JsonObject tx = AppRunner.server().store.first("feeTransactions", "paymentMode", "Debit Cards");
        // The stored total includes the charge (1515.0), while the status screen below shows the
        // fee alone (₹1500.0).
        assertEquals("1515.0", tx.get("totalAmount").getAsString());
        assertEquals("Riya Patil", tx.get("studentName").getAsString());
        assertEquals("Class 5 A", tx.get("groupName").getAsString());
        assertEquals("Debit Cards", tx.get("paymentMode").getAsString());

        View status = payAtPayU(main[0]).requireView();
        assertEquals(View.VISIBLE, status.findViewById(R.id.paymentFailure).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.paymentSuccessful).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.send_email_receipt).getVisibility());
        // The status screen shows the server transaction's id.
        assertEquals(tx.get("transactionId").getAsString(), ((TextView) status.findViewById(R.id.txnId)).getText().toString());
        assertEquals("\u20b91500.0", ((TextView) status.findViewById(R.id.amount)).getText().toString());
        Button retry = status.findViewById(R.id.btn_retry_payment);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry leaves the status screen, and find then returns null because the fragment is no
        // longer added.
        retry.performClick();
        assertTrue(AppRunner.waitFor(() -> find(main[0].getSupportFragmentManager(), PaymentStatusFragment.class) == null, 3000));
    }

    /** Riya's fees go by Net Banking up to the gateway, which is set to answer "paid"; returns the merchant's transaction id. */
    private String netBankingAtPaidGateway(MainActivity[] main) {
        schoolTakesPayments(true);
        View screen = openPayFees(main).requireView();
        View mode = feeDetailsForRiya(main[0], screen).requireView();
        mode.findViewById(R.id.netBank).performClick();
        mode.findViewById(R.id.pay_now_button_mode_of_payment_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("feeTransactions", "paymentMode", "Net Banking") != null, 3000));
        AppRunner.settle();
        String txId = AppRunner.server().store.first("feeTransactions", "paymentMode", "Net Banking").get("transactionId").getAsString();
        // The static answer is set only after the transaction exists, so the next payAtPayU
        // gateway reports success while the merchant still holds the payment as pending.
        PayUBaseActivity.nextStatus = "success";
        return txId;
    }

    /** The test sets the stand-in gateway to "paid" while the merchant still has the payment pending: the screen shows it in progress and asks the server. */
    @Test
    public void paidAtGatewayShowsPaymentInProgress() {
        MainActivity[] main = new MainActivity[1];
        String txId = netBankingAtPaidGateway(main);
        View status = payAtPayU(main[0]).requireView();
        assertEquals(View.VISIBLE, status.findViewById(R.id.paymentInProgress).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.paymentFailure).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.send_email_receipt).getVisibility());
        // For a payment in progress, the screen asks the server for this transaction's status.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().requests().contains("GET /pay-api/v1/payments/" + txId), 3000));
    }

    /** As above, but the payment is settled at the merchant after PayU answered: the screen's status query shows it paid. */
    @Test
    public void paymentSettledAfterGatewayAnswerShowsSuccess() {
        MainActivity[] main = new MainActivity[1];
        String txId = netBankingAtPaidGateway(main);
        // The settle happens inside the hook, after the gateway has answered, so only the screen's
        // own status query can see the payment as paid.
        View status = payAtPayU(main[0], () -> assertEquals(200, AppRunner.post("/__stub/fees/settle?txnId=" + txId + "&status=SUCCESS"))).requireView();
        assertTrue(AppRunner.waitFor(() -> status.findViewById(R.id.paymentSuccessful).getVisibility() == View.VISIBLE, 3000));
        assertEquals(View.GONE, status.findViewById(R.id.paymentInProgress).getVisibility());
        assertEquals(View.VISIBLE, status.findViewById(R.id.send_email_receipt).getVisibility());
        status.findViewById(R.id.paymentHistory).performClick();   // the status screen's own way to the history
        assertTrue(AppRunner.waitFor(() -> find(main[0].getSupportFragmentManager(), PaymentHistoryFragment.class) != null, 3000));
    }

    /** Pays Riya's fee by credit card; the test marks the payment paid at the merchant before PayU answers. Returns the transaction id. */
    private static String payAndSettle(MainActivity[] main) {
        schoolTakesPayments(true);
        View screen = openPayFees(main).requireView();
        View mode = feeDetailsForRiya(main[0], screen).requireView();
        mode.findViewById(R.id.creditSel).performClick();
        // Counting all fee transactions beforehand makes the new one the entry at index before.
        int before = AppRunner.server().store.where("feeTransactions", t -> true).size();
        mode.findViewById(R.id.pay_now_button_mode_of_payment_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.where("feeTransactions", t -> true).size() > before, 3000));
        AppRunner.settle();
        String txId = AppRunner.server().store.where("feeTransactions", t -> true).get(before).get("transactionId").getAsString();
        // The charge is marked paid before the gateway runs, so the answer the app receives
        // already reports success.
        assertEquals(200, AppRunner.post("/__stub/fees/settle?txnId=" + txId + "&status=SUCCESS"));
        return txId;
    }

    /** The test marks the payment paid at the merchant: the gateway hands back the merchant's answer, the screen shows success; its receipt is e-mailed. */
    @Test
    public void paidFeeShowsSuccessAndEmailsReceipt() {
        MainActivity[] main = new MainActivity[1];
        String txId = payAndSettle(main);
        View status = payAtPayU(main[0]).requireView();
        assertEquals(View.VISIBLE, status.findViewById(R.id.paymentSuccessful).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.paymentInProgress).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.btn_retry_payment).getVisibility());
        assertEquals(txId, ((TextView) status.findViewById(R.id.txnId)).getText().toString());
        View receipt = status.findViewById(R.id.send_email_receipt);
        assertEquals(View.VISIBLE, receipt.getVisibility());
        // The receipt opens a mail dialog whose send button reuses the enable-payments dialog's
        // id. The mail is stored under the transaction id.
        receipt.performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.edittext_email_id)).setText("asha.patil@example.com");
        mail.findViewById(R.id.send_mail_button_enable_payments_dialog_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("receiptMails", "txId", txId) != null, 3000));
        assertEquals("asha.patil@example.com", AppRunner.server().store.first("receiptMails", "txId", txId).get("emailTo").getAsString());
    }

    /** After a successful payment a parent with the class's parents' room (seed "Class 5 A_P2P") is offered to tell the other parents; Yes opens that room with the message filled in. */
    @Test
    public void paidFeeOffersToTellOtherParents() {
        MainActivity[] main = new MainActivity[1];
        payAndSettle(main);
        // The parent's groups, the room among them, came with the start's group sync.
        assertTrue(AppRunner.waitFor(() -> GroupMaster.isGroupExists("Class 5 A_P2P"), 3000));
        View status = payAtPayU(main[0]).requireView();
        assertEquals(View.VISIBLE, status.findViewById(R.id.paymentSuccessful).getVisibility());
        View panel = status.findViewById(R.id.llsendMessageInP2PGroup);
        // The panel appears through delayed posts and animations, so each poll plays frames before
        // checking its visibility.
        assertTrue(AppRunner.waitFor(() -> { playFrames(main[0]); return panel.getVisibility() == View.VISIBLE; }, 3000));
        // The greeting uses the parent's first name.
        assertEquals("Congrats Asha!", ((TextView) status.findViewById(R.id.userNameTxt)).getText().toString());
        status.findViewById(R.id.yesSendMessageButton).performClick();
        // The chat screen also opens behind an animation, so the poll keeps playing frames.
        assertTrue(AppRunner.waitFor(() -> { playFrames(main[0]);
            return find(main[0].getSupportFragmentManager(), ParentChatWindowFragmentXMPP.class) != null; }, 3000));
        AppRunner.settle();
        View chat = find(main[0].getSupportFragmentManager(), ParentChatWindowFragmentXMPP.class).requireView();
        EditText message = chat.findViewById(R.id.enter_message);
        // The message is filled in after the chat loads, so it is polled. A failure reports the
        // text actually found.
        assertTrue(message.getText().toString(), AppRunner.waitFor(() ->
                "I have paid the school fees on the app. You can pay yours too.".contentEquals(message.getText()), 3000));
        chat.findViewById(R.id.send_button).performClick();
        // Sending posts into group 520, the room's id in the store.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("groupMessages", "groupId", "520") != null, 3000));
        assertEquals("I have paid the school fees on the app. You can pay yours too.",
                AppRunner.server().store.first("groupMessages", "groupId", "520").get("description").getAsString());
    }

    /** Moves the clock on and draws the window, so delayed posts run and view animations play (they advance as they are drawn). */
    private static void playFrames(MainActivity main) {
        // Advancing the main looper by 100 ms runs posts that were delayed up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = main.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so each side is at least 1 even
        // before the window is laid out.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void missingAmountAndChildAreFlagged() {
        schoolTakesPayments(true);
        MainActivity[] main = new MainActivity[1];
        View screen = openPayFees(main).requireView();
        // Only requests made after this count are checked for a charges call.
        int before = AppRunner.server().requests().size();
        // Continue with nothing filled must flag both the amount and the missing child.
        screen.findViewById(R.id.btn_continue).performClick();
        AppRunner.settle();
        assertEquals("Please enter the amount",
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.text_input_layout_amount)).getError()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_error_select_child).getVisibility());
        List<String> sent = AppRunner.server().requests().subList(before, AppRunner.server().requests().size());
        assertFalse(sent.toString(), sent.stream().anyMatch(r -> r.contains("/merchants/charges/")));
    }

    /** An amount without digits (a lone decimal point) is flagged as a missing one, and no charges are asked for. */
    @Test
    public void amountWithoutDigitsIsFlagged() {
        schoolTakesPayments(true);
        MainActivity[] main = new MainActivity[1];
        View screen = openPayFees(main).requireView();
        int before = AppRunner.server().requests().size();
        // A lone "." gets past the child and class steps but must fail the amount check.
        continueWithFeeDetailsForRiya(screen, ".");
        AppRunner.settle();
        assertEquals("Please enter the amount",
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.text_input_layout_amount)).getError()));
        List<String> sent = AppRunner.server().requests().subList(before, AppRunner.server().requests().size());
        assertFalse(sent.toString(), sent.stream().anyMatch(r -> r.contains("/merchants/charges/")));
    }

    @Test
    public void schoolWithoutPaymentsAsksParentsInterest() {
        // With payments off, the pay link still opens the fee form, but the form is disabled and
        // an interest dialog opens over it.
        schoolTakesPayments(false);
        AppRunner.signIn("parent");
        MainActivity main = AppRunner.launchLink("https://app.example/pay");
        assertTrue(AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), InterestedInPaymentDialogFragment.class) != null, 3000));
        View screen = find(main.getSupportFragmentManager(), PaySchoolFeesFragment.class).requireView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView_paymentNotEnabled).getVisibility());
        assertFalse(screen.findViewById(R.id.btn_continue).isEnabled());

        InterestedInPaymentDialogFragment ask = find(main.getSupportFragmentManager(), InterestedInPaymentDialogFragment.class);
        // Yes and submit store one paymentInterest record with "Yes". The dialog then closes and a
        // toast thanks the parent.
        ask.requireView().findViewById(R.id.yes_radio_button_interested_in_payment_dialog_fragment).performClick();
        ask.requireView().findViewById(R.id.submit_button_interested_in_payment_dialog_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> !AppRunner.server().store.all("paymentInterest").isEmpty(), 3000));
        assertEquals("Yes", AppRunner.server().store.all("paymentInterest").get(0).getAsJsonObject().get("paymentInterested").getAsString());
        assertTrue(AppRunner.waitFor(() -> !ask.isAdded(), 3000));
        AppRunner.assertToast("Thank you");
    }

    /** The parent leaves the app while the answer is on its way: the reply, coming after the state was saved, still closes the dialog. */
    @Test
    public void interestReplyAfterLeavingTheAppClosesTheDialog() {
        schoolTakesPayments(false);
        AppRunner.signIn("parent");
        MainActivity main = AppRunner.launchLink("https://app.example/pay");
        assertTrue(AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), InterestedInPaymentDialogFragment.class) != null, 3000));
        InterestedInPaymentDialogFragment ask = find(main.getSupportFragmentManager(), InterestedInPaymentDialogFragment.class);
        // Submitting and then saving the activity state at once makes the reply arrive after
        // onSaveInstanceState, and the dialog must still close.
        ask.requireView().findViewById(R.id.submit_button_interested_in_payment_dialog_fragment).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        assertTrue(AppRunner.waitFor(() -> !ask.isAdded(), 3000));
        AppRunner.assertToast("Thank you");
    }

    /** Drawer "payment history", School Fees tab: a paid fee shows as successful; its receipt goes by e-mail (a bad address is refused first). */
    @Test
    public void paidFeeReceiptIsEmailedFromHistory() {
        AppRunner.signIn("parent");
        MainActivity main = AppRunner.launch();
        // The history uses the store's seeded transactions, among them the paid FTX900.
        RecyclerView rows = openPaymentHistoryRows(main);
        View paid = null;
        // The row is found by its transaction id, because the list order is not relied on.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("FTX900".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.transactionIdVal)).getText())) paid = rows.getChildAt(i);
        }
        assertEquals("School Fees", ((TextView) paid.findViewById(R.id.schoolFee)).getText().toString());
        assertEquals("Successful", ((TextView) paid.findViewById(R.id.transactionStatus)).getText().toString());
        assertEquals("Riya Patil", ((TextView) paid.findViewById(R.id.name)).getText().toString());
        // The history shows the amount with a space after the rupee sign, unlike the status
        // screen.
        assertEquals("\u20b9 12000.0", ((TextView) paid.findViewById(R.id.rupee)).getText().toString());

        paid.findViewById(R.id.receipt_layout_payment_history).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        EditText address = mail.findViewById(R.id.edittext_email_id);
        // An address with nothing after "@" shows the invalid error and sends nothing. The full
        // address is then sent and the dialog closes.
        address.setText("asha.patil@");
        mail.findViewById(R.id.send_mail_button_enable_payments_dialog_fragment).performClick();
        assertEquals(View.VISIBLE, mail.findViewById(R.id.textview_invalid_error).getVisibility());
        address.setText("asha.patil@example.com");
        mail.findViewById(R.id.send_mail_button_enable_payments_dialog_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("receiptMails", "txId", "FTX900") != null, 3000));
        assertEquals("asha.patil@example.com", AppRunner.server().store.first("receiptMails", "txId", "FTX900").get("emailTo").getAsString());
        assertFalse(mail.isShowing());

        // Support: the query is stored as a ticket of the payment, and the parent is thanked.
        paid.findViewById(R.id.supportRl).performClick();
        AppRunner.settle();
        // Spinner position 1 is the reason whose subject, "Wrong amount paid", the ticket must
        // carry. Settling lets the selection and text register before submit.
        View sheet = find(main.getSupportFragmentManager(), TransactionSupportDialogFragment.class).requireView();
        ((android.widget.Spinner) sheet.findViewById(R.id.reasons_spinner_transaction_support_dialog_fragment)).setSelection(1);
        ((EditText) sheet.findViewById(R.id.query_edit_transaction_support_dialog_fragment)).setText("Charged twice for term 1");
        AppRunner.settle();
        sheet.findViewById(R.id.submit_button_transaction_support_dialog_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("supportTickets", "transactionId", "FTX900") != null, 3000));
        assertEquals("Wrong amount paid", AppRunner.server().store.first("supportTickets", "transactionId", "FTX900").get("subject").getAsString());
        // After the ticket is stored, the get-back-to-you text is shown.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(main).contains(main.getString(R.string.getBackToUStr)), 3000));
    }

    /** The parent leaves the app while a fee's support query is on its way: the reply, coming after the state was saved, closes the sheet. */
    @Test
    public void supportReplyAfterLeavingTheAppClosesTheSheet() {
        AppRunner.signIn("parent");
        MainActivity main = AppRunner.launch();
        RecyclerView rows = openPaymentHistoryRows(main);
        // Any row will do here, because the test only checks that the sheet closes and that the
        // ticket is stored.
        rows.getChildAt(0).findViewById(R.id.supportRl).performClick();
        AppRunner.settle();
        TransactionSupportDialogFragment support = find(main.getSupportFragmentManager(), TransactionSupportDialogFragment.class);
        ((EditText) support.requireView().findViewById(R.id.query_edit_transaction_support_dialog_fragment)).setText("Charged twice");
        support.requireView().findViewById(R.id.submit_button_transaction_support_dialog_fragment).performClick();
        // Saving the state right after submit makes the reply come after onSaveInstanceState, and
        // the sheet must still close.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        assertTrue(AppRunner.waitFor(() -> !support.isAdded(), 3000));
        // The ticket is still stored even though the reply arrived after the state was saved.
        assertFalse(AppRunner.server().store.where("supportTickets", "description", "Charged twice").isEmpty());
    }

    /** Principal, drawer "Fees paid": the school's payments with their count and paid total; exported by e-mail from a dialog that shows its whole text. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text widths
    public void principalSeesFeesPaidAndExportsThem() {
        schoolTakesPayments(true);
        AppRunner.signIn("principal");
        MainActivity main = AppRunner.launch();
        // The principal's drawer item is used only after the start has stored payments as enabled.
        assertTrue(AppRunner.waitFor(() -> Boolean.TRUE.equals(UserManager.getInstance().getBooleanValue("isPaymentEnabled")), 3000));
        ((NavigationView) main.findViewById(R.id.navigation_view_main_activity)).getMenu()
                .performIdentifierAction(R.id.action_show_fees_paid_details, 0);
        assertTrue(AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), FeePaidDetailsFragment.class) != null, 3000));
        View screen = find(main.getSupportFragmentManager(), FeePaidDetailsFragment.class).requireView();
        RecyclerView rows = screen.findViewById(R.id.feePaidDetailsRV);
        assertTrue(AppRunner.waitFor(() -> rows.getChildCount() > 0, 3000));
        // The count must equal the store's transactions for school 101, and the paid total is
        // expected to be 12000.0.
        int count = AppRunner.server().store.where("feeTransactions", "schoolId", "101").size();
        assertEquals(String.valueOf(count), ((TextView) screen.findViewById(R.id.transactionsCountTV)).getText().toString());
        assertEquals("Rs 12000.0", ((TextView) screen.findViewById(R.id.totalFeesPaidAmountTV)).getText().toString());
        // The last laid-out row is expected to be the seeded successful 12000.0 payment.
        View last = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("Riya Patil", ((TextView) last.findViewById(R.id.studentNameForTransaction)).getText().toString());
        assertEquals("Rs12000.0", ((TextView) last.findViewById(R.id.amountOfTransaction)).getText().toString());
        assertEquals("Successful", ((TextView) last.findViewById(R.id.statusOfTransaction)).getText().toString());

        screen.findViewById(R.id.exportFeePaidDetails).performClick();
        AppRunner.settle();
        Dialog mail = ShadowDialog.getLatestDialog();
        assertEquals("E-mail the fee-paid details", ((TextView) mail.findViewById(R.id.sendEmailTitleTV)).getText().toString());
        // showsWhole checks each text against the real text widths that native graphics mode
        // gives.
        AppRunner.showsWhole(mail.findViewById(R.id.sendEmailTitleTV));
        AppRunner.showsWhole(mail.findViewById(R.id.sendEmailSubTitleTV));
        ((EditText) mail.findViewById(R.id.edittext_email_id)).setText("principal@example.com");
        mail.findViewById(R.id.send_mail_button_enable_payments_dialog_fragment).performClick();
        // The export is stored as a feeExports record for the school, holding the address that was
        // typed.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("feeExports", "schoolId", "101") != null, 3000));
        assertEquals("principal@example.com", AppRunner.server().store.first("feeExports", "schoolId", "101").get("email").getAsString());
    }
}

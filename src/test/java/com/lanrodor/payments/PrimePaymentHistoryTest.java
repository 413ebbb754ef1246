/*
 * Robolectric tests of the Prime tab in a parent's payment history: listing rows, stopping
 * auto-renew, rebuilding the tab, and a support query. Each test calls openPrimeHistory, which
 * resets user 201's Prime records through a stub endpoint and creates one successful recurring
 * payment and one failed one-month payment. It then opens the tab from the drawer, so the list
 * always holds exactly two rows. The @After reset clears the records again for the next test.
 * find, row and txs are lookups over the fragment tree, the laid-out list and the store.
 */
package com.lanrodor.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Payment history (drawer "payment history", Prime tab): rows, cancelling auto-renew, and a support query. */
@RunWith(RobolectricTestRunner.class)
public class PrimePaymentHistoryTest {
    /**
     * JUnit runs this after every test, including failing ones, so one test's payments never reach
     * the next.
     */
    @After
    public void unpaid() {
        AppRunner.post("/__stub/prime/reset?userId=201");
    }

    /**
     * Searches depth-first through each fragment and then its child manager, and returns the first
     * instance of the type whether or not it is added. It returns null when nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Signed-in parent with a paid recurring plan and one failed payment opens the Prime tab of payment history. */
    private static PrimeHistoryFragment openPrimeHistory(MainActivity[] out) {
        // The reset comes first so that exactly the two payments below exist, which is why the
        // list waits for two rows.
        AppRunner.post("/__stub/prime/reset?userId=201");
        AppRunner.signIn("parent");
        assertEquals(200, AppRunner.post("/__stub/prime/pay?status=SUCCESS&userId=201&planCode=PRIME_M1_AUTO"));
        assertEquals(200, AppRunner.post("/__stub/prime/pay?status=FAILED&userId=201&planCode=PRIME_M1"));
        MainActivity main = AppRunner.launch();
        out[0] = main;
        // The drawer is used only once navigation has reached the home destination.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(main).getCurrentDestination().getId() == R.id.newHomeFragment, 3000));
        NavigationView drawer = main.findViewById(R.id.navigation_view_main_activity);
        assertTrue(drawer.getMenu().findItem(R.id.action_show_payment_history).isVisible());
        // performIdentifierAction runs the menu item as a tap would.
        drawer.getMenu().performIdentifierAction(R.id.action_show_payment_history, 0);
        assertTrue(AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), PaymentHistoryParent.class) != null, 3000));
        TabLayout tabs = main.findViewById(R.id.tab_payment_history_parent);
        // The tab at index 1 must be Prime. A click on the second view inside the tab strip, which
        // is the TabLayout's first child, selects it as a user tap would.
        assertEquals("Prime", String.valueOf(tabs.getTabAt(1).getText()));
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), PrimeHistoryFragment.class) != null, 3000));
        PrimeHistoryFragment history = find(main.getSupportFragmentManager(), PrimeHistoryFragment.class);
        RecyclerView rows = history.requireView().findViewById(R.id.paymentHistoryRV);
        // Both the adapter and the two laid-out rows are awaited, because the rows arrive after
        // the tab's request.
        assertTrue(AppRunner.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2, 3000));
        return history;
    }

    private static List<JsonObject> txs() {
        return AppRunner.server().store.where("primeTransactions", "userId", "201");
    }

    /**
     * Only laid-out children are searched, so the row has to be on screen. A missing plan name
     * fails with an AssertionError that names it.
     */
    private static View row(PrimeHistoryFragment history, String planName) {
        RecyclerView rows = history.requireView().findViewById(R.id.paymentHistoryRV);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (planName.equals(((TextView) row.findViewById(R.id.tv_plan_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + planName);
    }

    @Test
    public void paidRecurringPlanCanStopAutoRenew() {
        PrimeHistoryFragment history = openPrimeHistory(new MainActivity[1]);
        View paid = row(history, "Monthly, auto-renew");
        // A paid recurring row shows its validity date and the cancel link, and has no support
        // link.
        assertTrue(((TextView) paid.findViewById(R.id.tv_plan_validity)).getText().toString().startsWith("Valid up to: "));
        TextView cancel = paid.findViewById(R.id.tv_cancel_auto_renew);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.tv_support).getVisibility());

        // Cancelling asks for confirmation first. The positive button sends the PUT, and the
        // server's renewEnabled becomes false.
        cancel.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(() -> !AppRunner.server().store.first("primeSubscriptions", "userId", "201")
                .get("renewEnabled").getAsBoolean(), 3000));
        // Recorded requests are matched as "METHOD path" strings.
        assertTrue(AppRunner.server().requests().contains("PUT /prime/subscriptions/cancel"));
    }

    /** The pager detaches the Prime tab and attaches it again (its view is rebuilt, the fragment stays): the rows show again. */
    @Test
    public void rebuiltPrimeTabShowsItsRows() {
        PrimeHistoryFragment history = openPrimeHistory(new MainActivity[1]);
        // commitNow runs the detach and the attach at once, which destroys and recreates the view
        // while keeping the fragment instance.
        history.getParentFragmentManager().beginTransaction().detach(history).commitNow();
        history.getParentFragmentManager().beginTransaction().attach(history).commitNow();
        RecyclerView rows = history.requireView().findViewById(R.id.paymentHistoryRV);
        // The rebuilt view must list the same two rows and keep the no-internet layout hidden.
        assertTrue(AppRunner.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 2, 3000));
        assertEquals(View.GONE, history.requireView().findViewById(R.id.noInternetLayout).getVisibility());
    }

    @Test
    public void failedPaymentGetsASupportQuery() {
        PrimeHistoryFragment history = openPrimeHistory(new MainActivity[1]);
        // Only the failed one-month row offers support, and its link opens the support dialog in
        // the activity's manager.
        View failed = row(history, "1 month");
        assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_support).getVisibility());
        failed.findViewById(R.id.tv_support).performClick();
        AppRunner.settle();
        TransactionSupportDialogFragment dialog = find(history.requireActivity().getSupportFragmentManager(),
                TransactionSupportDialogFragment.class);
        View sheet = dialog.requireView();
        Button submit = sheet.findViewById(R.id.submit_button_transaction_support_dialog_fragment);
        // An empty description sends nothing.
        submit.performClick();
        AppRunner.settle();
        // No ticket may exist for user 201 after the empty submit.
        assertTrue(AppRunner.server().store.all("supportTickets").isEmpty()
                || AppRunner.server().store.where("supportTickets", "userId", "201").isEmpty());

        ((EditText) sheet.findViewById(R.id.query_edit_transaction_support_dialog_fragment)).setText("Money taken twice");
        submit.performClick();
        // The failed transaction's id is read from the store, and the ticket must be stored under
        // it.
        String failedTx = txs().stream().filter(t -> "FAILED".equals(t.get("txStatus").getAsString()))
                .findFirst().get().get("primeTxId").getAsString();
        assertTrue(AppRunner.waitFor(() -> !AppRunner.server().store.where("supportTickets", "transactionId", failedTx).isEmpty(), 3000));
        JsonObject ticket = AppRunner.server().store.where("supportTickets", "transactionId", failedTx).get(0);
        assertEquals("Money taken twice", ticket.get("description").getAsString());
        // No reason was picked in this dialog, yet the ticket's subject is expected to be this
        // one.
        assertEquals("Amount deducted but payment failed", ticket.get("subject").getAsString());
        // Once the ticket is stored, the dialog removes itself.
        assertTrue(AppRunner.waitFor(() -> !dialog.isAdded(), 3000));
        assertFalse(dialog.isAdded());
    }
}

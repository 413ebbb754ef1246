/*
 * Opens older screens by calling Helper.showFragment with a FragmentEnum route and a Bundle of
 * arguments, then drives their views and checks both the visible texts and the records that
 * AppRunner's server stores. Each test signs in a role and launches MainActivity first, then waits
 * or settles before asserting, because loading and posting run asynchronously.
 */
package com.pelvovik.teno;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older screens that the current FragmentEnum routes show, started through their routes. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * True when any messageAcks row for the token has this user id and ack_type READ; a row with
     * another ack_type for the same user does not count.
     */
    private static boolean readBy(String userId, String token) {
        return AppRunner.server().store.where("messageAcks", "message_token", token).stream().anyMatch(a ->
                a.get("user_id").getAsString().equals(userId) && a.get("ack_type").getAsString().equals("READ"));
    }

    @Test
    public void messageListShowsTheGroupsMessagesAndOpensOneInTheMessageWindow() {
        AppRunner.signIn("parent");
        MainActivity activity = AppRunner.launch();
        Bundle args = new Bundle();
        args.putString("groupId", "503");
        args.putString("groupName", "Class 5 A");
        Helper.showFragment(activity, null, FragmentEnum.MESSAGELIST, true, args);
        // The failure message is the list of visible texts, so a timeout shows what the screen
        // held instead.
        assertTrue(AppRunner.visibleTexts(activity).toString(), AppRunner.waitFor(() ->
                AppRunner.visibleTexts(activity).containsAll(java.util.Arrays.asList(
                        "Welcome to Class 5 A", "Bring your maths notebook tomorrow")), 3000));

        // Newest first: the notebook message is row 0, the welcome message row 1.
        ListView list = activity.findViewById(R.id.listviewmessagelist);
        // Position 1 is the welcome message given the newest-first order; getChildAt(1) needs the
        // list already laid out, which the wait above ensures.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(AppRunner.visibleTexts(activity).toString(), AppRunner.waitFor(() ->
                AppRunner.visibleTexts(activity).contains("Meera Iyer"), 3000));
        assertTrue(AppRunner.visibleTexts(activity).contains("Welcome to Class 5 A"));
        // Opening the welcome message must post a READ ack for seed-503-1 from user 201, while
        // seed-503-2, only listed, must get none.
        assertTrue(AppRunner.waitFor(() -> readBy("201", "seed-503-1"), 3000));
        assertTrue(!readBy("201", "seed-503-2"));
    }

    @Test
    public void paymentSummaryGoesOnToTheModesWithTheSchoolsCharges() {
        AppRunner.signIn("parent");
        MainActivity activity = AppRunner.launch();
        // What the older MakeFeePayment hands on after the student's lookup.
        Bundle args = new Bundle();
        args.putString("enrollmentId", "EN-5A-01");
        args.putString("studentName", "Kabir Shah");
        args.putString("feeType", "School fee");
        args.putString("amount", "1500");
        Helper.showFragment(activity, null, FragmentEnum.PAYMENT_SUMMARY, true, args);
        // The expected texts are the four Bundle values, with the amount shown after the rupee
        // sign.
        AppRunner.settle();
        assertTrue(AppRunner.visibleTexts(activity).toString(), AppRunner.visibleTexts(activity).containsAll(
                java.util.Arrays.asList("EN-5A-01", "Kabir Shah", "School fee", "\u20b91500")));

        // The school's payment setup is finished (the stand-in has no charges for a school without it).
        assertTrue(AppRunner.post("/__stub/payments/enable?schoolId=101") == 200);
        // With amount 1500 the listed rates give 1500 × 1% = 15.0 for debit and 1500 × 2% = 30.0
        // for credit, which the regex expects; \S+ takes any non-space token before each sum, and
        // net banking is not checked.
        activity.findViewById(R.id.payBtn).performClick();
        // 1% on debit cards, 2% on credit cards, a flat 20 on net banking (feeMerchants of school 101).
        assertTrue(AppRunner.visibleTexts(activity).toString(), AppRunner.waitFor(() ->
                String.join("|", AppRunner.visibleTexts(activity)).matches(
                        "(?s).*Debit card \\( \\+ \\S+ 15\\.0 \\).*Credit card \\( \\+ \\S+ 30\\.0 \\).*"), 3000));
    }

    @Test
    public void createGroupSchoolCreatesTheNamedGroupOnTheServer() {
        AppRunner.signIn("school");
        MainActivity activity = AppRunner.launch();
        Helper.showFragment(activity, null, FragmentEnum.CREATE_GROUP_SCHOOL, true, null);
        AppRunner.settle();
        activity.findViewById(R.id.buttonCreateNewGroup).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edittextcreategroup)).setText("Sports Club");
        name.findViewById(R.id.buttonCreate).performClick();
        // Fetched again because clicking create in the name dialog opens a second dialog, which
        // holds buttonCreate2.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCreate2).performClick();

        // The size must be exactly 1, so a duplicate create fails too; the row must also record
        // creator 204 and school 101.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.where("chatGroups", g ->
                g.get("groupName").getAsString().equals("Sports Club") && g.get("createdBy").getAsString().equals("204")
                        && g.get("schoolId").getAsString().equals("101")).size() == 1, 3000));
    }
}

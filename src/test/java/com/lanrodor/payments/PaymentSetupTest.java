/*
 * Robolectric tests that take a school admin through the fee-payment setup and check both the
 * screens and the records the app writes into the in-process server store that AppRunner exposes.
 * Each test seeds the stage flags of school 101's "paymentStages" record, signs in, and launches
 * once so the start-up read copies those flags into UserManager. It then opens a deep link and
 * clicks through fragments it locates with SchoolFeeTest.find. pickFromGallery and
 * sendsPayNowMessageToAllParents are shared steps: the first answers the app's file chooser with
 * an 8-byte file, and the second sends the prompt's pay-now message and checks that it reached
 * group 501.
 */
package com.lanrodor.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** School admin sets up fee payments (nav_graph_payment_setup): intro, business details, then the document steps. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSetupTest {

    @Test
    public void businessDetailsThenPanCardCompleteTheFirstStage() throws Exception {
        // The store record is kept by reference, and later assertions poll this same object for
        // the fields the app's requests write. Clearing all three flags makes the setup start at
        // its intro.
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        for (String k : new String[]{"isStage1Complete", "isStage2Complete", "isStage3Complete"}) stages.addProperty(k, false);
        AppRunner.signIn("school");
        AppRunner.launch();   // the start reads the school's setup stages
        // Only presence matters here: a false flag counts, because a non-null value shows that the
        // start-up read of the stages has finished.
        assertTrue(AppRunner.waitFor(() -> UserManager.getInstance().getBooleanValue("isStage1Complete") != null, 3000));

        // With no stage done, the payments link is expected to open the pre-enable intro.
        MainActivity main = AppRunner.launchLink("https://app.example/home/admin/payments");
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), PreEnablePaymentFragment.class) != null, 3000));
        // OK on the intro moves to the business-details form, which is read through the fragment's
        // own view.
        main.findViewById(R.id.ok_button_pre_enable_payment).performClick();
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), EnterGSTINDetailsFragment.class) != null, 3000));
        View form = SchoolFeeTest.find(main.getSupportFragmentManager(), EnterGSTINDetailsFragment.class).requireView();

        // No filing status chosen: the form says so and sends nothing.
        ((EditText) form.findViewById(R.id.schoolAddress)).setText("12 Hill Road, Pune");
        // An address alone is not enough: the submit shows the inline filing-status error, and the
        // test then goes on from the same form.
        form.findViewById(R.id.submitGSTINDetails).performClick();
        assertEquals("Please select the business filing status", ((TextView) form.findViewById(R.id.errorBusinessStatus)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.errorBusinessStatus).getVisibility());

        // The filing-status picker is a dialog whose list fills after it opens, so the test waits
        // for at least three rows before taking the one at index 2.
        form.findViewById(R.id.businessFillingRelativeLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView options = picker.findViewById(R.id.recycler_view_class);
        AppRunner.waitFor(() -> options.getChildCount() >= 3, 1000);
        View trust = options.getChildAt(2);
        assertEquals("Trust", ((TextView) trust.findViewById(R.id.class_name)).getText().toString());
        // Picking the row copies its name into the form. The store value asserted further down for
        // this choice is 3.
        trust.performClick();
        assertEquals("Trust", ((TextView) form.findViewById(R.id.businessStatusName)).getText().toString());
        form.findViewById(R.id.submitGSTINDetails).performClick();

        // A valid submit moves on to the document steps and writes the filing status and address
        // into the stages record. Payments stay off because no document has been sent yet.
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), EnablePaymentFragment.class) != null, 3000));
        assertEquals(3, stages.get("businessFilingStatus").getAsInt());
        assertEquals("12 Hill Road, Pune", stages.get("schoolAddr").getAsString());
        assertEquals(Boolean.FALSE, UserManager.getInstance().getBooleanValue("isPaymentEnabled"));

        // Step 1: the school's PAN card, picked from the gallery, goes to its upload address and completes stage 1.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        // The picked file's name must appear under step 1 before submit is tapped.
        pickFromGallery(main, R.id.uploadTxt, "school-pan.jpg");
        assertEquals("school-pan.jpg", ((TextView) main.findViewById(R.id.fileName)).getText().toString());
        main.findViewById(R.id.submitFile).performClick();
        // The submit uploads the file and then marks stage 1 on the server. The document record's
        // size of 8 matches the bytes that pickFromGallery wrote.
        assertTrue(AppRunner.waitFor(() -> stages.has("isStage1Complete") && stages.get("isStage1Complete").getAsBoolean(), 5000));
        JsonObject doc = AppRunner.server().store.first("paymentDocs", "documentType", "Pan Card");
        assertEquals(8, doc.get("size").getAsInt());
        // The app's local copy of the flag must also turn true, not only the server record.
        assertEquals(Boolean.TRUE, UserManager.getInstance().getBooleanValue("isStage1Complete"));
    }

    /** Taps the step's "upload" link and answers the chooser with an 8-byte file of this name. */
    private static void pickFromGallery(MainActivity main, int linkId, String name) throws Exception {
        // The file goes in the activity's cache folder so that Uri.fromFile gives the app a
        // readable path. Its 8 bytes are the size the tests assert on the stored document.
        File file = new File(main.getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        main.findViewById(linkId).performClick();
        // A tap on the link may start other activities for a result before the chooser, so the
        // loop drops requests until it reaches the ACTION_CHOOSER one.
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        while (!Intent.ACTION_CHOOSER.equals(gallery.intent.getAction())) gallery = shadowOf(main).getNextStartedActivityForResult();
        // The result is delivered against the chooser's own intent so that the activity routes it
        // to the waiting caller, with the file URI as its data.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Settling lets the app handle the result before the caller reads the file name from the
        // views.
        AppRunner.settle();
    }

    /** PAN card in (stage 1 done): the setup opens at the document steps; the cancelled cheque (no account type chosen
     *  is not sent; then savings) and the signed declaration form complete stages 2 and 3, both pending verification. */
    @Test
    public void chequeAndDeclarationFormCompleteTheSetup() throws Exception {
        // Stage 1 is done and stages 2 and 3 are not, so the setup should open at the document
        // steps with step 1's upload link hidden.
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        stages.addProperty("isStage1Complete", true);
        for (String k : new String[]{"isStage2Complete", "isStage3Complete"}) stages.addProperty(k, false);
        AppRunner.signIn("school");
        AppRunner.launch();
        // The check here is for true rather than for presence, because the screen is chosen from a
        // completed stage 1.
        assertTrue(AppRunner.waitFor(() -> Boolean.TRUE.equals(UserManager.getInstance().getBooleanValue("isStage1Complete")), 3000));
        MainActivity main = AppRunner.launchLink("https://app.example/home/admin/payments");
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), EnablePaymentFragment.class) != null, 3000));
        // Settling first lets the step views reach their final visibility before the check.
        AppRunner.settle();
        assertEquals(View.GONE, main.findViewById(R.id.uploadTxt).getVisibility());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);

        // Picking the cheque shows its file name and also reveals the account-type row.
        pickFromGallery(main, R.id.uploadTxt2, "cancelled-cheque.jpg");
        assertEquals("cancelled-cheque.jpg", ((TextView) main.findViewById(R.id.fileName2)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.accountTypeRl).getVisibility());
        // Only requests made after this count are examined, so uploads from earlier in the test
        // cannot affect the check.
        int before = AppRunner.server().requests().size();
        main.findViewById(R.id.submitFile2).performClick();
        AppRunner.settle();
        // With no account type chosen, no request may reach the object-store path. The failure
        // message lists the new requests.
        assertFalse(AppRunner.server().requests().subList(before, AppRunner.server().requests().size()).toString(),
                AppRunner.server().requests().subList(before, AppRunner.server().requests().size()).stream().anyMatch(r -> r.contains("/objstore/")));
        // After choosing savings the same submit goes through, and the stored bankAccountType is
        // asserted as 2.
        main.findViewById(R.id.savingsAccount).performClick();
        main.findViewById(R.id.submitFile2).performClick();
        assertTrue(AppRunner.waitFor(() -> stages.get("isStage2Complete").getAsBoolean(), 5000));
        assertEquals(2, stages.get("bankAccountType").getAsInt());
        assertEquals(8, AppRunner.server().store.first("paymentDocs", "documentType", "Cancelled Cheque").get("size").getAsInt());
        // The verification text is polled because it is set only after the upload's reply.
        assertTrue(AppRunner.waitFor(() -> "Status pending".contentEquals(((TextView) main.findViewById(R.id.verificationStatus2)).getText()), 3000));

        // Step 3 follows the same path as step 2: pick, check the name, submit, then wait for the
        // stage flag and the pending status.
        pickFromGallery(main, R.id.uploadTxt3, "schedule-c-signed.jpg");
        assertEquals("schedule-c-signed.jpg", ((TextView) main.findViewById(R.id.fileName3)).getText().toString());
        main.findViewById(R.id.submitFile3).performClick();
        assertTrue(AppRunner.waitFor(() -> stages.get("isStage3Complete").getAsBoolean(), 5000));
        assertEquals(8, AppRunner.server().store.first("paymentDocs", "documentType", "Schedule C").get("size").getAsInt());
        assertTrue(AppRunner.waitFor(() -> "Status pending".contentEquals(((TextView) main.findViewById(R.id.verificationStatus3)).getText()), 3000));
        assertEquals(Boolean.TRUE, UserManager.getInstance().getBooleanValue("isStage3Complete"));
    }

    /** The blank declaration form: the admin taps its link, the form (from the marketing bucket's fixed address) is saved in
     *  the app's payments folder, the link turns into "open", and a second tap opens the saved file in a viewer. */
    @Test
    public void adminDownloadsBlankDeclarationForm() throws Exception {
        // Only stage 1 is set here. The other flags keep the values the store was seeded with.
        AppRunner.server().store.first("paymentStages", "schoolId", "101").addProperty("isStage1Complete", true);
        AppRunner.signIn("school");
        AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> Boolean.TRUE.equals(UserManager.getInstance().getBooleanValue("isStage1Complete")), 3000));
        // The activity is built from the intent directly, instead of through launchLink, so the
        // test keeps the controller and can destroy the screen at the end.
        Intent adminLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/home/admin/payments"))
                .setClassName("com.pelvovik.teno", MainActivity.class.getName());
        org.robolectric.android.controller.ActivityController<MainActivity> screen = org.robolectric.Robolectric.buildActivity(MainActivity.class, adminLink).setup();
        MainActivity main = screen.get();
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), EnablePaymentFragment.class) != null, 3000));
        AppRunner.settle();
        // The first tap downloads the form. Once the file is saved, the link's text changes to the
        // stropenDeclarationForm string.
        TextView link = main.findViewById(R.id.emailDeclarationFormTV);
        link.performClick();
        String opened = main.getString(R.string.stropenDeclarationForm);
        assertTrue(AppRunner.waitFor(() -> opened.contentEquals(link.getText()), 5000));
        // The saved copy lives in the app's payments folder under a fixed name, and its content
        // must begin with the form's heading.
        File saved = new File(com.lanrodor.commons.util.Helper.getPaymentsDocumentDirectoryPath(), "TenoScheduleCForm.doc");
        assertTrue(Files.readString(saved.toPath()).startsWith("Schedule C declaration form"));
        // FileProvider keeps the paths of the first test of this JVM in a static cache; each Robolectric test has its own data folder.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private to FileProvider, so reflection has to open it before the map can be
        // cleared.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Now that the file exists, a second tap opens it with an ACTION_VIEW intent whose data
        // ends in the saved file's name.
        link.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("TenoScheduleCForm.doc"));
        // Closed, so that its (app-wide) upload receiver does not answer the next test's broadcasts.
        screen.pause().stop().destroy();
    }

    /** The school takes payments but no parent has paid yet: the fee-paid report offers "Remind parents", whose Send
     *  posts the pay-now message into the All Parents group. */
    @Test
    public void noFeesPaidYetRemindsParents() {
        // All stages are done and every fee transaction of school 101 is removed, so the fees-paid
        // report starts empty.
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        for (String k : new String[]{"isStage1Complete", "isStage2Complete", "isStage3Complete"}) stages.addProperty(k, true);
        AppRunner.server().store.remove("feeTransactions", t -> "101".equals(t.get("schoolId").getAsString()));
        AppRunner.signIn("school");
        AppRunner.launch();
        // The wait is for the enabled switch that the start derives from the three completed
        // stages.
        assertTrue(AppRunner.waitFor(() -> Boolean.TRUE.equals(UserManager.getInstance().getBooleanValue("isPaymentEnabled")), 3000));
        MainActivity main = AppRunner.launchLink("https://app.example/home/admin/payments");
        // With payments on, the same admin link opens the fees-paid report instead of the setup.
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), FeePaidDetailsFragment.class) != null, 3000));
        View report = SchoolFeeTest.find(main.getSupportFragmentManager(), FeePaidDetailsFragment.class).requireView();
        // An empty report shows the no-fees panel and hides the list, and the panel's button opens
        // the reminder prompt.
        assertTrue(AppRunner.waitFor(() -> report.findViewById(R.id.noFeesPaidDetails).getVisibility() == View.VISIBLE, 3000));
        assertEquals(View.GONE, report.findViewById(R.id.feePaidDetailsRV).getVisibility());
        report.findViewById(R.id.viewMessageButton).performClick();
        sendsPayNowMessageToAllParents(main, "Remind parents to pay the school fees on the app?");
    }

    /** Payments off; the payments team switches them on: the "paymentEnabled" push reaches the admin's app, whose next
     *  home start offers to tell the parents; Send posts the pay-now message into All Parents. */
    @Test
    public void paymentsSwitchedOnPromptsAdminToTellParents() {
        // All stages are off, so the start stores payments as disabled.
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        for (String k : new String[]{"isStage1Complete", "isStage2Complete", "isStage3Complete"}) stages.addProperty(k, false);
        AppRunner.signIn("school");
        AppRunner.launch();
        // Waiting for false, rather than for null, confirms that the start has read the stages
        // before the switch changes.
        assertTrue(AppRunner.waitFor(() -> Boolean.FALSE.equals(UserManager.getInstance().getBooleanValue("isPaymentEnabled")), 3000));
        // The stub endpoint turns payments on at the server, and exactly one push is delivered to
        // user 204, the id that the support-mail test records as the logged-in admin.
        assertEquals(200, AppRunner.post("/__stub/payments/enable?schoolId=101"));
        assertEquals(1, ChatScreens.deliverPushes("204"));
        // Handling the push updates the local switch, and only the next home start shows the
        // tell-parents prompt.
        assertTrue(AppRunner.waitFor(() -> Boolean.TRUE.equals(UserManager.getInstance().getBooleanValue("isPaymentEnabled")), 3000));
        MainActivity main = AppRunner.launch();
        sendsPayNowMessageToAllParents(main, "Fee payments are now enabled for your school. Tell the parents?");
    }

    /** The send-message prompt is up with this title: Send posts the pay-now message into All Parents. */
    private static void sendsPayNowMessageToAllParents(MainActivity main, String title) {
        // The prompt's title tells the two callers apart, so it is checked before sending.
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), SendMessageDialogFragment.class) != null, 3000));
        View prompt = SchoolFeeTest.find(main.getSupportFragmentManager(), SendMessageDialogFragment.class).requireView();
        assertEquals(title, ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        String text = "School fees can now be paid on the app: tap Pay now on your home screen.";
        // Messages with this text already in the store are counted first. The wait then needs a
        // new one, and get(before) reads the first one added after the count.
        int before = AppRunner.server().store.where("groupMessages", "description", text).size();
        prompt.findViewById(R.id.sendMessage).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.where("groupMessages", "description", text).size() > before, 3000));
        // The new message must be posted to group 501, the All Parents group in these tests.
        assertEquals("501", AppRunner.server().store.where("groupMessages", "description", text).get(before).get("groupId").getAsString());
    }

    /** Admin in the All Parents chat picks "fee reminder" while payments are off: the enable-payments prompt sends the
     *  request to the team and opens the setup. */
    @Test
    public void feeReminderInChatPromptsToEnablePayments() {
        // Payments are off, which is what makes the fee-reminder option lead to the
        // enable-payments dialog.
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        for (String k : new String[]{"isStage1Complete", "isStage2Complete", "isStage3Complete"}) stages.addProperty(k, false);
        AppRunner.signIn("school");
        AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> UserManager.getInstance().getBooleanValue("isStage1Complete") != null, 3000));

        // This deep link opens the All Parents chat, where the fee-reminder option appears once
        // the chat view is built.
        MainActivity main = AppRunner.launchLink("https://app.example/allparents");
        assertTrue(AppRunner.waitFor(() -> main.findViewById(R.id.fee_reminder_radio_button_school_chat_window) != null, 3000));
        main.findViewById(R.id.fee_reminder_radio_button_school_chat_window).performClick();
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), EnablePaymentsDialogFragment.class) != null, 3000));
        SchoolFeeTest.find(main.getSupportFragmentManager(), EnablePaymentsDialogFragment.class).requireView()
                .findViewById(R.id.send_mail_button_enable_payments_dialog_fragment).performClick();
        // Sending stores a support mail under the admin's id. The app then opens the setup intro
        // and shows the thank-you toast.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("paymentSupportMails", "loggedInUserId", "204") != null, 3000));
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), PreEnablePaymentFragment.class) != null, 3000));
        AppRunner.assertToast("Thank you! Our team will help you enable payments.");
    }
}

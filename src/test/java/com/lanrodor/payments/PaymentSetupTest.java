package com.lanrodor.payments;

import static org.junit.Assert.assertEquals;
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
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        for (String k : new String[]{"isStage1Complete", "isStage2Complete", "isStage3Complete"}) stages.addProperty(k, false);
        AppRunner.signIn("school");
        AppRunner.launch();   // the start reads the school's setup stages
        assertTrue(AppRunner.waitFor(() -> UserManager.getInstance().getBooleanValue("isStage1Complete") != null, 3000));

        MainActivity main = AppRunner.launchLink("https://app.example/home/admin/payments");
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), PreEnablePaymentFragment.class) != null, 3000));
        main.findViewById(R.id.ok_button_pre_enable_payment).performClick();
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), EnterGSTINDetailsFragment.class) != null, 3000));
        View form = SchoolFeeTest.find(main.getSupportFragmentManager(), EnterGSTINDetailsFragment.class).requireView();

        // No filing status chosen: the form says so and sends nothing.
        ((EditText) form.findViewById(R.id.schoolAddress)).setText("12 Hill Road, Pune");
        form.findViewById(R.id.submitGSTINDetails).performClick();
        assertEquals("Please select the business filing status", ((TextView) form.findViewById(R.id.errorBusinessStatus)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.errorBusinessStatus).getVisibility());

        form.findViewById(R.id.businessFillingRelativeLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView options = picker.findViewById(R.id.recycler_view_class);
        AppRunner.waitFor(() -> options.getChildCount() >= 3, 1000);
        View trust = options.getChildAt(2);
        assertEquals("Trust", ((TextView) trust.findViewById(R.id.class_name)).getText().toString());
        trust.performClick();
        assertEquals("Trust", ((TextView) form.findViewById(R.id.businessStatusName)).getText().toString());
        form.findViewById(R.id.submitGSTINDetails).performClick();

        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), EnablePaymentFragment.class) != null, 3000));
        assertEquals(3, stages.get("businessFilingStatus").getAsInt());
        assertEquals("12 Hill Road, Pune", stages.get("schoolAddr").getAsString());
        assertEquals(Boolean.FALSE, UserManager.getInstance().getBooleanValue("isPaymentEnabled"));

        // Step 1: the school's PAN card, picked from the gallery, goes to its upload address and completes stage 1.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        File pan = new File(main.getCacheDir(), "school-pan.jpg");
        Files.write(pan.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        main.findViewById(R.id.uploadTxt).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        while (!Intent.ACTION_CHOOSER.equals(gallery.intent.getAction())) gallery = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pan)));
        AppRunner.settle();
        assertEquals("school-pan.jpg", ((TextView) main.findViewById(R.id.fileName)).getText().toString());
        main.findViewById(R.id.submitFile).performClick();
        assertTrue(AppRunner.waitFor(() -> stages.has("isStage1Complete") && stages.get("isStage1Complete").getAsBoolean(), 5000));
        JsonObject doc = AppRunner.server().store.first("paymentDocs", "documentType", "Pan Card");
        assertEquals(8, doc.get("size").getAsInt());
        assertEquals(Boolean.TRUE, UserManager.getInstance().getBooleanValue("isStage1Complete"));
    }

    /** Admin in the All Parents chat picks "fee reminder" while payments are off: the enable-payments prompt sends the
     *  request to the team and opens the setup. */
    @Test
    public void feeReminderInChatPromptsToEnablePayments() {
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        for (String k : new String[]{"isStage1Complete", "isStage2Complete", "isStage3Complete"}) stages.addProperty(k, false);
        AppRunner.signIn("school");
        AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> UserManager.getInstance().getBooleanValue("isStage1Complete") != null, 3000));

        MainActivity main = AppRunner.launchLink("https://app.example/allparents");
        assertTrue(AppRunner.waitFor(() -> main.findViewById(R.id.fee_reminder_radio_button_school_chat_window) != null, 3000));
        main.findViewById(R.id.fee_reminder_radio_button_school_chat_window).performClick();
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), EnablePaymentsDialogFragment.class) != null, 3000));
        SchoolFeeTest.find(main.getSupportFragmentManager(), EnablePaymentsDialogFragment.class).requireView()
                .findViewById(R.id.send_mail_button_enable_payments_dialog_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("paymentSupportMails", "loggedInUserId", "204") != null, 3000));
        assertTrue(AppRunner.waitFor(() -> SchoolFeeTest.find(main.getSupportFragmentManager(), PreEnablePaymentFragment.class) != null, 3000));
        assertEquals("Thank you! Our team will help you enable payments.", ShadowToast.getTextOfLatestToast());
    }
}

package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.payments.EnablePaymentsDialogFragment;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The school admin's group screens: the window of a broadcast group (All Parents: a notice sent; a fee reminder needs
 * fee payments enabled) and the school's PINs (a new one generated and saved).
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolGroupsTest {

    private static MainActivity schoolOpensAllParents() {
        AppRunner.signIn("school");
        AppRunner.launch();
        MainActivity activity = AppRunner.launchLink("https://app.example/mygroups");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("All Parents"), 3000);
        ChatScreens.tapRow(activity, "All Parents");
        return activity;
    }

    @Test
    public void schoolSendsANoticeToAllParents() {
        MainActivity activity = schoolOpensAllParents();
        assertEquals(R.id.schoolChatWindowFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        ((EditText) activity.findViewById(R.id.enter_message)).setText("Fees for term 2 are due on 10th");
        activity.findViewById(R.id.send_button).performClick();
        AppRunner.waitFor(() -> !AppRunner.server().store.where("groupMessages", "description", "Fees for term 2 are due on 10th").isEmpty(), 3000);
        AppRunner.settle();

        JsonObject sent = AppRunner.server().store.first("groupMessages", "description", "Fees for term 2 are due on 10th");
        assertEquals("501", sent.get("groupId").getAsString());
        assertEquals("204", sent.get("createdBy").getAsString());
        assertTrue(AppRunner.visibleTexts(activity).contains("Fees for term 2 are due on 10th"));
    }

    @Test
    public void feeReminderOffersToEnableFeePaymentsFirst() {
        MainActivity activity = schoolOpensAllParents();
        ((RadioButton) activity.findViewById(R.id.fee_reminder_radio_button_school_chat_window)).performClick();
        AppRunner.settle();

        assertTrue(((RadioButton) activity.findViewById(R.id.message_radio_button_school_chat_window)).isChecked());
        assertTrue(ChatScreens.shown(activity.getSupportFragmentManager(), EnablePaymentsDialogFragment.class).isVisible());
    }

    private static MainActivity schoolPins() {
        AppRunner.signIn("school");
        AppRunner.launch();
        MainActivity activity = AppRunner.launchLink("https://app.example/mygroups");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("All Parents"), 3000);
        shadowOf(activity).clickMenuItem(R.id.action_school_pins);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("T101"), 3000);
        return activity;
    }

    @Test
    public void schoolGeneratesAndSavesANewTeachersPin() {
        MainActivity activity = schoolPins();
        assertEquals(R.id.showSchoolPinFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        assertTrue(AppRunner.visibleTexts(activity).contains("S101"));

        activity.findViewById(R.id.teachersPinEditIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pinGeneratorTeacher).performClick();
        TextView pin = dialog.findViewById(R.id.editTeachersPin);
        AppRunner.waitFor(() -> pin.getText().length() > 0, 3000);
        String generated = pin.getText().toString();
        dialog.findViewById(R.id.buttonCreateTeacher).performClick();
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains(generated), 3000);

        assertEquals(generated, AppRunner.server().store.first("schools", "schoolId", "101").get("teachersPin").getAsString());
        assertTrue(AppRunner.visibleTexts(activity).contains(generated));
        assertFalse(AppRunner.visibleTexts(activity).contains("T101"));
    }

    @Test
    public void savingWithoutANewPinKeepsTheParentsPin() {
        MainActivity activity = schoolPins();
        activity.findViewById(R.id.parentsPinEditIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCreateParent).performClick();
        AppRunner.settle();

        assertEquals("Pin not modified", ShadowToast.getTextOfLatestToast());
        assertEquals("S101", AppRunner.server().store.first("schools", "schoolId", "101").get("schoolPin").getAsString());
    }
}

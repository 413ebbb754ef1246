/*
 * Drives the school admin's screens against the test server's store. Private helpers sign in as
 * the school and reach a starting point: the All Parents broadcast chat, the fee reminder form
 * with All Parents chosen, the PINs screen, or the create-groups screens reached from the admin
 * home. Tests then act through views, menus and dialogs. They assert on navigation destinations,
 * toasts and records in groupMessages, schools, standards and chatGroups. The @After method puts
 * back school 101's payment stages, which the fee helper changes.
 */
package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.payments.EnablePaymentsDialogFragment;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;
import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import com.google.gson.JsonParser;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.diary.AddGroupsDiaryDialogFragment;
import com.lanrodor.diary.DiaryActivity;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The school admin's group screens: the window of a broadcast group (All Parents: a notice sent; a fee reminder needs
 * fee payments enabled) and the school's PINs (a new one generated and saved).
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolGroupsTest {

    /**
     * Opens the groups list by deep link and waits for All Parents before tapping it, because the
     * list fills asynchronously.
     */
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
        // All Parents, a broadcast group, opens the school chat window. A class group opens the
        // admin chat window instead, as the last group test shows.
        assertEquals(R.id.schoolChatWindowFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        ((EditText) activity.findViewById(R.id.enter_message)).setText("Fees for term 2 are due on 10th");
        activity.findViewById(R.id.send_button).performClick();
        // Polls until the server stores the notice. The settle that follows lets the screen show
        // it before the visible-text check.
        AppRunner.waitFor(() -> !AppRunner.server().store.where("groupMessages", "description", "Fees for term 2 are due on 10th").isEmpty(), 3000);
        AppRunner.settle();

        JsonObject sent = AppRunner.server().store.first("groupMessages", "description", "Fees for term 2 are due on 10th");
        // 501 is the All Parents group, as ReadReceiptTest's command to 501 shows. 204 must be the
        // signed-in school account.
        assertEquals("501", sent.get("groupId").getAsString());
        assertEquals("204", sent.get("createdBy").getAsString());
        assertTrue(AppRunner.visibleTexts(activity).contains("Fees for term 2 are due on 10th"));
    }

    @Test
    public void feeReminderOffersToEnableFeePaymentsFirst() {
        MainActivity activity = schoolOpensAllParents();
        ((RadioButton) activity.findViewById(R.id.fee_reminder_radio_button_school_chat_window)).performClick();
        AppRunner.settle();

        // Choosing fee reminder while payments are not enabled leaves the plain message type
        // checked. The enable-payments dialog is shown instead.
        assertTrue(((RadioButton) activity.findViewById(R.id.message_radio_button_school_chat_window)).isChecked());
        assertTrue(ChatScreens.shown(activity.getSupportFragmentManager(), EnablePaymentsDialogFragment.class).isVisible());
    }

    /** The server outlives a test: the fee tests put school 101's payment stages back as seeded (stage 1 of 3). */
    @After
    public void paymentStagesAsSeeded() {
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        // Runs after every test, including those that never touched the stages, and sets both
        // flags back to false.
        stages.addProperty("isStage2Complete", false);
        stages.addProperty("isStage3Complete", false);
    }

    /**
     * School 101 with all three payment stages complete on the server (test setup): fee payments are enabled. The admin
     * picks "Fee reminder" in All Parents and gets the fee reminder screen with All Parents chosen.
     */
    private static DiaryActivity feeReminderToAllParents() {
        // Marks stages 2 and 3 complete in the shared store before sign-in, so the new session
        // reads payments as enabled. paymentStagesAsSeeded undoes this.
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        stages.addProperty("isStage2Complete", true);
        stages.addProperty("isStage3Complete", true);
        AppRunner.signIn("school");
        AppRunner.launch();
        // Fee payments must show as enabled in UserManager before the chat is opened. Otherwise
        // the fee reminder would open the enable-payments dialog, as in the test above.
        assertTrue(AppRunner.waitFor(() -> Boolean.TRUE.equals(UserManager.getInstance().getBooleanValue("isPaymentEnabled")), 5000));
        MainActivity activity = AppRunner.launchLink("https://app.example/mygroups");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("All Parents"), 3000);
        ChatScreens.tapRow(activity, "All Parents");
        activity.findViewById(R.id.fee_reminder_radio_button_school_chat_window).performClick();
        // A one-slot array lets the lambda keep the intent, because a lambda can only capture
        // effectively final locals.
        Intent[] next = {null};
        // getNextStartedActivity removes the intent from Robolectric's queue, so it is stored on
        // the first non-null poll and not asked for twice.
        assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 3000));
        Intent started = next[0];
        assertEquals(DiaryActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records the started intent but does not run the activity, so the diary
        // activity is built from that intent here.
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class, started).setup().get();
        AppRunner.settle();
        diary.findViewById(R.id.add_groups_text_diary_add_event_fragment).performClick();
        AppRunner.settle();
        DialogFragment groups = (DialogFragment) diary.getSupportFragmentManager()
                .findFragmentByTag(AddGroupsDiaryDialogFragment.class.getName());
        RecyclerView list = groups.getView().findViewById(R.id.recycler_view_list_for_calendar_dialog_fragment);
        // Only rows already laid out as children are scanned. Each row whose text contains All
        // Parents is clicked to select it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.visibleTextsOf(list.getChildAt(i)).contains("All Parents")) list.getChildAt(i).performClick();
        }
        groups.getView().findViewById(R.id.button_list_for_calendar_dialog_fragment_ok).performClick();
        AppRunner.settle();
        return diary;
    }

    @Test
    public void schoolSendsAFeeReminderToAllParents() {
        DiaryActivity diary = feeReminderToAllParents();
        ((TextView) diary.findViewById(R.id.title_edit_diary_add_event_fragment)).setText("Term 2 fees");
        ((TextView) diary.findViewById(R.id.message_edit_diary_add_event_fragment)).setText("Please pay the term 2 fees");
        ((TextView) diary.findViewById(R.id.amount_edit_diary_add_event_fragment)).setText("12000");
        shadowOf(diary).clickMenuItem(R.id.send);
        // first returns null until a matching message exists, so the wait ends as soon as the
        // reminder is stored.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("groupMessages", "description", "Please pay the term 2 fees") != null, 5000));

        JsonObject sent = AppRunner.server().store.first("groupMessages", "description", "Please pay the term 2 fees");
        assertEquals("501", sent.get("groupId").getAsString());
        assertEquals("FEE_REMINDER", sent.get("mtype").getAsString());
        // contentJson is held as a JSON string inside the record, so it is parsed again to read
        // the amount.
        assertEquals("12000", JsonParser.parseString(sent.get("contentJson").getAsString()).getAsJsonObject().get("amount").getAsString());

        // A parent on the same device (the school's cached home template put aside): All Parents shows the reminder,
        // the newest message, at the foot of the list (an earlier test's notice may be above it).
        new File(diary.getFilesDir(), "TenoNewJson.txt").delete();
        ConfigSettings.getInstance().setNewHomeVersion(-1);
        AppRunner.signIn("parent");
        MainActivity parent = AppRunner.launchLink("https://app.example/mygroups");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(parent).contains("All Parents"), 3000);
        ChatScreens.tapRow(parent, "All Parents");
        ListView messages = parent.findViewById(R.id.listviewmessagelist);
        // Each poll selects the last row again, because rows can still arrive while waiting and
        // the reminder, as the newest, sits at the foot.
        AppRunner.waitFor(() -> {
            messages.setSelection(messages.getCount() - 1);
            return AppRunner.visibleTexts(parent).contains("Please pay the term 2 fees");
        }, 5000);
        // The FEE REMINDER label and the Pay now button show the row is drawn as a fee reminder
        // and not as a plain message.
        assertTrue(AppRunner.visibleTexts(parent).toString(), AppRunner.visibleTexts(parent).containsAll(List.of("FEE REMINDER", "Please pay the term 2 fees", "Pay now")));
        // "Pay now" opens "Pay school fees" with the reminder's amount.
        ChatScreens.tap(parent.getWindow().getDecorView(), "Pay now");
        AppRunner.waitFor(() -> parent.findViewById(R.id.text_input_layout_amount) != null, 3000);
        // The 12000 typed into the diary form travels through contentJson to the parent's payment
        // form.
        assertEquals("12000", ((TextInputLayout) parent.findViewById(R.id.text_input_layout_amount)).getEditText().getText().toString());
    }

    @Test
    public void aFeeReminderWithoutATitleIsNotSent() {
        DiaryActivity diary = feeReminderToAllParents();
        ((TextView) diary.findViewById(R.id.message_edit_diary_add_event_fragment)).setText("Fees are due");
        ((TextView) diary.findViewById(R.id.amount_edit_diary_add_event_fragment)).setText("500");
        // Message count before sending. An unchanged count afterwards shows validation stopped the
        // send.
        int before = AppRunner.server().store.all("groupMessages").size();
        shadowOf(diary).clickMenuItem(R.id.send);
        // Settles instead of waiting on a condition, because here the expected outcome is that
        // nothing reaches the server.
        AppRunner.settle();

        AppRunner.assertToast("Please enter a title");
        assertEquals(before, AppRunner.server().store.all("groupMessages").size());
    }

    /**
     * Opens the PINs screen from the menu and waits for the seeded teachers' PIN T101 to show,
     * which means the PINs have loaded.
     */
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
        // Generation can finish after the click, so this waits for a non-empty PIN that differs
        // from T101.
        AppRunner.waitFor(() -> pin.getText().length() > 0 && !"T101".contentEquals(pin.getText()), 3000);
        String generated = pin.getText().toString();
        dialog.findViewById(R.id.buttonCreateTeacher).performClick();
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains(generated), 3000);

        // The server must hold exactly the PIN the dialog showed, not a second one generated
        // again.
        assertEquals(generated, AppRunner.server().store.first("schools", "schoolId", "101").get("teachersPin").getAsString());
        assertTrue(AppRunner.visibleTexts(activity).contains(generated));
        assertFalse(AppRunner.visibleTexts(activity).contains("T101"));
    }

    @Test
    public void savingWithoutANewPinKeepsTheParentsPin() {
        MainActivity activity = schoolPins();
        activity.findViewById(R.id.parentsPinEditIcon).performClick();
        // Saving without generating a PIN takes the unchanged path: a toast, and schoolPin stays
        // S101.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCreateParent).performClick();
        AppRunner.settle();

        AppRunner.assertToast("Pin not modified");
        assertEquals("S101", AppRunner.server().store.first("schools", "schoolId", "101").get("schoolPin").getAsString());
    }

    /** Admin home -> "Create Group" card -> "multiple groups" -> the create-groups screen. */
    private static MainActivity createGroupsScreen() {
        AppRunner.signIn("school");
        AppSession.INSTANCE.clear();
        MainActivity activity = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Create Group"), 5000));
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Create Group", View.FIND_VIEWS_WITH_TEXT);
        // The first view reading Create Group may sit deep inside a card. The loop climbs until
        // its parent is the RecyclerView, so card is the whole card and its cl_base can be
        // clicked.
        View card = found.get(0);
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        card.findViewById(R.id.cl_base).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.multiple_group)).setChecked(true);
        choice.findViewById(R.id.okButton).performClick();
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.createSystemGroupsFragment, 5000);
        return activity;
    }

    private static MainActivity higherGroupsScreen() {
        MainActivity activity = createGroupsScreen();
        activity.findViewById(R.id.createHigherGroupsButton).performClick();
        AppRunner.settle();
        return activity;
    }

    /** Opens a picker of the higher-standards screen and taps the row that reads that text. */
    private static void pick(MainActivity activity, int picker, String row) {
        activity.findViewById(picker).performClick();
        AppRunner.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((View) ChatScreens.find(dialog.getWindow().getDecorView(), row).getParent()).performClick();
        AppRunner.settle();
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")   // every card of the admin home is laid out
    public void schoolCreatesAGroupPerStandardAndDivision() {
        MainActivity activity = higherGroupsScreen();
        assertEquals(R.id.createHigherGroupsFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        // Prefix Class, standards 6 to 7 and divisions A and B give four groups: Class 6A, 6B, 7A
        // and 7B. All four are checked below.
        pick(activity, R.id.groupNamePrefix, "Class");
        pick(activity, R.id.fromStdText, "6");
        pick(activity, R.id.selectToStdTxt, "7");
        ((EditText) activity.findViewById(R.id.editTextDivisions)).setText("A, B");
        activity.findViewById(R.id.saveHigherGroupsButton).performClick();
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.createSystemGroupsFragment, 5000);
        AppRunner.settle();

        AppRunner.assertToast("Standards and divisions saved");
        // The checked text must match exactly, including the spaces before the tick.
        assertTrue(AppRunner.visibleTexts(activity).contains("Standards 1 to 12 added    ✓"));
        // School 101 had no standard 6 (it is made) and had division A (51, reused).
        JsonObject six = AppRunner.server().store.where("standards", s -> "6".equals(s.get("name").getAsString())
                && s.get("schoolId").getAsInt() == 101).get(0);
        // The newly made standard 6 is a regular standard, not a pre-school one.
        assertFalse(six.get("isPreSchool").getAsBoolean());
        View create = activity.findViewById(R.id.previewGroupsToCreateButton);
        assertTrue(create.isEnabled());
        create.performClick();
        // Waits for one of the four groups. The loop below then requires the other three.
        AppRunner.waitFor(() -> AppRunner.server().store.first("chatGroups", "groupName", "Class 7B") != null, 5000);
        AppRunner.settle();

        for (String name : new String[]{"Class 6A", "Class 6B", "Class 7A"}) {
            assertTrue(name, AppRunner.server().store.first("chatGroups", "groupName", name) != null);
        }
        JsonObject mapping = AppRunner.server().store.first("chatGroups", "groupName", "Class 6A")
                .getAsJsonArray("standardDivisionMapping").get(0).getAsJsonObject();
        // The group's first mapping must point at the standard just made and at the division that
        // already existed.
        assertEquals(six.get("standardId").getAsString(), mapping.get("standardId").getAsString());
        assertEquals("51", mapping.get("divisionId").getAsString());
        // Once the groups are created, the current destination lies outside the create-groups
        // navigation graph.
        assertFalse(AppRunner.nav(activity).getCurrentDestination().getParent().getId() == R.id.nav_graph_create_groups);

        // The admin's group list holds the new class groups; one opens as a class group's chat, not a broadcast.
        MainActivity list = AppRunner.launchLink("https://app.example/mygroups");
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(list).contains("Class 6A"), 5000));
        ChatScreens.tapRow(list, "Class 6A");
        // A class group made here opens the admin chat window for class groups, not the broadcast
        // window that All Parents uses.
        assertEquals(R.id.adminChatWindowFragmentXMPP, AppRunner.nav(list).getCurrentDestination().getId());
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void aRangeThatEndsBeforeItStartsIsRefusedWithoutACall() {
        MainActivity activity = higherGroupsScreen();
        pick(activity, R.id.groupNamePrefix, "Standard");
        pick(activity, R.id.fromStdText, "9");
        // From 9 to 5 ends before it starts. The save must show the error under the "to" picker
        // and stay on this screen.
        pick(activity, R.id.selectToStdTxt, "5");
        // Standards count before the save. An equal count afterwards shows the server was not
        // asked to add any.
        int standards = AppRunner.server().store.all("standards").size();
        activity.findViewById(R.id.saveHigherGroupsButton).performClick();
        AppRunner.settle();

        TextView error = activity.findViewById(R.id.erroSelectToStd);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("The \"to\" standard cannot come before the \"from\" standard", error.getText().toString());
        assertEquals(standards, AppRunner.server().store.all("standards").size());
        assertEquals(R.id.createHigherGroupsFragment, AppRunner.nav(activity).getCurrentDestination().getId());
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void schoolNamesItsPrePrimaryGroups() {
        MainActivity activity = createGroupsScreen();
        activity.findViewById(R.id.createPrimaryGroupsButton).performClick();
        AppRunner.settle();
        assertEquals(R.id.createPrePrimaryGroupsFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        // Custom groups is selected before typing, so that the names typed below are the ones
        // saved.
        activity.findViewById(R.id.radioButtonCustomGroups).performClick();
        AppRunner.settle();
        ((EditText) activity.findViewById(R.id.editTextPlayGroupName)).setText("Little Stars");
        ((EditText) activity.findViewById(R.id.editTextJrKgGroupName)).setText("Junior Owls");
        activity.findViewById(R.id.savePrimaryGroupsButton).performClick();
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.createSystemGroupsFragment, 5000);
        AppRunner.settle();

        AppRunner.assertToast("Pre-primary standards saved");
        assertTrue(AppRunner.visibleTexts(activity).contains("Pre-primary groups added    ✓"));
        activity.findViewById(R.id.previewGroupsToCreateButton).performClick();
        AppRunner.waitFor(() -> AppRunner.server().store.first("chatGroups", "groupName", "Junior Owls") != null, 5000);

        JsonObject owls = AppRunner.server().store.first("chatGroups", "groupName", "Junior Owls");
        // Follows the group's first mapping to its standard. This checks that the standard itself
        // took the custom name and is marked pre-school.
        String standardId = owls.getAsJsonArray("standardDivisionMapping").get(0).getAsJsonObject().get("standardId").getAsString();
        JsonObject standard = AppRunner.server().store.first("standards", "standardId", standardId);
        assertEquals("Junior Owls", standard.get("name").getAsString());
        assertTrue(standard.get("isPreSchool").getAsBoolean());
        // Little Stars, the other custom name typed above, must also exist as a group.
        assertTrue(AppRunner.server().store.first("chatGroups", "groupName", "Little Stars") != null);
    }
}

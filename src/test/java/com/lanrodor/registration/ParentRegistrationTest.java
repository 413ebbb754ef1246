/*
 * Registers a number that a school listed as a parent. After the code, the test picks the school,
 * then fills two children on the child details list, each with a name, a board from the list
 * dialog, a class and a group. It then walks the five-page product tour to the home screen and
 * checks the child records in the server store and the local child list. The row helper scrolls
 * the RecyclerView before reading a row, and inView finds the ViewPager page that is on screen.
 */
package com.lanrodor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A number a school listed as a parent registers with two children (board, class, group each) and reaches the home. */
@RunWith(RobolectricTestRunner.class)
public class ParentRegistrationTest {
    /**
     * Uses the destination check from TeacherRegistrationTest so all registration tests wait the
     * same way.
     */
    private static boolean at(MainActivity activity, int destination) {
        return TeacherRegistrationTest.at(activity, destination);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's row at the position, scrolled into view as a user would. */
    private static View row(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the list is scrolled to the row and settled first.
        RecyclerView rows = activity.findViewById(R.id.childDetailsRV);
        rows.scrollToPosition(position);
        AppRunner.settle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The pager's page that lies in view. */
    private static View inView(ViewPager pager) {
        // A ViewPager keeps neighbouring pages as children; the page in view is the one whose left
        // edge equals the pager's horizontal scroll. For example, with 480-pixel pages, page 2 has
        // left 960 when scrollX is 960.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        // Falls back to the whole pager if no child lines up.
        return pager;
    }

    @Test
    public void listedParentRegistersTwoChildren() {
        // A number the fixture lists as a parent at Green Valley School.
        String mobile = "9000000011";
        MainActivity activity = OtpLoginTest.requestOtp(mobile);
        OtpLoginTest.enterOtp(activity, AppRunner.server().otpFor(mobile));
        assertTrue(at(activity, R.id.schoolSelectFragment));
        TeacherRegistrationTest.withText(activity, "Green Valley School").performClick();
        activity.findViewById(R.id.button_proceed_school_select_fragment).performClick();
        assertTrue(at(activity, R.id.childDetailsFragment));
        assertTrue(AppRunner.waitFor(() -> activity.findViewById(R.id.childDetailsNameTxt) != null, 2000));
        // The parent's name field is prefilled with Neha.
        assertEquals("Neha", text(activity, R.id.nameTxt));

        ((EditText) activity.findViewById(R.id.childDetailsNameTxt)).setText("Aarav");
        activity.findViewById(R.id.et_select_board).performClick();
        assertTrue(at(activity, R.id.listDialogFragment));
        // The condition is never true, so this just waits 300 ms for the dialog's list to fill;
        // the result is ignored on purpose.
        AppRunner.waitFor(() -> false, 300);
        ListView boards = ListDialogRows.list();
        // The first row is CBSE, as the assertion below confirms.
        boards.performItemClick(boards.getChildAt(0), 0, 0); // CBSE
        ListDialogRows.save();
        assertTrue(at(activity, R.id.childDetailsFragment));
        assertTrue(AppRunner.waitFor(() -> "CBSE".equals(text(activity, R.id.et_select_board)), 2000));

        activity.findViewById(R.id.childDetailsSelectClass).performClick();
        assertTrue(at(activity, R.id.regClassSelectionFragment));
        TeacherRegistrationTest.tap(activity, "5");
        assertTrue(at(activity, R.id.childDetailsFragment));

        activity.findViewById(R.id.et_select_group).performClick();
        assertTrue(at(activity, R.id.regGroupSelectionFragment));
        TeacherRegistrationTest.tap(activity, "Commerce");
        assertTrue(at(activity, R.id.childDetailsFragment));
        assertTrue(AppRunner.waitFor(() -> "Commerce".equals(text(activity, R.id.et_select_group)), 2000));
        assertEquals("Aarav", text(activity, R.id.childDetailsNameTxt));

        // A second child: "+ Add child" puts a second entry above it, filled the same way.
        row(activity, 1).performClick();
        AppRunner.settle();
        ((EditText) row(activity, 1).findViewById(R.id.childDetailsNameTxt)).setText("Diya");
        row(activity, 1).findViewById(R.id.et_select_board).performClick();
        assertTrue(at(activity, R.id.listDialogFragment));
        AppRunner.waitFor(() -> false, 300);
        // list() reads the latest dialog each time, so both calls get the same ListView.
        ListDialogRows.list().performItemClick(ListDialogRows.list().getChildAt(0), 0, 0);
        ListDialogRows.save();
        assertTrue(at(activity, R.id.childDetailsFragment));
        AppRunner.settle();
        row(activity, 1).findViewById(R.id.childDetailsSelectClass).performClick();
        assertTrue(at(activity, R.id.regClassSelectionFragment));
        TeacherRegistrationTest.tap(activity, "5");
        assertTrue(at(activity, R.id.childDetailsFragment));
        AppRunner.settle();
        row(activity, 1).findViewById(R.id.et_select_group).performClick();
        assertTrue(at(activity, R.id.regGroupSelectionFragment));
        TeacherRegistrationTest.tap(activity, "Commerce");
        assertTrue(at(activity, R.id.childDetailsFragment));
        AppRunner.settle();

        // Saving both children opens the product tour, not the home screen.
        activity.findViewById(R.id.parentDetailsSaveButton).performClick();
        // The product tour: five slides, each showing its heading and text in view; "Get started" on the last opens the home.
        assertTrue(at(activity, R.id.productTourFragment));
        ViewPager pager = activity.findViewById(R.id.view_pager_product_tour_fragment);
        assertEquals(5, pager.getAdapter().getCount());
        String[] headings = {"Talk to your school", "Updates as they happen", "Share photos and files",
                "Your number stays private", "Free to use"};
        for (int page = 0; page < 5; page++) {
            // Jumps straight to the page without animation, so the page is in view at once.
            pager.setCurrentItem(page, false);
            String heading = headings[page];
            assertTrue(heading, AppRunner.waitFor(() -> {
                List<String> shown = AppRunner.visibleTextsOf(inView(pager));
                // On each page the first visible text must be that page's heading and the second
                // must be non-empty body text.
                return shown.size() >= 2 && shown.get(0).equals(heading) && !shown.get(1).isEmpty();
            }, 1000));
        }
        assertTrue(AppRunner.waitFor(() -> TeacherRegistrationTest.withText(activity, "Get started") != null, 2000));
        TeacherRegistrationTest.withText(activity, "Get started").performClick();
        assertTrue(at(activity, R.id.newHomeFragment));

        JsonObject parent = AppRunner.server().store.where("users", "phone", mobile).get(0);
        // Children are found by the new parent's server userId, in the order they were entered.
        List<JsonObject> children = AppRunner.server().store.where("children", "parentId", parent.get("userId").getAsString());
        assertEquals(2, children.size());
        assertEquals("Aarav", children.get(0).get("firstName").getAsString());
        assertEquals("Diya", children.get(1).get("firstName").getAsString());
        assertEquals("5", children.get(0).get("standardId").getAsString());
        assertEquals("CBSE", children.get(0).get("board").getAsString());
        // 402 is the server's id for the Commerce group that was picked.
        assertEquals(402, children.get(0).get("groupId").getAsInt());
        assertEquals("parent", UserManager.getInstance().getType());
        assertEquals(2, ChildMaster.getMyChildList().length());
    }
}

package com.lanrodor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanrodor.AppSession;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.tinyapps.ReactNativeContainerActivity;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Links of the app's host (DeepLinkHandler): each known path opens its screen; an unknown one opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private static int open(String role, String path) {
        AppRunner.signIn(role);
        MainActivity main = AppRunner.launchLink("https://app.example" + path);
        return AppRunner.nav(main).getCurrentDestination().getId();
    }

    @Test
    public void knownPathsOpenTheirScreens() {
        assertEquals(R.id.helpFragment, open("parent", "/home/help"));
        assertEquals(R.id.groupListFragment, open("parent", "/home/group_message"));
        assertEquals(R.id.askAQuestionFragment, open("parent", "/home/one_to_one_message"));
        assertEquals(R.id.parentProfileViewFragment, open("parent", "/profile"));
        assertEquals(R.id.worksheetGetStartedFragment, open("teacher", "/home/worksheets"));
        assertEquals(R.id.inviteRolesFragment, open("school", "/home/invite"));
        assertEquals(R.id.preEnablePaymentFragment, open("school", "/home/admin/payments"));
    }

    @Test
    public void callForHelpDialsSupport() {
        AppRunner.signIn("parent");
        MainActivity main = AppRunner.launchLink("https://app.example/callforhelp");
        Intent dial = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    /** An unknown path, and a "/home" path the handler doesn't know, are ignored: the start screen stays. */
    @Test
    public void unknownPathsOpenNothing() {
        assertEquals(R.id.mainBlankFragment, open("parent", "/nosuch"));
        assertEquals(R.id.mainBlankFragment, open("parent", "/home/nosuch"));
        // Worksheets are for teachers and schools only.
        assertEquals(R.id.mainBlankFragment, open("parent", "/home/worksheets"));
    }

    /** A tiny-app link names the app by its URL key (known from the home's app list): the app's container opens. */
    @Test
    public void tinyAppLinkOpensTheTinyApp() {
        AppRunner.signIn("parent");
        AppSession.INSTANCE.clear();
        MainActivity home = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(home).contains("Fee Receipts"), 5000));

        MainActivity main = AppRunner.launchLink("https://app.example/app/feereceipts");
        Intent[] started = new Intent[1];
        assertTrue(AppRunner.waitFor(() -> (started[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent() != null
                && ReactNativeContainerActivity.class.getName().equals(started[0].getComponent().getClassName()), 5000));
        assertEquals("FeeReceipts", started[0].getStringExtra("jsModuleName"));
    }
}

/*
 * A Robolectric test of ReferAndEarnActivity for the parent, user 201. open() resets and then pays
 * for a Prime plan through the server's stub endpoints and signs in. It then starts the startup
 * provider and launches MainActivity, and waits until the drawer shows the refer item. Robolectric
 * only records the activity that the drawer starts, so open() builds ReferAndEarnActivity itself
 * from that recorded intent. The test then checks the WhatsApp share, the referrals page, the
 * rewards grid and the FAQ, and the @After method resets Prime so user 201 is left unpaid.
 */
package com.lanrodor.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Refer and earn: a parent with an active Prime membership (the drawer offers it to members only) shares its code and
 * sees who joined with it (seeded: Zoya Khan) and the rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferAndEarnTest {
    /**
     * Runs after the test even when it fails, so the paid membership never leaks into other tests.
     */
    @After
    public void unpaid() {
        AppRunner.post("/__stub/prime/reset?userId=201");
    }

    private static MenuItem referItem(MainActivity home) {
        return ((NavigationView) home.findViewById(R.id.navigation_view_main_activity)).getMenu().findItem(R.id.action_refer_and_earn);
    }

    /** Opens refer and earn from the home's drawer (offered to Prime members only). */
    private static ReferAndEarnActivity open() {
        // Resetting before paying gives a known starting state even if an earlier run left a
        // membership behind.
        AppRunner.post("/__stub/prime/reset?userId=201");
        AppRunner.post("/__stub/prime/pay?status=SUCCESS&userId=201&planCode=PRIME_M1_AUTO");
        AppRunner.signIn("parent");
        AppSession.INSTANCE.clear();
        // The device starts the app's startup provider (process lifecycle): on coming to the foreground the app
        // refreshes the member's subscription (TenoLifecycleObserver), which the home's drawer reads.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.pelvovik.teno.androidx-startup");
        MainActivity home = AppRunner.launch();
        // The item becomes visible only once the subscription refresh has been read, hence the
        // wait.
        assertTrue(AppRunner.waitFor(() -> referItem(home).isVisible(), 5000));
        ((NavigationView) home.findViewById(R.id.navigation_view_main_activity)).getMenu()
                .performIdentifierAction(R.id.action_refer_and_earn, 0);
        // The started activity is recorded rather than launched, so the test checks its class and
        // builds it with the same intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ReferAndEarnActivity.class.getName(), started.getComponent().getClassName());
        ReferAndEarnActivity refer = Robolectric.buildActivity(ReferAndEarnActivity.class, started).setup().get();
        AppRunner.settle();
        return refer;
    }

    @Test
    public void memberSharesCodeAndSeesRewards() {
        // A package named com.whatsapp is installed on the device before the screen opens, and the
        // share intent is then expected to target that package.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(whatsapp);
        ReferAndEarnActivity refer = open();
        // The code shown is the seeded referral code of user 201.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(refer).contains("Your Code : ASHA201"), 3000));
        refer.findViewById(R.id.tv_invite_via_whatsapp).performClick();
        Intent share = shadowOf(refer).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA201"));

        ((ViewPager2) refer.findViewById(R.id.vp_refer_and_earn)).setCurrentItem(1, false);
        // The second pager page lists the people who joined with the code.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(refer).contains("Zoya Khan"), 3000));
        TextView total = refer.findViewById(R.id.tv_total_rewards);
        assertEquals("Total Rewards : 1 Free month of Prime", total.getText().toString());
        total.performClick();
        AppRunner.settle();
        assertEquals(R.id.rewardsGridFragment, AppRunner.nav(refer).getCurrentDestination().getId());
        assertTrue(AppRunner.visibleTexts(refer).contains("Free month of Prime"));

        // Back leaves the rewards grid before the FAQ menu item is clicked.
        refer.onBackPressed();
        AppRunner.settle();
        shadowOf(refer).clickMenuItem(R.id.action_faq);
        AppRunner.settle();
        assertEquals(R.id.faqFragment, AppRunner.nav(refer).getCurrentDestination().getId());
        assertTrue(AppRunner.visibleTexts(refer).contains(refer.getString(R.string.referral_faq_text)));
    }
}

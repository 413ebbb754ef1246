/*
 * Checks the tiny-app path from the parent home: tapping the "Fee Receipts" tile must lead to
 * ReactNativeContainerActivity with module name "FeeReceipts" and a downloaded bundle file whose
 * contents equal the bundle the server store holds for app "ta-1". The container is then built
 * from that intent to check its text and that back closes it.
 */
package com.lanrodor.tinyapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** A tiny app on the parent home: its details and bundle come from the server, then its container starts. */
@RunWith(RobolectricTestRunner.class)
public class TinyAppLaunchTest {
    @Test
    public void tappingATinyAppDownloadsItsBundleAndOpensTheContainer() throws Exception {
        AppRunner.signIn("parent");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Fee Receipts"), 5000));

        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "Fee Receipts", View.FIND_VIEWS_WITH_TEXT);
        // The text view itself is not the tile, so the loop climbs parents until it reaches the
        // segment cell whose click handler starts the launch.
        ViewParent cell = found.get(0).getParent();
        while (((View) cell).getId() != R.id.parent_view_more_in_school_segment) cell = cell.getParent();
        ((View) cell).performClick();

        Intent[] started = new Intent[1];
        // A one-element array holds the intent because the lambda can only assign through an
        // effectively final reference. Each poll takes the next started intent, so unrelated
        // starts are passed over until the container's arrives.
        assertTrue(AppRunner.waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null
                && started[0].getComponent() != null
                && ReactNativeContainerActivity.class.getName().equals(started[0].getComponent().getClassName()), 5000));
        assertEquals("FeeReceipts", started[0].getStringExtra("jsModuleName"));
        // The file is looked up under the app's tiny-app bundle folder by the name passed in the
        // intent, and its bytes must equal the store's bundle string.
        File bundle = new File(Helper.getTinyAppLocalBundleLocation(), started[0].getStringExtra("bundleAssetName"));
        assertEquals(AppRunner.server().store.first("tinyApps", "appId", "ta-1").get("bundle").getAsString(),
                new String(Files.readAllBytes(bundle.toPath())));

        // Robolectric only records started intents, so the container is built from the captured
        // one and set up by hand.
        ReactNativeContainerActivity container = Robolectric.buildActivity(ReactNativeContainerActivity.class, started[0]).setup().get();
        AppRunner.settle();
        assertTrue(AppRunner.visibleTexts(container).contains("Fee Receipts"));   // the container shows the app
        container.onBackPressed();   // back that the app's JavaScript leaves alone closes the container
        assertTrue(container.isFinishing());
    }
}

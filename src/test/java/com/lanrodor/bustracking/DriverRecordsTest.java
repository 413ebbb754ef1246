/*
 * Covers what a driver reaches from the driver home menu, and two related flows. From the menu
 * come the last week's journey history, the profile with its licence photo, and the bus details of
 * a running journey. The related flows are a school user opening a journey from history and the
 * OTP sign-up of a driver the school has listed. Each test signs in or logs in, then checks the
 * visible texts, toasts and intents, as well as the test server's record store and request log.
 * driverHome and signUpScreen bring the app to the screen a test starts from, and photo writes the
 * PNG that an image picker would return. The one-name test restores the record it edits.
 */
package com.lanrodor.bustracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A driver's records from the driver home menu: the last week's journeys and the driver profile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class, qualifiers = "w360dp-h760dp")
public class DriverRecordsTest {
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    /**
     * Places the device at a depot before launch, signs in as a driver and waits for driver home,
     * where most tests here begin.
     */
    private static MainActivity driverHome() {
        BusTesting.deviceAt("Kothrud Depot", 18.50, 73.80);
        AppRunner.signIn("driver");
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverHomeFragment, 5000));
        return a;
    }

    /**
     * Counts request-log entries equal to exactly this method and path, so an entry with extra
     * text after the path is not counted.
     */
    private static long historyCalls() {
        return AppRunner.server().requests().stream().filter("GET /infra/bustracking/route/history"::equals).count();
    }

    @Test
    public void driverSeesLastWeeksJourneyOfRoute() {
        MainActivity a = driverHome();
        // The baseline is taken before history opens, so only calls made by the history screen
        // count.
        long before = historyCalls();
        shadowOf(a).clickMenuItem(R.id.action_history);
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busDroveHistory, 3000));
        Spinner routes = a.findViewById(R.id.busDroveHistoryRouteSpinner);
        // The spinner is filled once routes load; this driver has two of them.
        assertTrue(AppRunner.waitFor(() -> routes.getAdapter() != null && routes.getAdapter().getCount() == 2, 3000));
        // The first route is shown first; its (empty) week arrives before the driver picks another route.
        assertTrue(AppRunner.waitFor(() -> historyCalls() > before, 3000));
        // Lets the first route's empty result reach the screen before its message is checked.
        AppRunner.settle();
        String none = a.getString(R.string.bus_history_none_last_week);
        assertTrue(AppRunner.visibleTexts(a).contains(none));
        // Choosing the second route loads a week with a PICKUP journey from Baner Gaon Depot.
        routes.setSelection(1);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Baner Gaon Depot"), 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("PICKUP"));
        assertFalse(AppRunner.visibleTexts(a).contains(none));   // the list replaces the empty week's words
    }

    /** The school opens a journey of the last week ("All" routes): its details show the driver, whom the school can call. */
    @Test
    public void schoolOpensJourneyOfLastWeek() {
        // A school user opens the bus tracker by deep link and lands on the route list, not on
        // driver home.
        AppRunner.signIn("school");
        MainActivity a = BusTesting.openLink("/home/busTracker");
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busRoutesFragment, 5000));
        shadowOf(a).clickMenuItem(R.id.action_history);
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busDroveHistory, 3000));
        // History rows are days, and each day row holds its own inner list of journeys, so the day
        // row is found first and then the journey row inside it.
        androidx.recyclerview.widget.RecyclerView days = a.findViewById(R.id.busDroveHistoryRecyclerView);
        assertTrue(AppRunner.waitFor(() -> BusTesting.rowWith(days, "Baner Gaon Depot") != null, 3000));
        androidx.recyclerview.widget.RecyclerView day = BusTesting.rowWith(days, "Baner Gaon Depot").findViewById(R.id.routeHistoryRecyclerView);
        BusTesting.rowWith(day, "Baner Gaon Depot").performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.journeyDetailsFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Ramesh Kumar"), 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("MH12CD5678"));
        // The call icon sits in the driver contact block of the details, and it must have an image
        // set before it is tapped.
        ImageView call = a.findViewById(R.id.journeyDetailDriveContact).findViewById(R.id.routeDriverCall);
        assertNotNull(call.getDrawable());
        call.performClick();
        // The tap starts a dial intent carrying the driver's number rather than placing a call.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertTrue(Intent.ACTION_DIAL.equals(dial.getAction()) && "tel:+919000000006".equals(dial.getDataString()));
    }

    @Test
    public void driverProfileDialsEmergencyContact() {
        MainActivity a = driverHome();
        shadowOf(a).clickMenuItem(R.id.action_profile);
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverProfileFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Sita Kumar"), 3000));
        // The profile's emergency contact opens the dialler with that contact's number.
        a.findViewById(R.id.profileSchoolContact).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertTrue(Intent.ACTION_DIAL.equals(dial.getAction()) && "tel:9000000016".equals(dial.getDataString()));
    }

    /** A driver known by one name only: the profile shows it, with its initial. */
    @Test
    public void driverWithOneNameOpensProfile() {
        // The stored record is edited in place before launch, so the profile loads the one-word
        // name.
        com.google.gson.JsonObject driver = AppRunner.server().store.first("busDrivers", "driver-mobile-number", "9000000006");
        driver.addProperty("driver-name", "Ramesh");
        try {
            MainActivity a = driverHome();
            shadowOf(a).clickMenuItem(R.id.action_profile);
            assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverProfileFragment, 3000));
            assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Sita Kumar"), 3000));
            // Both the bare name and its single initial are expected among the texts.
            assertTrue(AppRunner.visibleTexts(a).containsAll(java.util.List.of("Ramesh", "R")));
        } finally {
            // Runs even when an assertion fails, so later tests that use the store see the full
            // name again.
            driver.addProperty("driver-name", "Ramesh Kumar");
        }
    }

    @Test
    public void driverOpensBusDetailsOfRunningJourney() {
        // Reuses the journey test's helper to reach the live journey screen of a pickup journey.
        MainActivity a = DriverJourneyTest.startJourney(R.id.busPickupServiceImageButton, "Kothrud Morning", "Karve Road, Kothrud");
        a.findViewById(R.id.btnRouteBusDetails).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.routeDetailsFragment, 3000));
        // The bus details show the text 12 and the bus registration number.
        assertTrue(AppRunner.visibleTexts(a).containsAll(java.util.List.of("12", "MH12AB1234")));
    }

    @Test
    public void driverReplacesLicencePhotoAndViewsIt() throws Exception {
        MainActivity a = driverHome();
        shadowOf(a).clickMenuItem(R.id.action_profile);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Sita Kumar"), 3000));
        a.findViewById(R.id.btnDriveProfileViewLicense).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverLicensePhoto, 3000));

        // Edit starts a GET_CONTENT picker for a result; Robolectric records it so the test can
        // answer it.
        a.findViewById(R.id.btnEditPhoto).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        // A 40 x 30 PNG is written to the cache dir and handed back as the picked file's Uri.
        java.io.File photo = new java.io.File(a.getCacheDir(), "licence-new.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // Success shows as a toast once the upload is done.
        assertTrue(AppRunner.waitFor(() -> a.getString(R.string.str_license_update_success)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
        // The stored licence name begins with the driver's mobile number and a dash and ends with
        // .png. The object under production/101/ plus that name is marked uploaded.
        String licence = AppRunner.server().store.first("busDrivers", "driver-detail-id", "701").get("driver-licence").getAsString();
        assertTrue(licence.startsWith("9000000006-") && licence.endsWith(".png"));
        assertTrue(AppRunner.server().store.first("busObjects", "key", "production/101/" + licence).get("uploaded").getAsBoolean());

        // Back on the profile, "View licence" shows the uploaded photo, loaded from the bucket's own address.
        a.getOnBackPressedDispatcher().onBackPressed();
        // Waits for the profile to be back and filled before the second tap.
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverProfileFragment && AppRunner.visibleTexts(a).contains("Sita Kumar"), 3000));
        a.findViewById(R.id.btnDriveProfileViewLicense).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverLicensePhoto, 3000));
        android.widget.ImageView shown = a.findViewById(R.id.driverLicensePhoto);
        assertTrue(AppRunner.waitFor(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 5000));
        // The photo is fetched with a GET on the same key it was uploaded under, as the request
        // log shows.
        assertTrue(AppRunner.server().requests().contains("GET /production/101/" + licence));
        android.graphics.Bitmap image = ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap();
        // 40 x 30 means height over width is 3/4, so 4 x height equals 3 x width: a 320 x 240
        // bitmap, for example, gives 960 on both sides. Any fit that keeps the ratio passes.
        assertEquals(4 * image.getHeight(), 3 * image.getWidth());   // the uploaded 40 x 30 photo, fitted to the view
    }

    /** A PNG in the app's cache, as the image picker hands back. */
    private static android.net.Uri photo(MainActivity a, String name) throws java.io.IOException {
        // Same file the licence test writes inline: 40 x 30 ARGB, compressed as PNG, which ignores
        // the quality value.
        java.io.File photo = new java.io.File(a.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(photo);
    }

    /** A driver the school listed, not yet registered, logs in by OTP and lands on the driver sign-up. */
    private static MainActivity signUpScreen() {
        // Defaults to the mobile number of a listed driver who is not yet registered.
        return signUpScreen("9000000018");
    }

    private static MainActivity signUpScreen(String mobile) {
        // There is no sign-in first, so the app opens on the pre-login screen.
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.preLoginRegisterFragment, 4000));
        a.findViewById(R.id.button_login_pre_login_register_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.mobileVerificationFragment, 4000));
        ((android.widget.EditText) a.findViewById(R.id.editTextMobileVerificationNumber)).setText(mobile);
        // The number is typed before Get OTP, so the server holds an OTP for it, which the next
        // step reads back from the server.
        a.findViewById(R.id.buttonMobileVerificationGetOTP).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.otpEnterCodeFragment, 4000));
        ((android.widget.EditText) a.findViewById(R.id.otp_four_digit_code)).setText(AppRunner.server().otpFor(mobile));
        // Submitting that OTP logs in, and a listed but unregistered driver goes on to driver
        // registration.
        a.findViewById(R.id.submit_button_school_details_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverRegistrationFragment, 4000));
        return a;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // the screen shows the picked photo through ImageDecoder
    public void listedDriverSignsUpWithLicencePhoto() throws Exception {
        MainActivity a = signUpScreen();
        // The form arrives filled from the school's listing: first name, last name and school.
        assertTrue(AppRunner.visibleTexts(a).containsAll(java.util.List.of("Manoj", "Shinde", "Green Valley School")));
        // Tapping the upload text opens the picker, and the result hands back the cache PNG.
        a.findViewById(R.id.uploadPhotoText).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(photo(a, "licence.png")));
        // The delete button appears once a photo is chosen, so its visibility marks the photo as
        // accepted.
        assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.btnDeletePhoto).getVisibility() == android.view.View.VISIBLE, 3000));
        // Saving registers the driver and lands on driver home.
        a.findViewById(R.id.btnSaveDriverDetails).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverHomeFragment, 5000));

        com.google.gson.JsonObject user = AppRunner.server().store.first("users", "phone", "9000000018");
        // The new user is a driver, and the licence object under the school prefix is uploaded.
        assertEquals("driver", user.get("type").getAsString());
        String licence = AppRunner.server().store.first("busDrivers", "driver-mobile-number", "9000000018").get("driver-licence").getAsString();
        assertTrue(AppRunner.server().store.first("busObjects", "key", "production/101/" + licence).get("uploaded").getAsBoolean());
    }

    /** The school has reached its user limit: the sign-up ends with a message and no loading dialog left up. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void signUpAtFullSchoolIsRefusedWithMessage() throws Exception {
        // Adds a new listed contact to the store so this test has its own mobile number to sign up
        // with.
        AppRunner.server().store.add("schoolContacts", com.google.gson.JsonParser.parseString("{\"phone\": \"9000000019\", "
                + "\"countryCode\": \"91\", \"schoolId\": 101, \"roleId\": 7, \"firstName\": \"Vijay\", \"lastName\": \"More\"}").getAsJsonObject());
        MainActivity a = signUpScreen("9000000019");
        // Set only after the sign-up screen is reached, to the number of users the school already
        // has. The save then finds the school full, while the login before it ran under the old
        // limit.
        AppRunner.server().store.first("schools", "schoolId", "101")
                .addProperty("subscriberLimit", AppRunner.server().store.where("users", "schoolId", "101").size());
        a.findViewById(R.id.uploadPhotoText).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(photo(a, "licence.png")));
        assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.btnDeletePhoto).getVisibility() == android.view.View.VISIBLE, 3000));
        a.findViewById(R.id.btnSaveDriverDetails).performClick();
        // The refusal shows the generic error toast.
        assertTrue(AppRunner.waitFor(() -> a.getString(R.string.str_error_something_went_wrong)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
        // No loading dialog is left showing after the failure.
        assertFalse(com.lanrodor.questionbank.common.AlertUtil.isShowing());
        assertEquals(R.id.driverRegistrationFragment, here(a));
        // No user was created for the refused mobile number.
        assertEquals(null, AppRunner.server().store.first("users", "phone", "9000000019"));
    }

    @Test
    public void signUpWithoutLicencePhotoIsRefused() {
        MainActivity a = signUpScreen();
        // Saving with no photo chosen is refused.
        a.findViewById(R.id.btnSaveDriverDetails).performClick();
        AppRunner.settle();
        // The refusal is a toast about the missing licence file, and the screen stays on
        // registration.
        AppRunner.assertToast(a.getString(R.string.err_select_license_file));
        assertEquals(R.id.driverRegistrationFragment, here(a));
        // No user was created.
        assertEquals(null, AppRunner.server().store.first("users", "phone", "9000000018"));
    }
}

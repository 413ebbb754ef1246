/*
 * Takes a live AIT test as a signed-in parent for a child, under Robolectric. It goes from the AIT
 * home's live list through the instruction and start panels and the question WebView, then submits
 * or forfeits and reaches the certificate screen. Answers go through the page's JavaScript bridge,
 * called by reflection the way the page's script would call it. Results are checked in the
 * server's aitUserExams records as well as on screen. The helpers chain: openHome gives the home's
 * controller, openPaper reaches a loaded first question, and takeTest answers both questions and
 * submits. The home is paused while the test runs and resumed afterwards to see its lists fetched
 * again.
 */
package com.lanrodor.tenoprime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.home.newhome.parent.NewHomeViewModel;
import com.lanrodor.prime.ait.AitActivity;
import com.lanrodor.prime.ait.exam.AITExamForfeitReasonDialogFragment;
import com.lanrodor.prime.ait.exam.AitCertificateActivity;
import com.lanrodor.prime.ait.exam.AitExamActivity;
import com.lanrodor.prime.ait.exam.AitPaperFragment;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/** Taking a live test: instructions, start (register + paper), answering on the question page, submit, certificate. */
@RunWith(RobolectricTestRunner.class)
public class AitTakeExamTest {
    /**
     * Runs after each test so the next one starts with no attempt at the live test and the account
     * state reset.
     */
    @After
    public void unpaid() {
        // Posts a reset for user id 201 to the server AppRunner talks to.
        AppRunner.post("/__stub/prime/reset?userId=201");
        // Removes every record of child 301 at exam 7001, the same filter riyasAttempts reads, so
        // counts like "exactly one attempt" start from zero.
        AppRunner.server().store.remove("aitUserExams", u -> "301".equals(u.get("child-id").getAsString())
                && "7001".equals(u.get("ait-exam-id").getAsString()));
    }

    /** A tap on an option of the question page, which calls the app's bridge. */
    private static void pageTaps(WebView page, int option) throws Exception {
        // The question page registers its bridge object under the name javascript_obj;
        // Robolectric's WebView shadow keeps it.
        Object bridge = shadowOf(page).getJavascriptInterface("javascript_obj");
        // getMethod finds only public methods, matched here by the (int, boolean) signature.
        Method m = bridge.getClass().getMethod("onOptionSelected", int.class, boolean.class);
        // setAccessible lets invoke work even when the bridge's class itself is not public.
        m.setAccessible(true);
        // The option index is zero-based, and true marks the option selected: pageTaps(page, 1)
        // picks the second option.
        m.invoke(bridge, option, true);
    }

    /** Riya's attempts at the live test (7001). */
    private static List<JsonObject> riyasAttempts() {
        // Reads the stored attempts of child 301 at exam 7001 from the server's record store.
        return AppRunner.server().store.where("aitUserExams", u -> "301".equals(u.get("child-id").getAsString())
                && "7001".equals(u.get("ait-exam-id").getAsString()));
    }

    private static Intent next(android.app.Activity from) {
        Intent[] next = new Intent[1];
        // The wait's result is not asserted. With no started intent naming a component within 3000
        // ms, null is returned and the caller fails when it uses it.
        AppRunner.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 3000);
        return next[0];
    }

    /** The AIT home opened from its link by a freshly signed-in parent. */
    private static ActivityController<AitActivity> openHome() {
        PrimeTestSupport.freshSignIn("parent");
        // The home link is opened as an https link. nextController returns the AitActivity's
        // controller so callers can pause and resume the home.
        return PrimeTestSupport.nextController(AppRunner.launchLink("https://app.example/prime/ait"), AitActivity.class);
    }

    /** From the AIT home through the paper (first option 2, second option 1) to the submit; the intent that follows. */
    private static Intent takeTest(ActivityController<AitActivity> home) throws Exception {
        // Reaches the first loaded question. The home is paused the way it would be when the exam
        // screen covers it.
        AitExamActivity exam = openPaper(home.get()).get();
        home.pause();
        WebView page = exam.findViewById(R.id.wvQuestions);
        // The second option on question 1, then Next; the index must then read 2 of 2.
        pageTaps(page, 1);
        exam.findViewById(R.id.tvNext).performClick();
        assertEquals("Question 2/2", ((TextView) exam.findViewById(R.id.tvQuestionIndex)).getText().toString());
        // The first option on question 2. Submit then asks for confirmation, whose positive button
        // is clicked.
        pageTaps(page, 0);
        exam.findViewById(R.id.tvSubmit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The intent started after the confirmed submit; callers check that it is the certificate
        // screen.
        return next(exam);
    }

    /** From the AIT home's live test, "Start now", through the instructions and start to the loaded question page. */
    private static ActivityController<AitExamActivity> openPaper(AitActivity ait) {
        // Waits up to 5000 ms for the live test to appear on the home. Its Start now button is
        // then clicked.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(ait).contains("Science Olympiad"), 5000));
        ((RecyclerView) ait.findViewById(R.id.rvAitLiveExam)).getChildAt(0).findViewById(R.id.btnAitExamStartNow).performClick();
        Intent examIntent = next(ait);
        // The controller is kept and returned so a caller can recreate the exam screen.
        ActivityController<AitExamActivity> controller = Robolectric.buildActivity(AitExamActivity.class, examIntent).setup();
        AitExamActivity exam = controller.get();
        AppRunner.settle();
        assertEquals("Science Olympiad", ((TextView) exam.findViewById(R.id.tvTitle)).getText().toString());
        // Proceed on the instructions panel moves to the start panel.
        exam.findViewById(R.id.tvProceed).performClick();
        // The panels slide (an animation); the user reads the start panel once it has come in.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // After a second of main-looper time the instructions are GONE, and the start panel shows
        // the question count, 2.
        assertEquals(android.view.View.GONE, exam.findViewById(R.id.llInstruction).getVisibility());
        assertEquals("Total questions: 2", ((TextView) exam.findViewById(R.id.tvQuestionCount)).getText().toString());
        // Start test must lead to the paper fragment in the content frame within 3000 ms.
        exam.findViewById(R.id.tvStartTest).performClick();
        assertTrue(AppRunner.waitFor(() -> exam.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof AitPaperFragment, 3000));

        WebView page = exam.findViewById(R.id.wvQuestions);
        // The questions are shown by a local asset page loaded into the WebView.
        assertEquals("file:///android_asset/mcq.html", shadowOf(page).getLastLoadedUrl());
        // The engine has loaded the page: the first question is handed to it.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/mcq.html");
        assertEquals("Question 1/2", ((TextView) exam.findViewById(R.id.tvQuestionIndex)).getText().toString());
        return controller;
    }

    /** The exam screen made anew (the phone turned) and the test started again: the page shows the question the user was on. */
    @Test
    public void recreatedExamScreenShowsTheCurrentQuestionWhenStartedAgain() {
        ActivityController<AitActivity> home = openHome();
        ActivityController<AitExamActivity> controller = openPaper(home.get());
        home.pause();
        // Next moves to question 2 before the screen is remade.
        controller.get().findViewById(R.id.tvNext).performClick();
        // recreate destroys the activity and builds it again with its saved state, as a rotation
        // would.
        AitExamActivity exam = controller.recreate().get();
        AppRunner.settle();
        // The remade screen starts again at the instructions, so Proceed, the slide and Start are
        // repeated before the page loads.
        exam.findViewById(R.id.tvProceed).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        exam.findViewById(R.id.tvStartTest).performClick();
        assertTrue(AppRunner.waitFor(() -> exam.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof AitPaperFragment, 3000));
        WebView page = exam.findViewById(R.id.wvQuestions);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/mcq.html");
        // The index reads 2 of 2, so the current question survives the recreation and the restart.
        assertEquals("Question 2/2", ((TextView) exam.findViewById(R.id.tvQuestionIndex)).getText().toString());
    }

    @Test
    public void parentTakesLiveTestForChild() throws Exception {
        ActivityController<AitActivity> home = openHome();
        Intent certificate = takeTest(home);
        assertEquals(AitCertificateActivity.class.getName(), certificate.getComponent().getClassName());
        // Exactly one attempt is stored, marked SUBMITTED, holding both answers, with a score of
        // 1.
        List<JsonObject> attempts = riyasAttempts();
        assertEquals(1, attempts.size());
        assertEquals("SUBMITTED", attempts.get(0).get("state").getAsString());
        assertEquals(1, attempts.get(0).get("score").getAsInt());
        assertEquals(2, attempts.get(0).getAsJsonArray("answers").size());

        // Back on the AIT home, once both lists are fetched again, the submitted test waits for its result, listed once.
        NewHomeViewModel model = ViewModelProviders.of(home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame)).get(NewHomeViewModel.class);
        // The current pending-list value is kept. A different object after resume shows the list
        // was fetched again.
        Object before = model.getAitResultPendingExams().getValue();
        AitActivity ait = home.resume().get();
        // Resuming the home must refetch both lists: the pending value changes and the live list
        // empties.
        assertTrue(AppRunner.waitFor(() -> model.getAitResultPendingExams().getValue() != before
                && ((RecyclerView) ait.findViewById(R.id.rvAitLiveExam)).getAdapter().getItemCount() == 0, 3000));
        RecyclerView pending = ait.findViewById(R.id.rvAitResultPending);
        // The submitted test is listed exactly once among pending results and shows "Test
        // submitted".
        assertEquals(1, pending.getAdapter().getItemCount());
        assertTrue(AppRunner.visibleTextsOf(pending).contains("Test submitted"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the certificate's pixels
    public void certificateScreenAsksRatingAndFeedbackThenNudgesToPrime() throws Exception {
        // The certificate screen is built from the intent takeTest returned.
        AitCertificateActivity done = Robolectric.buildActivity(AitCertificateActivity.class, takeTest(openHome())).setup().get();
        AppRunner.settle();
        // The rating dialog is the latest dialog once the screen is set up.
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        // OK without stars is refused.
        rate.findViewById(R.id.btnOk).performClick();
        AppRunner.assertToast("Please rate the test");
        // Without stars the dialog refuses with a toast and stays open. A 4-star rating then lets
        // OK open the feedback fragment.
        assertTrue(rate.isShowing());
        ((android.widget.RatingBar) rate.findViewById(R.id.rtbScore)).setRating(4f);
        rate.findViewById(R.id.btnOk).performClick();
        AppRunner.settle();
        assertTrue(done.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof com.lanrodor.prime.ait.exam.AitPaperFeedbackFragment);

        ((android.widget.EditText) done.findViewById(R.id.etFeedback)).setText("Good questions");
        done.findViewById(R.id.tvSubmit).performClick();
        // The poll reads this same record object, so it passes only once the feedback appears on
        // it.
        JsonObject attempt = riyasAttempts().get(0);
        assertTrue(AppRunner.waitFor(() -> attempt.has("feedback"), 3000));
        // The stored user-rating is the 4 set on the RatingBar, and the feedback holds the typed
        // text.
        assertEquals(4, attempt.getAsJsonObject("feedback").get("user-rating").getAsInt());
        assertTrue(attempt.getAsJsonObject("feedback").toString().contains("Good questions"));

        // Back on the finished screen an unpaid user gets the Prime nudge.
        assertTrue(AppRunner.waitFor(() -> done.getSupportFragmentManager().findFragmentByTag("prime_bottom_sheet_"
                + com.lanrodor.prime.PrimeApps.AIT.value) != null, 3000));
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment) done.getSupportFragmentManager()
                .findFragmentByTag("prime_bottom_sheet_" + com.lanrodor.prime.PrimeApps.AIT.value);
        assertEquals("Become a Prime member", ((TextView) sheet.requireView()
                .findViewById(R.id.header_text_free_trial_bottom_sheet)).getText().toString());

        // View certificate: the name, the test with its board and class, and the date drawn on the certificate's image.
        done.findViewById(R.id.bt_view).performClick();
        AppRunner.settle();
        // The certificate image shown is compared against the blank certificate asset, pixel by
        // pixel.
        Bitmap shown = ((BitmapDrawable) ((ImageView) done.findViewById(R.id.iv_certificate)).getDrawable()).getBitmap();
        Bitmap blank = BitmapFactory.decodeStream(done.getAssets().open("ait_participation_certificate.jpg"));
        // Boxes are centred on the image's middle column, 150 pixels to each side.
        int middle = shown.getWidth() / 2;
        // A 300-by-30 box holds 9000 pixels; more than 100 must differ from the blank. The same
        // holds for the 300-by-48 box at rows 348 to 396.
        assertTrue(drawn(shown, blank, middle - 150, middle + 150, 258, 288) > 100);
        assertTrue(drawn(shown, blank, middle - 150, middle + 150, 348, 396) > 100);
        // A 125-by-20 box near the left must have more than 50 changed pixels.
        assertTrue(drawn(shown, blank, 100, 225, 492, 512) > 50);
        // Rows 300 to 340 across the full width must be untouched, so nothing is drawn between the
        // first two boxes.
        assertEquals(0, drawn(shown, blank, 0, shown.getWidth(), 300, 340));

        // Share sends that image.
        shadowOf(done).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri sent = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // sameAs also compares size and pixel config, so the shared file must decode to exactly
        // the shown image.
        assertTrue(BitmapFactory.decodeStream(done.getContentResolver().openInputStream(sent)).sameAs(shown));

        // Download asks for the storage permission; once it is granted, the image is saved and added to the gallery.
        shadowOf(done).clickMenuItem(R.id.action_download);
        // The download click records a permission request, and nothing is saved before it is
        // answered.
        ShadowActivity.PermissionsRequest ask = shadowOf(done).getLastRequestedPermission();
        // The file's name carries the exam id, 7001, and sits in Helper's media directory.
        File saved = new File(com.lanrodor.commons.util.Helper.getMediaDirectoryPath(), "Certificate-7001.png");
        assertFalse(saved.exists());
        // The permission is granted in the shadow application and the result is delivered by
        // calling onRequestPermissionsResult directly.
        shadowOf(done.getApplication()).grantPermissions(ask.requestedPermissions);
        done.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The saved file must decode to the shown image.
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(shown));
        // An insert into the external images table with the file's name as display name adds the
        // image to the gallery.
        assertTrue(shadowOf(done.getContentResolver()).getInsertStatements().stream().anyMatch(row ->
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(row.getUri())
                        && saved.getName().equals(row.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME))));
    }

    /** How many pixels of the box [x0, x1) x [top, bottom) the app drew over on the certificate's image. */
    private static int drawn(Bitmap shown, Bitmap blank, int x0, int x1, int top, int bottom) {
        // Bounds are exclusive at the right and bottom: x0 0, x1 2, top 0, bottom 1 compares two
        // pixels. Both bitmaps must cover the box, or getPixel throws.
        int n = 0;
        for (int y = top; y < bottom; y++) for (int x = x0; x < x1; x++) if (shown.getPixel(x, y) != blank.getPixel(x, y)) n++;
        return n;
    }

    private static AITExamForfeitReasonDialogFragment forfeitDialogOf(AitExamActivity exam) {
        // Returns the first forfeit dialog whose view has been created, or null. Callers poll
        // until it appears.
        for (androidx.fragment.app.Fragment f : exam.getSupportFragmentManager().getFragments()) {
            if (f instanceof AITExamForfeitReasonDialogFragment && f.getView() != null) return (AITExamForfeitReasonDialogFragment) f;
        }
        return null;
    }

    /** Back on the question page asks why; with a reason the forfeit is stored and the test waits for its result. */
    @Test
    public void leavingTheTestAsksWhyStoresTheForfeitAndTheTestThenWaitsForItsResult() {
        // The same start as openHome, written out here.
        PrimeTestSupport.freshSignIn("parent");
        ActivityController<AitActivity> home = PrimeTestSupport.nextController(
                AppRunner.launchLink("https://app.example/prime/ait"), AitActivity.class);
        AitExamActivity exam = openPaper(home.get()).get();
        home.pause();
        // Back on the question page must bring up the forfeit reason sheet within 1000 ms.
        exam.onBackPressed();
        assertTrue(AppRunner.waitFor(() -> forfeitDialogOf(exam) != null, 1000));
        View sheet = forfeitDialogOf(exam).requireView();
        assertTrue(AppRunner.visibleTextsOf(sheet).contains("Why do you want to leave the test?"));
        // Exit without a reason is refused.
        sheet.findViewById(R.id.tvExit).performClick();
        // Exit without a reason must show this toast and leave the exam screen running.
        assertTrue(AppRunner.waitFor(() -> "Please choose a reason".equals(ShadowToast.getTextOfLatestToast()), 1000));
        assertFalse(exam.isFinishing());

        RecyclerView reasons = sheet.findViewById(R.id.rvReason);
        CheckBox notPrepared = reasons.getChildAt(0).findViewById(R.id.cbForfeitReason);
        assertEquals("I was not prepared", notPrepared.getText().toString());
        notPrepared.performClick();
        // Exit with a reason checked finishes the exam screen.
        sheet.findViewById(R.id.tvExit).performClick();
        assertTrue(exam.isFinishing());
        JsonObject attempt = riyasAttempts().get(0);
        // The poll rereads this same record object until its state is FORFEITED.
        assertTrue(AppRunner.waitFor(() -> "FORFEITED".equals(attempt.get("state").getAsString()), 3000));
        // user-comment holds the chosen reasons as a JSON array of strings, compared in serialized
        // form.
        assertEquals("[\"I was not prepared\"]", attempt.getAsJsonObject("forfeit").get("user-comment").toString());

        // Back on the AIT home the test has left the live tests and waits for its result.
        AitActivity ait = home.resume().get();
        // After resume the home must show the not-completed message while the live list is empty.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(ait).contains("You did not complete this test")
                && ((RecyclerView) ait.findViewById(R.id.rvAitLiveExam)).getAdapter().getItemCount() == 0, 3000));
        RecyclerView pending = ait.findViewById(R.id.rvAitResultPending);
        // The first pending row's topic is the forfeited test's title.
        assertEquals("Science Olympiad", ((TextView) pending.getChildAt(0).findViewById(R.id.tvAitExamSubjectTopic)).getText().toString());
    }
}

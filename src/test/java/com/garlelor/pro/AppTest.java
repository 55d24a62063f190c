/*
 * Robolectric tests that drive the real screens against a local points server. Each test starts a
 * fresh server, signs in through LoginActivity, and taps the buttons on home and the task screens.
 * The main looper is pumped until Volley's replies are delivered, and started intents and shown
 * dialogs are read back through the shadows. Credits are checked on the server side by the
 * account's mobile. The tests cover the happy path for each task, the sign-in and captcha rules,
 * refused tokens, network failures, invalid ad clicks, region refusal and the update offer.
 */
package com.garlelor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garlelor.pro.activity.HomeActivity;
import com.garlelor.pro.activity.cap.QuizActivity;
import com.garlelor.pro.activity.cap.QuizClaim;
import com.garlelor.pro.activity.task.MatchQuizActivity;
import com.garlelor.pro.activity.task.SpinActivity;
import com.garlelor.pro.activity.task.WatchVideoActivity;
import com.garlelor.pro.constant.Constants;
import com.garlelor.pro.utils.QuestionLibrary;
import com.garlelor.pro.utils.SharedPrefManager;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import points.PointsServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The account the tests sign in with. Credits are read back for it with server.points.
     */
    private static final String MOBILE = "9000000001";
    /**
     * The background colours the quiz is expected to paint on the right and wrong choice buttons.
     */
    private static final int RIGHT = 0xFF2E7D32, WRONG = 0xFFC62828;
    private PointsServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so points, tokens and click counts never carry over between
        // tests.
        server = PointsServer.startRouted(1);
        // Every media source reports a 500 ms clip with no preparation delay, so video playback
        // finishes promptly under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- helpers: the host's part (main looper, started activities, dialogs) ----

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds. Replies arrive on Volley's threads and are delivered through
        // the main looper, so each pass idles that looper before checking again.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void idleFor(int seconds) {
        // Advances the looper's virtual clock, running every task that falls due, so a screen's
        // delayed steps happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // only once.
        await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private HomeActivity signIn() throws InterruptedException {
        // Signing in through the real screen makes the server's reply, not the test, write the
        // stored session.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.etMobile)).setText(MOBILE);
        ((TextView) login.findViewById(R.id.etPassword)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        // Home is built from the exact intent the login screen started.
        return Robolectric.buildActivity(HomeActivity.class, awaitStarted(HomeActivity.class)).setup().get();
    }

    /** Taps the task on home and opens its screen with the extras that home hands on. */
    private Intent taskIntent(int button, Class<? extends Activity> screen) throws InterruptedException {
        // Each call signs in again before tapping, so every task run gets its own fresh token.
        signIn().findViewById(button).performClick();
        return awaitStarted(screen);
    }

    private <T extends Activity> T open(int button, Class<T> screen) throws InterruptedException {
        // One second of idling lets the screen's start-up requests and delays settle before the
        // test acts.
        T activity = Robolectric.buildActivity(screen, taskIntent(button, screen)).setup().get();
        idleFor(1);
        return activity;
    }

    /** Opens the quiz's claim screen with the token of a quiz that home started. */
    private QuizClaim openClaim() throws InterruptedException {
        // The token belongs to a quiz run that home really started, so the server recognises it.
        int token = taskIntent(R.id.btnQuiz, QuizActivity.class).getIntExtra("TOKEN", 0);
        return Robolectric.buildActivity(QuizClaim.class, new Intent(app(), QuizClaim.class).putExtra("TOKEN", token)).setup().get();
    }

    /** Collects the win dialog's points; the AdColony ad then shows. Returns the points it offered. */
    private static int collect() {
        Dialog win = ShadowDialog.getLatestDialog();
        String offer = ((TextView) win.findViewById(R.id.wincointext)).getText().toString();
        win.findViewById(R.id.collectid).performClick();
        idleFor(1);
        // Every non-digit is stripped, so the digits in the offer text make the number. This
        // assumes the text holds exactly one number.
        return Integer.parseInt(offer.replaceAll("\\D", ""));
    }

    /** Collects an instant claim and waits until the screen keeps the next token that the server returns. */
    private static int collectInstant(Activity task) throws Exception {
        // The screen's private token is read by reflection. A change in its value shows that the
        // server's reply to the claim has been handled.
        Field tokenField = task.getClass().getDeclaredField("token");
        tokenField.setAccessible(true);
        int token = tokenField.getInt(task);
        int points = collect();
        // Waiting for the new token ensures the claim has been credited before the caller compares
        // server points.
        await(() -> {
            try {
                return tokenField.getInt(task) != token;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return points;
    }

    private static void tapAd() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, and taps the first one whose content view is a
        // TextView reading "Ad".
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = ((ViewGroup) shown.get(i).findViewById(android.R.id.content)).getChildAt(0);
            if (v instanceof TextView && "Ad".contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        fail("no ad shown");
    }

    private static void solveCaptcha(MatchQuizActivity math) {
        // The screen shows "a + b", so splitting on " + " and adding the two parts gives the
        // expected answer.
        String[] sum = text(math, R.id.tvMatchQuizView).split(" \\+ ");
        ((TextView) math.findViewById(R.id.etrMatchQuiz)).setText(String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])));
    }

    // ---- one test a job ----

    @Test
    public void signInStoresUserAndOpensHome() throws Exception {
        // Signing in must open home and store the typed mobile as the session.
        assertTrue(signIn() != null);
        assertTrue(SharedPrefManager.getInstance(app()).isLoggedIn());
        assertEquals(MOBILE, SharedPrefManager.getInstance(app()).getMobile());
    }

    @Test
    public void homeSendsSignedOutUserToLoginAndHandsTaskExtras() throws Exception {
        // With no session, home's guard must start the login screen.
        Robolectric.setupActivity(HomeActivity.class);
        awaitStarted(LoginActivity.class);
        Intent spin = taskIntent(R.id.btnSpin, SpinActivity.class);
        assertTrue(spin.getIntExtra("TOKEN", 0) > 0);
        // These are the run values that the server hands out for spin and home passes on
        // unchanged.
        assertEquals(3, spin.getIntExtra("TARGET", 0));
        assertEquals(75, spin.getIntExtra("BONUS_CPC", 0));
        assertEquals(100, spin.getIntExtra("CPC", 0));
    }

    @Test
    public void spinCreditsEachTurnThenBonusAfterAdClick() throws Exception {
        SpinActivity spin = open(R.id.btnSpin, SpinActivity.class);
        int points = 0;
        // Three turns match the target of 3. Spin points vary, so the running total is summed from
        // each offer and compared with the server after every turn.
        for (int turn = 1; turn <= 3; turn++) {
            spin.findViewById(R.id.btnSpinPLay).performClick();
            idleFor(3);
            points += collectInstant(spin);
            assertEquals(points, server.points(MOBILE));
            // Idling 21 seconds lets the wait between turns end before the progress text is
            // checked.
            idleFor(21);
            assertEquals(turn + "/3", text(spin, R.id.tvSpinProgress));
        }
        assertEquals("Claim Bonus", text(spin, R.id.tvBtnSpin));
        spin.findViewById(R.id.btnSpinPLay).performClick();
        assertEquals(75, collect());
        tapAd();
        // The stored spin position returns to 0 once the bonus claim completes, which is why the
        // test waits on it.
        await(() -> SharedPrefManager.getInstance(app()).getSpinPos() == 0);
        assertEquals(points + 75, server.points(MOBILE));
        assertEquals("Task Finished", text(spin, R.id.tvBtnSpin));
        assertFalse(spin.findViewById(R.id.btnSpinPLay).isEnabled());
    }

    @Test
    public void watchVideoCreditsFixedPointsThenBonus() throws Exception {
        WatchVideoActivity watch = open(R.id.btnWatch, WatchVideoActivity.class);
        View bonus = watch.findViewById(R.id.getbonus_layout);
        // Each turn pays the fixed 100. The bonus control stays hidden until all three turns are
        // done.
        for (int turn = 1; turn <= 3; turn++) {
            assertEquals(View.GONE, bonus.getVisibility());
            watch.findViewById(R.id.btnWatchVideoPlay).performClick();
            assertEquals(100, collectInstant(watch));
            assertEquals(100 * turn, server.points(MOBILE));
            idleFor(21);
        }
        assertEquals(View.VISIBLE, bonus.getVisibility());
        bonus.performClick();
        collect();
        tapAd();
        await(() -> bonus.getVisibility() == View.GONE);
        // 3 turns × 100 plus the bonus of 75 gives 375.
        assertEquals(375, server.points(MOBILE));
    }

    @Test
    public void mathCaptchaCreditsRightAnswersThenBonusFinishesTask() throws Exception {
        MatchQuizActivity math = open(R.id.btnMath, MatchQuizActivity.class);
        Button submit = math.findViewById(R.id.btnMathQuizSubmit);
        for (int turn = 1; turn <= 3; turn++) {
            solveCaptcha(math);
            // Each correct answer pays 100, and after three turns the submit button turns into the
            // bonus claim.
            submit.performClick();
            assertEquals(100, collectInstant(math));
            assertEquals(100 * turn, server.points(MOBILE));
            idleFor(21);
        }
        assertEquals("Claim Bonus", submit.getText().toString());
        submit.performClick();
        collect();
        tapAd();
        await(() -> "Task Finished".equals(submit.getText().toString()));
        assertEquals(375, server.points(MOBILE));
        assertFalse(submit.isEnabled());
    }

    @Test
    public void quizScoresRightAnswersShowsColoursAndEndsInGameOver() throws Exception {
        QuizActivity quiz = open(R.id.btnQuiz, QuizActivity.class);
        QuestionLibrary library = new QuestionLibrary(Constants.QUIZ_SPORT);
        int[] choices = {R.id.choice1, R.id.choice2, R.id.choice3, R.id.choice4};
        // Rounds run from 0 to 10, and round 1 deliberately picks a wrong choice. The expected
        // score is 3 after round 0, stays 3 after round 1, then is 3 × round, so round 10 gives
        // 30.
        for (int round = 0; round <= 10; round++) {
            int q = 1;
            // The question on screen is found by matching its text in the bank, starting the
            // search at index 1.
            while (!library.getQuestion(q).contentEquals(text(quiz, R.id.question))) {
                q++;
            }
            Button right = null, wrong = null;
            for (int id : choices) {
                Button b = quiz.findViewById(id);
                // The right and wrong buttons are told apart by comparing their text with the
                // bank's answer.
                if (b.getText().toString().equals(library.getCorrectAnswer(q))) {
                    right = b;
                } else {
                    wrong = b;
                }
            }
            (round == 1 ? wrong : right).performClick();
            // The right choice is painted in RIGHT even when the wrong one was tapped.
            assertEquals(RIGHT, ((GradientDrawable) right.getBackground()).getColor().getDefaultColor());
            if (round == 1) {
                assertEquals(WRONG, ((GradientDrawable) wrong.getBackground()).getColor().getDefaultColor());
            }
            assertEquals(String.valueOf(round == 0 ? 3 : 3 * round), text(quiz, R.id.tvQuizScore));
            // Twelve seconds lets the screen move to the next question. The state counter is
            // capped at 10.
            idleFor(12);
            assertEquals(Math.min(round + 1, 10) + "/10", text(quiz, R.id.tvQuizState));
        }
        // By the end the quiz has placed exactly one banner view.
        assertEquals(1, ((ViewGroup) quiz.findViewById(R.id.bannerQuiz)).getChildCount());
        Dialog over = ShadowDialog.getLatestDialog();
        assertEquals("30", ((TextView) over.findViewById(R.id.tvQuizScoreGO)).getText().toString());
        over.findViewById(R.id.btnQuizConvertScore).performClick();
        // Converting the score opens the claim screen, carrying a live token.
        assertTrue(awaitStarted(QuizClaim.class).getIntExtra("TOKEN", 0) > 0);
    }

    @Test
    public void quizClaimCreditsBonusSixtySecondsAfterAdClickAndGoesHome() throws Exception {
        QuizClaim claim = openClaim();
        claim.findViewById(R.id.btnClaim).performClick();
        idleFor(1);
        assertFalse(claim.findViewById(R.id.btnClaim).isEnabled());
        tapAd();
        // No credit may arrive before 60 seconds have passed since the ad click. A further 2
        // seconds crosses that mark, after which 75 is credited and home opens.
        idleFor(59);
        assertEquals(0, server.points(MOBILE));
        idleFor(2);
        awaitStarted(HomeActivity.class);
        assertEquals(75, server.points(MOBILE));
    }

    @Test
    public void invalidAdClicksAreReportedAndBlockedAccountIsSignedOut() throws Exception {
        MatchQuizActivity math = open(R.id.btnMath, MatchQuizActivity.class);
        solveCaptcha(math);
        math.findViewById(R.id.btnMathQuizSubmit).performClick();
        // Each ad tap is expected to be reported. The first two give warnings, the third blocks
        // the account and the fourth ends in sign-out.
        tapAd();
        awaitToast("Invalid click 1 of 3 recorded: don't click the ads");
        // Warnings alone must not sign the user out.
        assertTrue(SharedPrefManager.getInstance(app()).isLoggedIn());
        tapAd();
        awaitToast("Invalid click 2 of 3 recorded: don't click the ads");
        tapAd();
        awaitToast("Your account is blocked for invalid clicks");
        tapAd();
        await(() -> !SharedPrefManager.getInstance(app()).isLoggedIn());
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void claimReportsThirdAdClickBeforeTheAppExits() throws Exception {
        QuizClaim claim = openClaim();
        claim.findViewById(R.id.btnClaim).performClick();
        idleFor(1);
        tapAd();
        tapAd();
        String[] toastAtExit = new String[1];
        // checkExit records the latest toast and then throws, so the app's exit is refused and the
        // test can go on. checkPermission allows everything else, including installing this
        // manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                toastAtExit[0] = String.valueOf(ShadowToast.getTextOfLatestToast());
                throw new SecurityException("the app's System.exit, refused so that the test goes on");
            }
        });
        try {
            tapAd();
            // The refused exit may surface here as a SecurityException, or only inside the app's
            // own call, so either ending is accepted.
            await(() -> toastAtExit[0] != null);
        } catch (SecurityException exited) {
            // the app has called System.exit
        } finally {
            // The manager is always removed, so later tests can exit normally.
            System.setSecurityManager(null);
        }
        assertEquals("Invalid click 1 of 3 recorded: don't click the ads", toastAtExit[0]);
    }

    @Test
    public void unservedRegionShowsMessageAndClosesScreen() throws Exception {
        // The server refuses the local address that the test's requests come from.
        server.refuseRegion("127.0.0.1");
        SpinActivity spin = open(R.id.btnSpin, SpinActivity.class);
        await(spin::isFinishing);
        assertEquals("Sorry, this service is not available in your region", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOffersUpdateLink() throws Exception {
        // A version above the app's own makes the check offer an update.
        server.setLatestVersion(2);
        open(R.id.btnQuiz, QuizActivity.class);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1);
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The Update button must open the server's link with ACTION_VIEW.
        assertEquals("https://points-service.example/download/app.apk", view.getDataString());
    }

    // ---- rules and error paths ----

    @Test
    public void signInRefusesEmptyFieldAndWrongPassword() throws Exception {
        // Signing in once registers the account on the server. The logout that follows clears only
        // the local session.
        signIn();
        SharedPrefManager.getInstance(app()).logout();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.etMobile)).setText(MOBILE);
        // With the password empty, the check fails before any request, so the toast can be read at
        // once.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter Mobile Number And Password!", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.etPassword)).setText("other");
        login.findViewById(R.id.btnLogin).performClick();
        // The server's refusal text is shown and no session is stored.
        awaitToast("Wrong password");
        assertFalse(SharedPrefManager.getInstance(app()).isLoggedIn());
    }

    @Test
    public void captchaRefusesEmptyAndWrongAnswers() throws Exception {
        MatchQuizActivity math = open(R.id.btnMath, MatchQuizActivity.class);
        math.findViewById(R.id.btnMathQuizSubmit).performClick();
        assertEquals("Captcha Is Empty!", ShadowToast.getTextOfLatestToast());
        ((TextView) math.findViewById(R.id.etrMatchQuiz)).setText("99");
        math.findViewById(R.id.btnMathQuizSubmit).performClick();
        assertEquals("Captcha Not Matched! -Retry", ShadowToast.getTextOfLatestToast());
        // Resetting clears the earlier identical toast, so the next assertion needs a new one.
        ShadowToast.reset();
        ((TextView) math.findViewById(R.id.etrMatchQuiz)).setText("99999999999");
        math.findViewById(R.id.btnMathQuizSubmit).performClick();
        assertEquals("Captcha Not Matched! -Retry", ShadowToast.getTextOfLatestToast());
        // None of the refused answers may move the progress.
        assertEquals("0/3", text(math, R.id.tvMathProgress));
    }

    @Test
    public void wrongTokenIsRefusedAndItsScreenCloses() throws Exception {
        Intent intent = taskIntent(R.id.btnWatch, WatchVideoActivity.class);
        // Adding 1 gives a token the server never issued for this run.
        intent.putExtra("TOKEN", intent.getIntExtra("TOKEN", 0) + 1);
        WatchVideoActivity watch = Robolectric.buildActivity(WatchVideoActivity.class, intent).setup().get();
        watch.findViewById(R.id.btnWatchVideoPlay).performClick();
        collect();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This task token is invalid or already used", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // The dialog must be non-cancelable, so only its OK can close the screen.
        assertFalse(shadowOf(error).isCancelable());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1);
        assertTrue(watch.isFinishing());
        assertEquals(0, server.points(MOBILE));
    }

    @Test
    public void networkFailureIsShownAndKeepsScreen() throws Exception {
        HomeActivity home = signIn();
        // With the server stopped, the task request fails at the network level.
        server.stop();
        home.findViewById(R.id.btnSpin).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString().startsWith("Something Went Wrong!"));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1);
        // A network failure's OK closes only the dialog, and home stays open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void unfilledAdLetsUserClaimAgain() throws Exception {
        // Overwrites the stored interstitial unit before the claim screen opens, so getIntOne
        // returns it instead of the sample default. commit writes it synchronously.
        app().getSharedPreferences("garlelor_ads", Context.MODE_PRIVATE).edit().putString("int_one", "").commit();
        QuizClaim claim = openClaim();
        claim.findViewById(R.id.btnClaim).performClick();
        idleFor(1);
        assertEquals("No Ads Found! Try Again", ShadowToast.getTextOfLatestToast());
        // When no ad fills, the claim button is enabled again and the progress view is hidden.
        assertTrue(claim.findViewById(R.id.btnClaim).isEnabled());
        assertEquals(View.GONE, claim.findViewById(R.id.proLoad).getVisibility());
    }
}

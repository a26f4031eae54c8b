/*
 * Drives SplashActivity under Robolectric through guest onboarding, login, the forgot-password
 * dialog and account creation, against the test server. Each test clicks views by id, waits where
 * the answer comes asynchronously, then checks the snackbar text, the next activity started or the
 * user that UserManager stored. Server failures are recognised by the exact texts ApiServer
 * answers with, while missing fields show the app's own string resources. splash() leaves the
 * onboarding flags unset, so a guest goes through terms and about first; returningSplash sets them
 * so a login lands on Home.
 */
package com.pi.mydreamlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pi.mydreamlife.home.HomeActivity;
import com.pi.mydreamlife.models.UserType;
import com.pi.mydreamlife.startup.SplashActivity;
import com.pi.mydreamlife.startup.onboarding.OnboardingActivity;
import com.pi.mydreamlife.utils.RxPreferencesManager;
import com.pi.mydreamlife.utils.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartupTest extends AppTestBase {

    private SplashActivity splash() {
        return start(SplashActivity.class, new Intent(context(), SplashActivity.class));
    }

    /** Terms and About already seen, so a login goes straight Home. */
    private SplashActivity returningSplash() {
        RxPreferencesManager.hasAcceptedTermsAndConditions.set(true);
        RxPreferencesManager.isFirstLaunch.set(false);
        return splash();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the login form from the start screen and fills both fields, returning the same
     * activity so calls can be nested.
     */
    private static SplashActivity openLogin(SplashActivity splash, String email, String password) {
        click(splash, R.id.fsc_b_login);
        type(splash, R.id.fl_et_email, email);
        type(splash, R.id.fl_et_password, password);
        return splash;
    }

    private static void waitForSnackbar(Activity activity) throws InterruptedException {
        // Waits until a snackbar is shown, whatever its text.
        waitUntil(() -> snackbar(activity) != null);
    }

    private static AlertDialog latestDialog() {
        // Robolectric's most recently shown dialog, or null when none has been shown yet; the cast
        // expects an AndroidX AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void guestAcceptsTermsSeesAboutThenHomeAndNextStartGoesHome() {
        SplashActivity splash = splash();
        click(splash, R.id.fsc_b_guest_user);
        // Peeked, not taken, so startNext can still consume this start while the same intent is
        // kept for receiveResult, which matches it to splash's pending request.
        Intent termsIntent = shadowOf(splash).peekNextStartedActivity();
        OnboardingActivity terms = startNext(splash, OnboardingActivity.class);
        click(terms, R.id.ftac_b_accept);
        assertTrue(terms.isFinishing());
        // The result is handed back by hand: the terms screen's result code goes to splash.
        shadowOf(splash).receiveResult(termsIntent, shadowOf(terms).getResultCode(), null);
        // Accepted terms make splash open the about screen and finish itself.
        OnboardingActivity about = startNext(splash, OnboardingActivity.class);
        assertTrue(splash.isFinishing());
        click(about, R.id.fa_b_begin);
        startNext(about, HomeActivity.class);
        // Begin on the about screen leads to Home, with the user stored as a guest.
        assertEquals(UserType.GUEST, UserManager.getUser().type);

        // A new splash, with the preferences left by the run above, goes straight to Home.
        startNext(splash(), HomeActivity.class);
    }

    @Test
    public void leavingTermsWithBackAcceptsNothing() {
        SplashActivity splash = splash();
        click(splash, R.id.fsc_b_guest_user);
        Intent termsIntent = shadowOf(splash).peekNextStartedActivity();
        OnboardingActivity terms = startNext(splash, OnboardingActivity.class);
        terms.getOnBackPressedDispatcher().onBackPressed();
        // Whatever result code leaving by back produced is delivered to splash just as an accept
        // would be.
        shadowOf(splash).receiveResult(termsIntent, shadowOf(terms).getResultCode(), null);
        // Nothing is recorded, no screen is started and splash stays open.
        assertFalse(RxPreferencesManager.hasAcceptedTermsAndConditions.get());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void workerLogsInAndGoesHome() throws Exception {
        SplashActivity splash = openLogin(returningSplash(), "worker@example.com", "secret");
        click(splash, R.id.fl_b_login);
        // Login answers asynchronously; splash finishing marks that it is done, after which the
        // Home start can be taken.
        waitUntil(splash::isFinishing);
        startNext(splash, HomeActivity.class);
        assertEquals(UserType.WORKER, UserManager.getUser().type);
    }

    @Test
    public void youthIsPromptedAndOnlyOkGoesOn() throws Exception {
        SplashActivity splash = openLogin(returningSplash(), "youth@example.com", "secret");
        click(splash, R.id.fl_b_login);
        // A youth login stops at a dialog; the null check is needed because no dialog may have
        // been shown yet.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // After Cancel, splash stays open on the login form with its button visible.
        assertFalse(splash.isFinishing());
        assertTrue(splash.findViewById(R.id.fl_b_login).isShown());

        click(splash, R.id.fl_b_login);
        // No null check now: the cancelled dialog is still the latest until another shows, so only
        // isShowing tells that the prompt is back.
        waitUntil(() -> latestDialog().isShowing());
        // Only OK lets the login go on to Home as a youth.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        startNext(splash, HomeActivity.class);
        assertEquals(UserType.YOUTH, UserManager.getUser().type);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldSendsNothing() throws Exception {
        SplashActivity splash = openLogin(returningSplash(), "worker@example.com", "");
        click(splash, R.id.fl_b_login);
        // The error is checked right after the click, with no wait, so it must be shown without
        // waiting on the server.
        assertEquals(splash.getString(R.string.login_username_password_error), snackbar(splash));
        // The snackbar is dismissed so the next check can match only a new one.
        letSnackbarGo();

        type(splash, R.id.fl_et_password, "wrong");
        click(splash, R.id.fl_b_login);
        // This is the text ApiServer.login answers with, HTTP 401, for an unknown email or a wrong
        // password.
        waitUntil(() -> "Wrong email or password.".equals(snackbar(splash)));
        assertFalse(UserManager.isUserLoggedIn());
    }

    @Test
    public void forgotPasswordDialog() throws Exception {
        SplashActivity splash = openLogin(splash(), "worker@example.com", "");
        click(splash, R.id.fl_tv_forgot_password);
        // The dialog is shown at once on click, with no wait.
        AlertDialog dialog = latestDialog();
        EditText email = dialog.findViewById(R.id.dfp_et_email);
        // The email already typed in the login form is copied into the dialog.
        assertEquals("worker@example.com", email.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending waits for the server, which answers a known email with this success text; the
        // dialog is closed by then.
        waitForSnackbar(splash);
        assertEquals("A password reset email has been sent.", snackbar(splash));
        assertFalse(dialog.isShowing());
        letSnackbarGo();

        // An email with no account gets ApiServer's 404 message, and a blank email gets the app's
        // own error string rather than a server text.
        for (String[] entry : new String[][] {
                {"nobody@example.com", "No account uses this email."},
                {" ", splash.getString(R.string.forgot_password_username_error)}}) {
            // The dialog is opened afresh for each entry and its email replaced.
            click(splash, R.id.fl_tv_forgot_password);
            ((EditText) latestDialog().findViewById(R.id.dfp_et_email)).setText(entry[0]);
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> entry[1].equals(snackbar(splash)));
            letSnackbarGo();
        }
    }

    @Test
    public void forgotPasswordDialogOutlivesRotation() {
        // setup() brings the activity to resumed, and recreate() below rebuilds it as a
        // configuration change such as rotation does.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent(context(), SplashActivity.class)).setup();
        idle();
        // The dialog is opened on the first instance, before recreation.
        click(openLogin(controller.get(), "worker@example.com", ""), R.id.fl_tv_forgot_password);
        controller.recreate();
        idle();
        // After recreation the latest dialog is showing and still holds the email.
        EditText email = latestDialog().findViewById(R.id.dfp_et_email);
        assertEquals("worker@example.com", email.getText().toString());
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void createAccountLogsInAndTakenEmailOrMissingFieldFails() throws Exception {
        SplashActivity splash = returningSplash();
        // The form is filled without a last name first.
        click(splash, R.id.fsc_b_create_account);
        type(splash, R.id.fca_et_email, "worker@example.com");
        type(splash, R.id.fca_et_password, "pw");
        type(splash, R.id.fca_et_first_name, "Ana");
        click(splash, R.id.fca_b_create);
        // A missing field gives the app's fields error at once, without a wait.
        assertEquals(splash.getString(R.string.create_account_fields_error), snackbar(splash));
        letSnackbarGo();

        type(splash, R.id.fca_et_last_name, "Lee");
        click(splash, R.id.fca_b_create);
        // With every field set, an email that already has an account gets ApiServer's 400 message.
        waitUntil(() -> "An account with this email already exists.".equals(snackbar(splash)));

        type(splash, R.id.fca_et_email, "new@example.com");
        click(splash, R.id.fca_b_create);
        // A new email creates the account, and splash finishes as after a login.
        waitUntil(splash::isFinishing);
        startNext(splash, HomeActivity.class);
        // ApiServer's createAccount always records and returns the type Worker, so both the app
        // user and the server account are Worker.
        assertEquals(UserType.WORKER, UserManager.getUser().type);
        assertEquals("Worker", server.accountType("new@example.com"));
    }
}

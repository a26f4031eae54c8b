/*
 * Tests QuizActivity's web page: reaching it from a content link, storing scores when the form
 * navigates to the results page, showing page alerts as snackbars, and closing with Up. The quiz
 * fragment's root view is itself the WebView, so the page is read straight from the container.
 * Navigation and alerts are simulated by calling the WebViewClient and WebChromeClient that the
 * shadow exposes.
 */
package com.pi.mydreamlife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pi.mydreamlife.home.HomeActivity;
import com.pi.mydreamlife.models.RiasecResults;
import com.pi.mydreamlife.quiz.QuizActivity;
import com.pi.mydreamlife.realm.RealmHelpers;

import org.junit.Test;
import org.robolectric.shadows.ShadowJsPromptResult;

public class QuizTest extends AppTestBase {
    /**
     * The six scores travel as query parameters on the results page URL.
     */
    private static final String RESULTS = "file:///android_asset/employ_riasec_quiz_results.html"
            + "?realistic=2&investigative=1&artistic=0&social=2&enterprising=1&conventional=1";

    private static QuizActivity quiz() {
        return start(QuizActivity.class, new Intent(context(), QuizActivity.class));
    }

    /**
     * Overloaded with the Home version below, whose fragment view is a layout holding the content
     * list rather than a WebView.
     */
    private static WebView page(QuizActivity a) {
        return (WebView) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** Lays out the list and clicks the row showing text. */
    private static void tap(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (visibleTexts(list.getChildAt(i)).contains(text)) list.getChildAt(i).performClick();
        idle();
    }

    private static RecyclerView page(HomeActivity home) {
        View page = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        return page.findViewById(R.id.fc_rv_list);
    }

    @Test
    public void contentLinkOpensQuizForm() {
        HomeActivity home = start(HomeActivity.class, new Intent(context(), HomeActivity.class));
        tap(home.findViewById(R.id.fsl_rv_list), "Work and Career");
        // The same list id now belongs to the section's content page, whose subpage row is tapped
        // next.
        tap(page(home), "Finding Your Interests");
        RecyclerView list = page(home);
        layOut(list);
        assertEquals("Finding Your Interests",
                ((TextView) list.findViewById(R.id.fc_tv_banner_title)).getText().toString());
        WebView web = list.findViewById(R.id.fc_wv_content);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "file:///android_asset/employ_riasec_quiz_form.html");
        // startNext fails unless the intent Home started last names QuizActivity.
        QuizActivity quiz = startNext(home, QuizActivity.class);
        assertTrue(shadowOf(page(quiz)).getLastLoadedUrl().endsWith("employ_riasec_quiz_form.html"));
    }

    @Test
    public void finishingFormStoresAndShowsResults() {
        QuizActivity quiz = quiz();
        WebView form = page(quiz);
        // Navigating to the results URL is intercepted, and the scores are saved from its query.
        shadowOf(form).getWebViewClient().shouldOverrideUrlLoading(form, RESULTS);
        idle();
        RiasecResults r = RealmHelpers.getRiasecResults(false);
        // Compared in the order of the URL's parameters: realistic 2, investigative 1, artistic 0,
        // social 2, enterprising 1, conventional 1.
        assertArrayEquals(new int[] {2, 1, 0, 2, 1, 1}, new int[] {r.realistic, r.investigative,
                r.artistic, r.social, r.enterprising, r.conventional});
        // A new WebView replaces the form to show the results.
        assertNotSame(form, page(quiz));
        assertEquals(RESULTS, shadowOf(page(quiz)).getLastLoadedUrl());
        // A fresh QuizActivity opens on the results page, because the scores are already stored.
        assertEquals(RESULTS, shadowOf(page(quiz())).getLastLoadedUrl());
    }

    @Test
    public void alertShowsSnackbar() {
        QuizActivity quiz = quiz();
        JsResult result = ShadowJsPromptResult.newInstance();
        // Returning true tells the WebView the app handled the alert itself.
        assertTrue(shadowOf(page(quiz)).getWebChromeClient()
                .onJsAlert(page(quiz), "file:///x", "Answer every question", result));
        idle();
        assertEquals("Answer every question", snackbar(quiz));
        // The alert is cancelled at once, so the page's script goes on without waiting for a
        // dialog.
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void upClosesQuiz() {
        QuizActivity quiz = quiz();
        Toolbar bar = quiz.findViewById(R.id.toolbar);
        View up = null;
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) up = bar.getChildAt(i);
        up.performClick(); // the navigation (Up) button, as a user taps it
        idle();
        assertTrue(quiz.isFinishing());
    }
}

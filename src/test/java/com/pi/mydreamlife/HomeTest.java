/*
 * Drives HomeActivity through its fragment container: the section list, content pages, the
 * favorite star, checklist ticks, submitting to the stub server and starting other screens.
 * Helpers find the current fragment, lay out its RecyclerView tall enough to bind every row, and
 * read rows by adapter position. page() gives a content page's banner title or "LIST" for the
 * section list, so navigation checks compare titles. Each start stores the token and user type
 * first, because the header buttons depend on them, and page views are read back through
 * RealmHelpers.
 */
package com.pi.mydreamlife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pi.mydreamlife.content.ContentFragment;
import com.pi.mydreamlife.content.SectionListFragment;
import com.pi.mydreamlife.home.HomeActivity;
import com.pi.mydreamlife.models.Content;
import com.pi.mydreamlife.models.PageView;
import com.pi.mydreamlife.models.RiasecResults;
import com.pi.mydreamlife.models.UserType;
import com.pi.mydreamlife.network.NetworkInstance;
import com.pi.mydreamlife.network.models.requests.LoginRequest;
import com.pi.mydreamlife.quiz.QuizActivity;
import com.pi.mydreamlife.realm.RealmHelpers;
import com.pi.mydreamlife.startup.SplashActivity;
import com.pi.mydreamlife.utils.UserManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTestBase {
    /**
     * Y is an account that AppTestBase adds to the stub server; S1 is the first section's title.
     */
    static final String Y = "youth@example.com", S1 = "Work and Career";

    static HomeActivity home(String token, UserType type) {
        // Stored before start so the activity reads this user while it is created.
        UserManager.updateUser(token, type);
        return start(HomeActivity.class, new Intent(context(), HomeActivity.class));
    }

    static Fragment frag(Activity a) {
        return ((HomeActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static RecyclerView list(Activity a) {
        Fragment f = frag(a);
        // The two fragments hold their lists under different ids: ContentFragment's, or else the
        // section list's.
        RecyclerView rv = f.getView().findViewById(f instanceof ContentFragment ? R.id.fc_rv_list : R.id.fsl_rv_list);
        layOut(rv);
        return rv;
    }

    static View row(Activity a, int i) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound; list() lays
        // out first so that every row is bound.
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void open(Activity a, String title) {
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (String.join("|", visibleTexts(rv.getChildAt(i))).contains(title)) {
                click(rv.getChildAt(i));
                return;
            }
        fail("no row " + title);
    }

    static String page(Activity a) {
        Fragment f = frag(a);
        // A content page puts its section header at position 0 and the banner at 1.
        return f instanceof ContentFragment ? text(row(a, 1), R.id.fc_tv_banner_title) : "LIST";
    }

    static void back(Activity a) {
        ((HomeActivity) a).getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    static List<String> views() {
        List<String> ids = new ArrayList<>();
        for (PageView p : RealmHelpers.getPageViews()) ids.add(p.page);
        return ids;
    }

    static boolean[] ticks(Activity a) {
        boolean[] b = new boolean[3];
        // The opened section's three checklist items sit at adapter positions 3 to 5.
        for (int i = 0; i < 3; i++) b[i] = ((CheckedTextView) row(a, 3 + i).findViewById(R.id.cc_ctv_checkbox)).isChecked();
        return b;
    }

    static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started activities in order.
        return shadowOf(a).getNextStartedActivity();
    }

    static void link(Activity a, String url) {
        WebView wv = row(a, 2).findViewById(R.id.fc_wv_content);
        // Simulates tapping a link in the web content by calling the WebViewClient directly.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
        idle();
    }

    // Section list under the navigation header; header buttons depend on the user type
    @Test
    public void listsSectionsAndHeaderPerType() {
        for (UserType t : UserType.values()) {
            // Guests get a null token; the other types get any non-null token.
            HomeActivity a = home(t == UserType.GUEST ? null : "tok", t);
            RecyclerView rv = list(a);
            assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
            // On a phone the list has the navigation header plus the two sections.
            assertEquals(3, rv.getAdapter().getItemCount());
            View h = row(a, 0);
            assertEquals(S1, text(row(a, 1), R.id.cs_tv_title));
            assertEquals("School and Training", text(row(a, 2), R.id.cs_tv_title));
            assertEquals(t == UserType.GUEST ? "Log in" : "Log out", text(h, R.id.hn_tv_login));
            assertEquals(t == UserType.YOUTH, h.findViewById(R.id.hn_iv_submit).getVisibility() == View.VISIBLE);
            assertEquals(t == UserType.WORKER, h.findViewById(R.id.hn_iv_dashboard).getVisibility() == View.VISIBLE);
        }
    }

    // Tablet: two-column grid with the logo header first
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletGridWithLogoFirst() {
        HomeActivity a = home(null, UserType.GUEST);
        RecyclerView rv = list(a);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // On a tablet the grid has the logo, then the navigation header holding the login button,
        // then the two sections.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertNull(row(a, 0).findViewById(R.id.hn_iv_login));
        assertNotNull(row(a, 1).findViewById(R.id.hn_iv_login));
        assertEquals(S1, text(row(a, 2), R.id.cs_tv_title));
        assertEquals("School and Training", text(row(a, 3), R.id.cs_tv_title));
    }

    // A section opens its page with header, banner, web content, checklist and subpages; one page view
    @Test
    public void opensSectionPage() {
        HomeActivity a = home(null, UserType.GUEST);
        open(a, S1);
        assertTrue(frag(a) instanceof ContentFragment);
        RecyclerView rv = list(a);
        // Nine rows: section header, banner, web content, three checklist items and three
        // subpages.
        assertEquals(9, rv.getAdapter().getItemCount());
        assertEquals(S1, text(row(a, 0), R.id.fc_tv_section));
        assertEquals(S1, page(a));
        assertNotNull(row(a, 2).findViewById(R.id.fc_wv_content));
        assertEquals("I wrote down three things I am good at.", text(row(a, 3), R.id.cc_ctv_checkbox));
        assertEquals("I talked to someone about their job.", text(row(a, 5), R.id.cc_ctv_checkbox));
        assertEquals("Finding Your Interests", text(row(a, 6), R.id.csp_tv_title));
        assertEquals("Keeping a Job", text(row(a, 8), R.id.csp_tv_title));
        // Opening the section records one page view with its id; reopening it after Back leaves
        // one entry.
        assertEquals(Arrays.asList("s1"), views());
        back(a);
        assertEquals("LIST", page(a));
        open(a, S1);
        assertEquals(Arrays.asList("s1"), views());
    }

    // Subpage, Back, Next through the pages and past the last, close
    @Test
    public void navigatesPages() {
        HomeActivity a = home(null, UserType.GUEST);
        open(a, S1);
        open(a, "Finding Your Interests");
        assertEquals("Finding Your Interests", page(a));
        back(a);
        assertEquals(S1, page(a));
        open(a, "Finding Your Interests");
        // Next goes from the first subpage to the sibling that follows it.
        click(a, R.id.fc_b_next);
        assertEquals("Looking for Work", page(a));
        back(a);
        // Two Backs return to the section page, so the last subpage can be opened from it.
        back(a);
        open(a, "Keeping a Job");
        // Next on the last subpage goes back to the section list rather than wrapping to the first
        // subpage.
        click(a, R.id.fc_b_next);
        assertEquals("LIST", page(a));
        assertTrue(frag(a) instanceof SectionListFragment);
        open(a, S1);
        open(a, "Looking for Work");
        // The close button in the section header leaves a subpage straight for the list.
        click(row(a, 0).findViewById(R.id.fc_ib_close));
        assertEquals("LIST", page(a));
    }

    // Ticks survive leaving and reopening the section
    @Test
    public void keepsChecklistTicks() {
        HomeActivity a = home(null, UserType.GUEST);
        open(a, S1);
        click(row(a, 3).findViewById(R.id.cc_ctv_checkbox));
        // Ticks the first and third items, leaving the second unticked.
        click(row(a, 5).findViewById(R.id.cc_ctv_checkbox));
        assertArrayEquals(new boolean[]{true, false, true}, ticks(a));
        back(a);
        // The same ticks come back after leaving and reopening the section.
        open(a, S1);
        assertArrayEquals(new boolean[]{true, false, true}, ticks(a));
    }

    // Favorite star marks and unmarks the page
    @Test
    public void togglesFavorite() {
        HomeActivity a = home(null, UserType.GUEST);
        // A Content with only its id set is enough for the isFavorite check below.
        Content c = new Content();
        c.id = "s1";
        open(a, S1);
        // The first pass marks the page and the second unmarks it, each checked again after
        // reopening.
        for (boolean fav : new boolean[]{true, false}) {
            View star = row(a, 1).findViewById(R.id.fc_iv_favorite);
            assertEquals(!fav, star.isSelected());
            click(star);
            assertEquals(fav, star.isSelected());
            assertEquals(fav, RealmHelpers.isFavorite(c));
            back(a);
            open(a, S1);
            assertEquals(fav, row(a, 1).findViewById(R.id.fc_iv_favorite).isSelected());
        }
    }

    // Submit sends unsent page views and quiz once, marks them sent; server errors are shown
    @Test
    public void submitsProgress() throws Exception {
        // A real token from the stub server's login, so the submit is accepted.
        String token = NetworkInstance.API.login(new LoginRequest(Y, "secret")).blockingGet().data.token;
        HomeActivity a = home(token, UserType.YOUTH);
        open(a, S1);
        // Visiting s1 leaves one unsent page view to submit.
        back(a);
        RealmHelpers.saveRiasecResults(new RiasecResults(1, 2, 3, 4, 5, 6));
        // Counts are taken first because the static server keeps submissions across tests.
        int p = server.submittedPages(Y).size(), q = server.submittedQuizzes(Y).size();
        click(row(a, 0).findViewById(R.id.hn_iv_submit));
        // Submitting runs off the main thread, so the test waits until no page views remain and
        // getRiasecResults(true) returns null.
        waitUntil(() -> views().isEmpty() && RealmHelpers.getRiasecResults(true) == null);
        assertEquals(p + 1, server.submittedPages(Y).size());
        assertEquals(q + 1, server.submittedQuizzes(Y).size());
        JsonObject pages = server.submittedPages(Y).get(p), quiz = server.submittedQuizzes(Y).get(q).getAsJsonObject("quiz");
        assertEquals(1, pages.getAsJsonArray("pages").size());
        assertEquals("s1", pages.getAsJsonArray("pages").get(0).getAsJsonObject().get("page").getAsString());
        assertEquals(1, quiz.get("realistic").getAsInt());
        // The RiasecResults arguments run from realistic first to conventional last, giving 1 and
        // 6 here.
        assertEquals(6, quiz.get("conventional").getAsInt());
        click(row(a, 0).findViewById(R.id.hn_iv_submit));
        // A second submit with nothing unsent must send nothing; the pause gives any request time
        // to reach the server.
        Thread.sleep(300);
        idle();
        assertEquals(p + 1, server.submittedPages(Y).size());
        assertEquals(q + 1, server.submittedQuizzes(Y).size());
        // The server rejects this token, so the new page view for the second section stays stored.
        UserManager.updateUser("bad-token", UserType.YOUTH);
        open(a, "School and Training");
        back(a);
        click(row(a, 0).findViewById(R.id.hn_iv_submit));
        waitUntil(() -> snackbar(a) != null);
        assertEquals("Invalid or missing token. Please log in again.", snackbar(a));
        assertEquals(1, views().size());
    }

    // Feedback, dashboard, content links, quiz link and logout start the right activities
    @Test
    public void startsOtherScreens() {
        HomeActivity a = home("tok", UserType.WORKER);
        click(row(a, 0).findViewById(R.id.hn_iv_feedback));
        Intent i = next(a);
        // Feedback wraps a mailto SENDTO intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        click(row(a, 0).findViewById(R.id.hn_iv_dashboard));
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());
        open(a, S1);
        open(a, "Keeping a Job");
        String url = "https://careers.example/jobs";
        link(a, url);
        i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
        // The opened link is also logged under the FirebaseAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains(url)));
        back(a);
        open(a, "Finding Your Interests");
        // The quiz form's asset URL starts QuizActivity instead of a VIEW intent.
        link(a, "file:///android_asset/employ_riasec_quiz_form.html");
        assertEquals(QuizActivity.class.getName(), next(a).getComponent().getClassName());
        // Closing returns to the list so the navigation header with the login button is row 0
        // again.
        click(a, R.id.fc_ib_close);
        click(row(a, 0).findViewById(R.id.hn_iv_login));
        // Logging out clears the stored user and sends the user back to SplashActivity.
        assertFalse(UserManager.isUserLoggedIn());
        assertEquals(SplashActivity.class.getName(), next(a).getComponent().getClassName());
    }
}

/*
 * Tests the favorites screen end to end, with favorites written straight into Realm through
 * RealmHelpers before Home starts. open() starts Home, taps its favorites button and keeps the
 * intent Home sent, then starts FavoritesActivity from that intent. Results are not delivered
 * automatically, so tests hand the finished screen's result back to Home with the kept intent.
 * Home then shows the chosen page or an error snackbar.
 */
package com.pi.mydreamlife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pi.mydreamlife.content.ContentFragment;
import com.pi.mydreamlife.favorites.FavoritesActivity;
import com.pi.mydreamlife.home.HomeActivity;
import com.pi.mydreamlife.models.Content;
import com.pi.mydreamlife.models.ContentSection;
import com.pi.mydreamlife.realm.RealmHelpers;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class FavoritesTest extends AppTestBase {
    private HomeActivity home;
    private Intent sent;

    /**
     * Depth-first search by id through subPages, returning null when no page in the tree has that
     * id.
     */
    private static Content find(Content c, String id) {
        if (c.id.equals(id)) return c;
        for (Content s : c.subPages) if (find(s, id) != null) return find(s, id);
        return null;
    }

    /**
     * Marks the page as a favorite under its section and returns it, so tests can compare titles
     * later.
     */
    private static Content favor(int section, String id) {
        ContentSection s = ContentSection.generateContentSections(context()).get(section);
        Content c = find(Content.generateContent(context(), s), id);
        RealmHelpers.updateFavorite(s, c, true);
        return c;
    }

    private FavoritesActivity open() {
        home = start(HomeActivity.class, new Intent(context(), HomeActivity.class));
        // The favorites button is in the list's header row, so the list is laid out first to bind
        // that row.
        layOut(home.findViewById(R.id.fsl_rv_list));
        click(home, R.id.hn_iv_favorites);
        // Peeking leaves the intent queued for startNext; the kept copy is what receiveResult
        // needs later.
        sent = shadowOf(home).peekNextStartedActivity();
        return startNext(home, FavoritesActivity.class);
    }

    private static List<String> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.ff_rv_list);
        layOut(list);
        return visibleTexts(list);
    }

    private static void tap(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.ff_rv_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (visibleTexts(list.getChildAt(i)).contains(text)) list.getChildAt(i).performClick();
        idle();
    }

    @Test
    public void noFavoritesShowsEmptyMessage() {
        // With no favorites stored, only the header and the empty message are shown.
        assertEquals(Arrays.asList(context().getString(R.string.favorites_header),
                context().getString(R.string.favorites_empty)), rows(open()));
    }

    @Test
    public void headersExpandAndCollapse() {
        favor(0, "s1_2_1");
        favor(1, "s2_2");
        FavoritesActivity f = open();
        String h = context().getString(R.string.favorites_header);
        // One collapsed header per section that holds a favorite, in section order, with no
        // favorite rows yet.
        assertEquals(Arrays.asList(h, "Work and Career", "School and Training"), rows(f));
        // Tapping a header expands it to show its favorite below it; tapping it again collapses
        // it.
        tap(f, "School and Training");
        assertEquals(Arrays.asList(h, "Work and Career", "School and Training", "Training Programs"), rows(f));
        tap(f, "School and Training");
        assertEquals(Arrays.asList(h, "Work and Career", "School and Training"), rows(f));
    }

    @Test
    public void tapOpensFavoriteOnHome() {
        favor(0, "s1_1");
        Content c = favor(0, "s1_2_2");
        FavoritesActivity f = open();
        rows(f);
        // Headers start collapsed, so the section is expanded and laid out again before the
        // favorite row can be bound and tapped.
        tap(f, "Work and Career");
        rows(f);
        tap(f, "Job Interviews");
        assertTrue(f.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // Hands the finished activity's result to Home through the kept intent, since Robolectric
        // does not deliver it.
        shadowOf(home).receiveResult(sent, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        idle();
        Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof ContentFragment);
        RecyclerView list = page.getView().findViewById(R.id.fc_rv_list);
        layOut(list);
        assertEquals(c.title, ((TextView) list.findViewById(R.id.fc_tv_banner_title)).getText().toString());
    }

    @Test
    public void staleFavoriteIsReportedAndDeleted() {
        ContentSection s = ContentSection.generateContentSections(context()).get(0);
        // A favorite whose id is in no content tree, borrowing a real page's parentPath so that it
        // is stored under section 0.
        Content gone = new Content();
        gone.id = "gone";
        gone.title = "Gone page";
        gone.subPageIndex = 0;
        gone.parentPath = find(Content.generateContent(context(), s), "s1_1").parentPath;
        RealmHelpers.updateFavorite(s, gone, true);
        FavoritesActivity f = open();
        rows(f);
        tap(f, "Work and Career");
        rows(f);
        tap(f, "Gone page");
        // The result code is passed on unchecked, whatever FavoritesActivity set.
        shadowOf(home).receiveResult(sent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        idle();
        assertEquals(context().getString(R.string.error_favorites), snackbar(home));
        // Home reports the page as missing and deletes the stale favorite.
        assertTrue(RealmHelpers.getFavorites().isEmpty());
    }

    @Test
    public void upClosesFavorites() {
        FavoritesActivity f = open();
        Toolbar bar = f.findViewById(R.id.toolbar);
        View up = null;
        // The Up button is found as the toolbar's ImageButton child.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) up = bar.getChildAt(i);
        up.performClick(); // the navigation (Up) button, as a user taps it
        idle();
        assertTrue(f.isFinishing());
    }
}

/*
 * Checks the app rules that need no screen: walking the content tree from a page to its parent and
 * to the page that follows it, finding a saved favorite again in that tree, reading and writing
 * RIASEC scores in a page URL, choosing the error text for a failure, keeping the user in
 * preferences, and reading booleans from JSON. Most content tests build the tree with
 * workAndCareer and then change one step of a stored parent path to show which lookups still
 * succeed. The favorite and user tests go through the Realm and preference stores, and the user
 * test expects to begin logged out.
 */
package com.pi.mydreamlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.pi.gson.deserializers.BooleanAsIntAdapter;
import com.pi.mydreamlife.models.Content;
import com.pi.mydreamlife.models.ContentNode;
import com.pi.mydreamlife.models.ContentSection;
import com.pi.mydreamlife.models.Favorite;
import com.pi.mydreamlife.models.RiasecResults;
import com.pi.mydreamlife.models.UserType;
import com.pi.mydreamlife.network.NetworkInstance;
import com.pi.mydreamlife.network.WarnUserException;
import com.pi.mydreamlife.realm.RealmHelpers;
import com.pi.mydreamlife.utils.RxPreferencesManager;
import com.pi.mydreamlife.utils.UserManager;

import org.junit.Test;

import java.net.ConnectException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** The rules that the screens rest on. */
public class RulesTest extends AppTestBase {

    /**
     * Tests index this tree as root, then subPages, so they need the first generated section to
     * have at least three top pages and its second top page at least two sub pages.
     */
    private static Content workAndCareer() {
        ContentSection section = ContentSection.generateContentSections(context()).get(0);
        return Content.generateContent(context(), section);
    }

    @Test
    public void contentWalksToParentsAndNextPages() throws Exception {
        Content root = workAndCareer();
        Content lookingForWork = root.subPages.get(1);
        Content interviews = lookingForWork.subPages.get(1);
        // The root has no parent, while a first child's parent is the page it hangs under.
        assertNull(root.getParent(root));
        assertSame(lookingForWork, lookingForWork.subPages.get(0).getParent(root));
        // The next page of a top page is the sibling after it.
        assertSame(lookingForWork, root.subPages.get(0).getNextPage(root));
        // From interviews, inside the second top page, the walk reaches the third top page.
        assertSame(root.subPages.get(2), interviews.getNextPage(root));
        // Neither the third top page nor the root has a next page.
        assertNull(root.subPages.get(2).getNextPage(root));
        assertNull(root.getNextPage(root));
    }

    @Test
    public void contentParentFallsBackToIdsAndWarnsWhenBroken() throws Exception {
        Content root = workAndCareer();
        Content resume = root.subPages.get(1).subPages.get(0);
        // Step 1 of the path is lookingForWork's place in root.subPages, which the favorite test
        // below reads back as 1; pointing it at 2 still yields the right parent, so the lookup
        // checks more than the index.
        resume.parentPath.get(1).subPageIndex = 2;
        assertSame(root.subPages.get(1), resume.getParent(root));

        // With the id no longer matching either, getParent throws WarnUserException instead of
        // returning null.
        resume.parentPath.get(1).id = "moved";
        assertThrows(WarnUserException.class, () -> resume.getParent(root));
    }

    @Test
    public void favoriteIsFoundByPathOrByIdAndMissingIsNull() throws Exception {
        Content root = workAndCareer();
        ContentSection section = ContentSection.generateContentSections(context()).get(0);
        Content resume = root.subPages.get(1).subPages.get(0);
        // The test takes the first stored favorite as the one just saved.
        RealmHelpers.updateFavorite(section, resume, true);
        Favorite favorite = RealmHelpers.getFavorites().get(0);
        assertSame(resume, Content.getFavorite(root, favorite));

        // A wrong index alone does not stop the lookup, and the favorite is still found.
        favorite.parentPath.get(1).subPageIndex = 0;
        assertSame(resume, Content.getFavorite(root, favorite));
        // Reading the store again still gives 1, lookingForWork's place under root, so the edit
        // above changed only the returned favorite and not the stored one.
        assertEquals(Integer.valueOf(1), RealmHelpers.getFavorites().get(0).parentPath.get(1).subPageIndex);

        // With the id changed, getFavorite returns null rather than throwing as getParent does.
        favorite.id = "gone";
        assertNull(Content.getFavorite(root, favorite));
    }

    @Test
    public void riasecResultsParseTheQueryAndWriteItBack() {
        // Keys may come in any order after the '?', and a score missing from the query, artistic
        // here, reads as 0.
        RiasecResults results = new RiasecResults("file:///a.html?social=4&realistic=1&conventional=6");
        assertEquals(1, results.realistic);
        assertEquals(4, results.social);
        assertEquals(6, results.conventional);
        assertEquals(0, results.artistic);
        String params = new RiasecResults(1, 2, 3, 4, 5, 6).getParams();
        // getParams writes all six scores in a fixed order behind a leading '?'.
        assertEquals("?realistic=1&investigative=2&artistic=3&social=4&enterprising=5&conventional=6", params);
        // Whatever comes before the '?' is ignored, so the written query reads back as the same
        // scores.
        RiasecResults back = new RiasecResults("x.html" + params);
        assertEquals(2, back.investigative);
        assertEquals(5, back.enterprising);
        // A URL with no '?' throws IndexOutOfBoundsException instead of giving all zeros.
        assertThrows(IndexOutOfBoundsException.class, () -> new RiasecResults("no-query.html"));
    }

    @Test
    public void errorMessagesComeFromServerWarningOrConnection() {
        MediaType json = MediaType.parse("application/json");
        String generic = context().getString(R.string.error_server_generic);
        // A JSON error body with a message gives that message as it stands.
        assertEquals("Bad token.", NetworkInstance.getErrorMessage(context(), new HttpException(
                Response.error(401, ResponseBody.create(json, "{\"success\":0,\"message\":\"Bad token.\"}")))));
        // An empty body (500) and a body that is not JSON (502) both fall back to the generic
        // server text.
        assertEquals(generic, NetworkInstance.getErrorMessage(context(), new HttpException(
                Response.error(500, ResponseBody.create(json, "")))));
        assertEquals(generic, NetworkInstance.getErrorMessage(context(), new HttpException(
                Response.error(502, ResponseBody.create(json, "<html>")))));
        // A WarnUserException shows its own message, and a ConnectException shows the connection
        // text.
        assertEquals("Look out", NetworkInstance.getErrorMessage(context(), new WarnUserException("Look out")));
        assertEquals(context().getString(R.string.error_connection),
                NetworkInstance.getErrorMessage(context(), new ConnectException()));
        // Any other exception gets the generic server text.
        assertEquals(generic, NetworkInstance.getErrorMessage(context(), new IllegalStateException()));
    }

    @Test
    public void userIsStoredAndReadBackFromPreferences() {
        // No user is logged in at the start.
        assertFalse(UserManager.isUserLoggedIn());
        // A guest with a null token counts as logged in, and the token is stored as an empty
        // string.
        UserManager.updateUser(null, UserType.GUEST);
        assertTrue(UserManager.isUserLoggedIn());
        assertEquals("", RxPreferencesManager.userToken.get());

        UserManager.clearPreferences();
        // Writing the preferences directly is enough for getUser: the token as text and the type
        // as its enum ordinal.
        RxPreferencesManager.userToken.set("t1");
        RxPreferencesManager.userType.set(UserType.YOUTH.ordinal());
        assertEquals("t1", UserManager.getUser().token);
        assertEquals(UserType.YOUTH, UserManager.getUser().type);
    }

    @Test
    public void booleansAreReadFromNumbersTextOrBooleans() throws Exception {
        BooleanAsIntAdapter adapter = new BooleanAsIntAdapter();
        // The numbers 1 and 0, the string "1" and JSON true and false are all accepted.
        assertTrue(adapter.fromJson("1"));
        assertFalse(adapter.fromJson("0"));
        assertTrue(adapter.fromJson("\"1\""));
        assertTrue(adapter.fromJson("true"));
        assertFalse(adapter.fromJson("false"));
        // JSON null gives a null Boolean, not false.
        assertNull(adapter.fromJson("null"));
    }
}

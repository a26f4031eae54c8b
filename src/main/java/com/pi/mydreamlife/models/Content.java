/*
 * Loads a section's nested content tree from a JSON asset with Gson and gives each page a
 * parentPath, the list of its ancestor nodes from the root down. Navigation methods use that path
 * to find a page's parent, the next page in reading order and a stored favorite. They first follow
 * the recorded sub-page indices and, when the tree no longer matches, search by id instead. A
 * favorite found by search is passed to RealmHelpers; a parent that cannot be found raises
 * WarnUserException.
 */
package com.pi.mydreamlife.models;

import android.content.Context;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pi.general.FileUtils;
import com.pi.mydreamlife.network.WarnUserException;
import com.pi.mydreamlife.realm.RealmHelpers;
import com.pi.mydreamlife.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class Content implements Serializable {

    public static final String PATH_ASSETS = "file:///android_asset/";
    public static final String SUFFIX_HTML = ".html";


    public String id;
    public String title;
    public String content;

    @SerializedName("title_icon")
    public String titleIcon;
    @SerializedName("header_image")
    public String headerImage;
    @SerializedName("title_description")
    public String titleDescription;

    @SerializedName("sub_page_index")
    public Integer subPageIndex;

    @SerializedName("goal_text")
    public String goal;

    @SerializedName("sub_pages")
    public List<Content> subPages;

    public List<Checkbox> checklist;

    public LinkedList<ContentNode> parentPath;


    /**
     * The root gets an empty path before attachNodes runs, because every child's path is copied
     * from its parent's; getParent treats an empty path as the root.
     */
    public static Content generateContent(Context context, ContentSection contentSection) {
        Gson gson = new Gson();
        Type contentType = new TypeToken<Content>(){}.getType();
        Content content = gson.fromJson(FileUtils.readAssetFile(context, contentSection.contentFile), contentType);
        content.parentPath = new LinkedList<>();
        attachNodes(content);
        return content;
    }

    /**
     * Each child gets its own copy of the parent's path plus the parent's (id, subPageIndex), so
     * siblings never share one list; e.g. the children of page A, at index 2 under the root, get
     * [(root), (A, 2)].
     */
    private static void attachNodes(Content content) {
        Stream.of(content.subPages).forEach(contentChild -> {
            contentChild.parentPath = new LinkedList<>(content.parentPath);
            contentChild.parentPath.addLast(new ContentNode(content.id, content.subPageIndex));
            attachNodes(contentChild);
        });
    }

    private static Optional<Content> getNextSubpage(Content content, ContentNode contentNode){
        return Stream.of(content.subPages)
        .filter(subpage -> subpage.id.equals(contentNode.id))
        .findFirst();
    }

    /**
     * Returns the following sibling when there is one; otherwise it asks the parent for its next
     * page, so the last child of A is followed by A's next sibling. At the root there is no
     * parent, and null marks the end of the content.
     */
    public Content getNextPage(Content fullContent) throws WarnUserException {
        Content parent = getParent(fullContent);
        if (parentHasNextSubpage(parent)) {
            return parent.subPages.get(subPageIndex + 1);
        }
        if (parent == null) {
            return null;
        }
        return parent.getNextPage(fullContent);
    }

    public boolean parentHasNextSubpage(Content parent){
        return parent != null && parent.hasSubpages() && subPageIndex+1 < parent.subPages.size();
    }

    public String getContentPath() {
        return PATH_ASSETS + content + SUFFIX_HTML;
    }

    public String getHeaderImagePath() {
        return PATH_ASSETS + headerImage;
    }

    public int getTitleIcon(Context context){
        // Keeps only the text before the first dot, so "star.png" becomes the drawable name
        // "star".
        String drawableName = titleIcon.split("\\.")[0];
        return Utils.getDrawableId(context, drawableName);
    }

    public boolean hasSubpages() {
        return subPages != null && !subPages.isEmpty();
    }

    public boolean hasChecklist() {
        return checklist != null && !checklist.isEmpty();
    }

    public String getContentAnalyticsName() {
        return title + " - " + id;
    }


    /**
     * The first path node must name the given root, and each later node's subPageIndex is then
     * followed down to the parent. The result is accepted only if the parent's slot at this page's
     * subPageIndex holds this very object, since Content does not override equals. Any mismatch,
     * or any index, empty-list or null failure, falls back to the id-based search.
     */
    public Content getParent(Content content) throws WarnUserException {
        LinkedList<ContentNode> parentPath = new LinkedList<>(this.parentPath);

        try {
            if (parentPath.isEmpty()){
                return null;
            }
            // check the parentPath was not broken
            if (content.id.equals(parentPath.pop().id)) {
                Content currentContent = content;
                while (!parentPath.isEmpty()) {
                    currentContent = currentContent.subPages.get(parentPath.pop().subPageIndex);
                }
                if (currentContent.subPages.get(subPageIndex).equals(this)){
                    return currentContent;
                }
            }

        }  catch (IndexOutOfBoundsException | NoSuchElementException | NullPointerException e) { //malformed path scenarios
            return getParentIfPathIsMalformed(content);
        }

        //Path is malformed
        return getParentIfPathIsMalformed(content);
    }

    /**
     * Appends the favorite's own node to its stored path, walks the indices from the root and
     * requires the walk to end on the favorite's id; otherwise, or if the walk throws, the tree is
     * searched by id.
     */
    public static Content getFavorite(Content content, Favorite favorite) throws WarnUserException {

        LinkedList<ContentNode> parentPath = new LinkedList<>(favorite.parentPath);
        parentPath.addLast(new ContentNode(favorite.id, favorite.subPageIndex));

        try {
            // check the parentPath was not broken
            if (content.id.equals(parentPath.pop().id)) {
                Content currentContent = content;
                while (!parentPath.isEmpty()) {
                    currentContent = currentContent.subPages.get(parentPath.pop().subPageIndex);
                }
                if (currentContent.id.equals(favorite.id)) {
                    return currentContent;
                }
            }
            return getFavoriteIfPathHasChanged(content, favorite);
        } catch (IndexOutOfBoundsException | NoSuchElementException | NullPointerException e) {  //malformed path scenarios
            return getFavoriteIfPathHasChanged(content, favorite);
        }
    }


    /**
     * Pre-order search: the first page with a matching id, in child order, is handed with the
     * favorite to RealmHelpers.updateFavoriteIfPathHasChanged and returned; the result is null
     * when nothing in this subtree matches.
     */
    private static Content getFavoriteIfPathHasChanged(Content content, Favorite favorite)  {

        if (content.id.equals(favorite.id)) {
            RealmHelpers.updateFavoriteIfPathHasChanged(content, favorite);
            return content;
        } else {
            if(content.subPages.isEmpty()) return null;
            return Stream.of(content.subPages)
                    .map(c->getFavoriteIfPathHasChanged(c, favorite))
                    .withoutNulls()
                    .findFirst()
                    .orElse(null);
        }
    }

    /**
     * Skips the root node, then follows the path by id instead of by index; a node whose id is not
     * among the current children leaves the position unchanged. Ending anywhere but on this page's
     * parent, or any lookup exception, becomes WarnUserException.
     */
    private Content getParentIfPathIsMalformed(Content content) throws WarnUserException {

        LinkedList<ContentNode> parentPath = new LinkedList<>(this.parentPath);

        try {
            parentPath.pop(); //skip the root node
            Content currentContent = content;

            while (!parentPath.isEmpty()) {
                Optional<Content> nextContent = getNextSubpage(currentContent, parentPath.pop());
                if(nextContent.isPresent()){
                    currentContent = nextContent.get();
                }
            }

            if(isContentParent(currentContent) ){
                return currentContent;
            }
        } catch (IndexOutOfBoundsException | NoSuchElementException | NullPointerException e) {
            throw new WarnUserException("The index structure has been broken");
        }

        throw new WarnUserException("The index structure has been broken");
    }

    /**
     * Tests this page's recorded index first, then any child with the same id; an index out of
     * range throws, and the caller turns that into WarnUserException.
     */
    private boolean isContentParent(Content potentialParent){
        return potentialParent.subPages.get(subPageIndex).id.equals(id) ||
                Stream.of(potentialParent.subPages)
                .filter(subpage->subpage.id.equals(id))
                .findFirst()
                .isPresent();
    }

}

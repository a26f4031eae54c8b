/*
 * Builds the rows of the section menu as a flat list of marker items: one or two header rows, then
 * one row per ContentSection, and maps each marker to a view type and a holder. getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree with each other. The int chosen from an
 * item's class picks the holder, and the holder's class then decides which cast is applied to the
 * item at that position. Clicks go back to the owning SectionListFragment through a weak
 * reference, so each handler checks that the fragment is still there. The navigation header reads
 * the current user's type from UserManager each time it is bound, to decide which buttons show.
 */
package com.pi.mydreamlife.content;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.pi.general.IntentUtils;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.favorites.FavoritesActivity;
import com.pi.mydreamlife.models.ContentSection;
import com.pi.mydreamlife.models.UserType;
import com.pi.mydreamlife.utils.UserManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and received by onCreateViewHolder; they only need
     * to be distinct from one another.
     */
    private static final int HEADER_NAVIGATION = 0;
    private static final int HEADER_LOGO = 1;
    private static final int SECTION = 2;

    /**
     * Held weakly so the adapter does not keep the fragment reachable; get() can return null once
     * it is collected, which is why every click path checks it before use.
     */
    private final WeakReference<SectionListFragment> parent;
    /**
     * Built once in the constructor with the headers first and then the sections in input order;
     * an index into this list is the adapter position.
     */
    private final List<ListItem> data;

    /**
     * The constructor
     *
     * @param tabletMode Whether or not the device is a tablet
     * @param sections List of ContentSections
     */
    public SectionListAdapter(boolean tabletMode, List<ContentSection> sections, SectionListFragment fragment) {
        data = generateRecyclerData(tabletMode, sections);
        parent = new WeakReference<>(fragment);
    }

    /**
     * Get a Stream of all ContentSections.
     *
     * @return Stream of ContentSections
     */
    public Stream<ContentSection> getSectionsStream() {
        // The type filter drops the header rows, so callers see only sections in their original
        // order; a new lazy stream is built on each call.
        return Stream.of(data)
                .filter(listItem -> listItem instanceof SectionListItem)
                .map(listItem -> ((SectionListItem) listItem).section);
    }

    /**
     * Generates the data for the RecyclerView
     * @param tabletMode Whether or not the device is a tablet
     * @param sections ContentSections to add
     * @return ArrayList of ListItems
     */
    private List<ListItem> generateRecyclerData(boolean tabletMode, List<ContentSection> sections) {
        // On a tablet the logo row comes before navigation, so 3 sections give [logo, nav, s1, s2,
        // s3] with 5 items, while a phone gets [nav, s1, s2, s3] with 4. The copy into an
        // ArrayList is needed because Arrays.asList is fixed-size and addAll on it would throw
        // UnsupportedOperationException.
        List<ListItem> list = new ArrayList<>(tabletMode
                ? Arrays.<ListItem>asList(new HeaderLogoListItem(), new HeaderNavigationListItem())
                : Arrays.<ListItem>asList(new HeaderNavigationListItem()));
        // Each section is wrapped in its own SectionListItem, keeping input order; an empty
        // sections list leaves only the header rows.
        list.addAll(Stream.of(sections)
                .map(SectionListItem::new)
                .collect(Collectors.toList())
        );
        return list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any id other than the three constants throws, which surfaces a mismatch with
        // getItemViewType at once instead of showing a wrong row.
        if (viewType == HEADER_NAVIGATION) return new HeaderNavigationHolder(parent);
        else if (viewType == HEADER_LOGO) return new HeaderLogoHolder(parent);
        else if (viewType == SECTION) return new SectionHolder(parent);
        else throw new RuntimeException("onCreateViewHolder was not setup properly");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast of data.get(position) relies on RecyclerView having created this holder for the
        // view type that getItemViewType returned for the same position.
        if (holder instanceof SectionHolder) ((SectionHolder) holder).bindViewHolder((SectionListItem) data.get(position));
        else if (holder instanceof HeaderNavigationHolder) ((HeaderNavigationHolder) holder).bindViewHolder((HeaderNavigationListItem) data.get(position));
        else if (holder instanceof HeaderLogoHolder) ((HeaderLogoHolder) holder).bindViewHolder((HeaderLogoListItem) data.get(position));
        else throw new RuntimeException("onBindViewHolder was not set up correctly");
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's class to its view type; position 0 yields HEADER_NAVIGATION on a phone
        // and HEADER_LOGO on a tablet.
        ListItem listItem = data.get(position);
        if (listItem instanceof HeaderNavigationListItem) return HEADER_NAVIGATION;
        else if (listItem instanceof HeaderLogoListItem) return HEADER_LOGO;
        else if (listItem instanceof SectionListItem) return SECTION;
        else throw new RuntimeException("getItemViewType was not set up correctly");
    }

    @Override
    public int getItemCount() {
        // The count includes the header rows, so it is the number of sections plus 1 on a phone or
        // plus 2 on a tablet.
        return data.size();
    }

    /** SECTION HOLDER **/

    private final class SectionHolder extends RecyclerView.ViewHolder {

        // The layout
        static final int layout = R.layout.cell_section;

        private final AppCompatImageView ivHeader;
        private final AppCompatImageView ivIcon;
        private final AppCompatTextView tvTitle;

        /**
         * The constructor
         *
         * @param parent The ViewGroup holding the Parent
         */
        private SectionHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the layout params resolve.
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
            ivHeader = itemView.findViewById(R.id.cs_iv_header);
            ivIcon = itemView.findViewById(R.id.cs_iv_icon);
            tvTitle = itemView.findViewById(R.id.cs_tv_title);
        }

        /**
         * Bind the SectionHolder to a ContentSection object
         * @param section SectionListItem
         */
        private void bindViewHolder(SectionListItem section) {
            tvTitle.setText(section.section.title);
            // The header and icon drawable ids are resolved by the section using this row's
            // context.
            ivHeader.setImageResource(section.section.getHeaderId(itemView.getContext()));
            ivIcon.setImageResource(section.section.getIconId(itemView.getContext()));
            // The listener is replaced on every bind, so a recycled row opens the section it shows
            // now and not one it showed earlier.
            itemView.setOnClickListener(l -> {
                if (parent.get() != null) parent.get().openContentSection(section.section);
            });
        }
    }

    /**
     * HEADER NAVIGATION HOLDER
     */

    private final class HeaderNavigationHolder extends RecyclerView.ViewHolder {

        // The layout
        static final int layout = R.layout.header_navigation;

        private final AppCompatImageView ivLogin;
        private final AppCompatImageView ivSubmit;
        private final AppCompatImageView ivFeedback;
        private final AppCompatImageView ivFavorites;
        private final AppCompatImageView ivDashboard;
        private final AppCompatTextView tvLogin;
        private final AppCompatTextView tvSubmit;
        private final AppCompatTextView tvFeedback;
        private final AppCompatTextView tvFavorites;
        private final AppCompatTextView tvDashboard;

        /**
         * The constructor
         *
         * @param parent the parent view
         */
        private HeaderNavigationHolder(@NonNull ViewGroup parent) {
            // Inflated without attaching, like the section row; all ten views are looked up once
            // here and reused across binds.
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
            ivLogin = itemView.findViewById(R.id.hn_iv_login);
            ivSubmit = itemView.findViewById(R.id.hn_iv_submit);
            ivFeedback = itemView.findViewById(R.id.hn_iv_feedback);
            ivFavorites = itemView.findViewById(R.id.hn_iv_favorites);
            ivDashboard = itemView.findViewById(R.id.hn_iv_dashboard);
            tvLogin = itemView.findViewById(R.id.hn_tv_login);
            tvSubmit = itemView.findViewById(R.id.hn_tv_submit);
            tvFeedback = itemView.findViewById(R.id.hn_tv_feedback);
            tvFavorites = itemView.findViewById(R.id.hn_tv_favorites);
            tvDashboard = itemView.findViewById(R.id.hn_tv_dashboard);
        }

        /**
         * Bind the HeaderNavigationHolder according to the current user type
         * @param headerItem HeaderNavigationListItem
         */
        private void bindViewHolder(HeaderNavigationListItem headerItem) {
            // The type is read on each bind, so rebinding after a login or logout updates the row.
            // Any type other than these three hides both Submit and Dashboard and shows the logout
            // label.
            boolean isYouth = UserManager.getUser().type == UserType.YOUTH;
            boolean isGuest = UserManager.getUser().type == UserType.GUEST;
            boolean isWorker = UserManager.getUser().type == UserType.WORKER;
            // Guests see the login label and every other type sees logout; the same handler below
            // serves both cases.
            tvLogin.setText(isGuest ? R.string.login : R.string.logout);
            // GONE rather than INVISIBLE, so hidden buttons take no space; each icon is toggled
            // together with its label.
            ivSubmit.setVisibility(isYouth ? View.VISIBLE : View.GONE);
            tvSubmit.setVisibility(isYouth ? View.VISIBLE : View.GONE);
            ivDashboard.setVisibility(isWorker ? View.VISIBLE : View.GONE);
            tvDashboard.setVisibility(isWorker ? View.VISIBLE : View.GONE);
            // Listeners are set only on the icons, not on the text labels; Feedback and Favorites
            // stay visible for every user type.
            ivSubmit.setOnClickListener(l -> uploadProgress());
            ivLogin.setOnClickListener(l -> logout());
            ivFeedback.setOnClickListener(l -> submitFeedback());
            ivFavorites.setOnClickListener(l -> openFavorites());
            ivDashboard.setOnClickListener(l -> openDashboard());
        }

        private void openDashboard() {
            if (parent.get() != null) {
                // An ACTION_VIEW intent with a web URI, so the system chooses which app opens the
                // dashboard page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://dashboard.example/"));
                parent.get().startActivity(intent);
            }
        }

        /**
         *  Allow the user to submit feedback by e-mail
         */
        private void submitFeedback() {
            // Uses the fragment's context and its localized subject string; does nothing once the
            // fragment is gone.
            if (parent.get() != null) IntentUtils.showEmailPrompt(parent.get().getContext(),
                    "feedback@app.example",
                    parent.get().getString(R.string.feedback_subject));
        }

        /**
         *  Allow Youth to upload their progress and RIASEC quiz
         */

        private void uploadProgress() {
            // The fragment decides whether anything is waiting to upload and returns early if
            // nothing is.
            if (parent.get() != null) parent.get().uploadProgress();
        }

        /**
         *  Allow Guests to login and Youth / Worker to logout
         */

        private void logout() {
            // Both the fragment and its host activity must be present, because getParentActivity
            // can return null.
            if (parent.get() != null && parent.get().getParentActivity() != null)
                parent.get().getParentActivity().performLogout();
        }

        /**
         *  Open the FavoritesActivity with the list of all ContentSections
         */

        private void openFavorites() {
            if (parent.get() != null) {
                // Same filter as getSectionsStream, but collected into an ArrayList because
                // putParcelableArrayListExtra takes that type.
                ArrayList<ContentSection> sections = Stream.of(data)
                        .filter(listItem -> listItem instanceof SectionListItem)
                        .map(listItem -> ((SectionListItem) listItem).section)
                        .collect(Collectors.toCollection(ArrayList::new));
                Intent intent = new Intent(parent.get().getParentActivity(), FavoritesActivity.class);
                intent.putParcelableArrayListExtra(FavoritesActivity.EXTRA_CONTENT_SECTIONS, sections);
                // Started from the fragment, not the activity, so the result reaches
                // SectionListFragment.onActivityResult with this request code.
                parent.get().startActivityForResult(intent, SectionListFragment.REQUEST_CODE_FAVORITES);
            }
        }
    }

    /**
     * HEADER LOGO HOLDER
     */

    private final class HeaderLogoHolder extends RecyclerView.ViewHolder {

        // The layout
        static final int layout = R.layout.header_logo;

        // No views

        /**
         * The constructor
         *
         * @param parent the parent view
         */
        private HeaderLogoHolder(@NonNull ViewGroup parent) {
            // The logo row carries no data, so its bind step has nothing to set.
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        /**
         * Bind the HeaderLogoHolder to a HeaderLogoListItem
         * @param logoItem HeaderLogoListItem
         */
        private void bindViewHolder(HeaderLogoListItem logoItem) {
            // Nothing to do
        }
    }

    /** LIST ITEMS **/

    private abstract class ListItem {}   // Parent
    /**
     * The marker classes carry no fields; their class alone selects the view type in
     * getItemViewType.
     */
    private class HeaderNavigationListItem extends ListItem {} // Holds Navigation View
    private class HeaderLogoListItem extends ListItem {}    // Holds Logo View
    private class SectionListItem extends ListItem {   // Holds Section View
        /**
         * The section shown by this row; it is also used for the click target and by
         * getSectionsStream.
         */
        protected final ContentSection section;
        SectionListItem(ContentSection section) {
            this.section = section;
        }
    }
}

/*
 * Builds and drives the favorites list. The constructor flattens content sections and saved
 * favorites into one mutable list: a title header, then one collapsible header per section that
 * has favorites. Each item kind maps to a ViewType ordinal and its own view holder. Tapping a
 * collapsible header splices its child items into or out of that same list and notifies the
 * RecyclerView of the changed range. Tapping a child sets its favorite as the hosting activity's
 * result and closes the activity.
 */
package com.pi.mydreamlife.favorites;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.content.SectionListFragment;
import com.pi.mydreamlife.models.ContentSection;
import com.pi.mydreamlife.models.Favorite;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held weakly so the adapter does not keep the fragment alive; click handlers check it for
     * null before using it.
     */
    private final WeakReference<FavoritesFragment> fragment;
    /**
     * Flat list backing every position. Expanding and collapsing headers change it in place, so
     * positions shift after each toggle.
     */
    private List<ListItem> data;

    FavoritesAdapter(FavoritesFragment fragment, List<ContentSection> sections, List<Favorite> favorites) {
        this.fragment = new WeakReference<>(fragment);

        data = getRecyclerData(sections, favorites);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are ViewType ordinals, the same values getItemViewType returns, so the two
        // must stay in step.
        if (viewType == ViewType.HEADER.ordinal()) {
            return new HeaderViewHolder(parent);

        } else if (viewType == ViewType.COLLAPSIBLE_HEADER.ordinal()) {
            return new CollapsibleHeaderViewHolder(parent);

        } else if (viewType == ViewType.CHILD.ordinal()) {
            return new ChildItemViewHolder(parent);
        }

        throw new IllegalStateException("onCreateViewHolder was not setup properly");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below hold only because getItemViewType chose the holder type from this same
        // item.
        final ListItem item = data.get(position);

        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindViewHolder((HeaderItem) item);

        } else if (holder instanceof CollapsibleHeaderViewHolder) {
            ((CollapsibleHeaderViewHolder) holder).bindViewHolder((CollapsibleHeaderItem) item);

        } else if (holder instanceof ChildItemViewHolder) {
            ((ChildItemViewHolder) holder).bindViewHolder((ChildItem) item);

        } else {
            throw new IllegalStateException("onBindViewHolder was not setup properly");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (data.get(position) instanceof HeaderItem) {
            return ViewType.HEADER.ordinal();

        } else if (data.get(position) instanceof CollapsibleHeaderItem) {
            return ViewType.COLLAPSIBLE_HEADER.ordinal();

        } else if (data.get(position) instanceof ChildItem) {
            return ViewType.CHILD.ordinal();

        } else {
            throw new IllegalStateException("Setup RecyclerView incorrectly, and type was not resolved in getItemViewType.");
        }
    }

    /**
     * The list starts collapsed, with child items kept only inside their header. For example,
     * sections A, B, C with favorites titled A, A, C give [title header, A with two children, C
     * with one child]. B is dropped for having no favorites, and favorites whose section title
     * matches no section are not shown.
     */
    private List<ListItem> getRecyclerData(List<ContentSection> sections, List<Favorite> favorites) {
        List<ListItem> data = new ArrayList<>();

        // With null or no favorites, the list is the title header followed by the empty-message
        // header.
        if (favorites == null || favorites.isEmpty()) {
            data.add(new HeaderItem(R.string.favorites_header));
            data.add(new HeaderItem(R.string.favorites_empty));

        } else {
            data.add(new HeaderItem(R.string.favorites_header));

            // Matches favorites to sections by exact title equality and keeps the order of the
            // sections.
            List<CollapsibleHeaderItem> headers = Stream.of(sections)
                    .map(section -> new CollapsibleHeaderItem(section, Stream.of(favorites).filter(favorite -> section.title.equals(favorite.sectionTitle)).toList()))
                    .filter(item -> item.children != null && !item.children.isEmpty())
                    .collect(Collectors.toList());

            data.addAll(headers);
        }

        return data;
    }

    private class ListItem {
    }

    private class HeaderItem extends ListItem {
        int textRes;

        HeaderItem(int textRes) {
            super();

            this.textRes = textRes;
        }
    }

    private class CollapsibleHeaderItem extends ListItem {
        /**
         * Tracks whether the children are currently in data; it starts false because
         * getRecyclerData adds only headers.
         */
        Boolean childrenShown = false;
        final ContentSection contentSection;
        final List<ChildItem> children;

        CollapsibleHeaderItem(ContentSection contentSection, List<Favorite> favorites) {
            super();

            this.contentSection = contentSection;
            // Each favorite is wrapped once here, so the same ChildItem instances are inserted and
            // removed on every toggle.
            this.children = Stream.of(favorites).map(ChildItem::new).toList();
        }
    }

    private class ChildItem extends ListItem {
        Favorite favorite;

        ChildItem(Favorite favorite) {
            super();

            this.favorite = favorite;
        }
    }

    private final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private static final int layout = R.layout.cell_favorites_header;
        private AppCompatTextView tvHeaderTitle;

        private HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));

            tvHeaderTitle = itemView.findViewById(R.id.cfh_tv_header);
        }

        void bindViewHolder(HeaderItem item) {
            tvHeaderTitle.setText(item.textRes);
        }
    }

    private final class CollapsibleHeaderViewHolder extends RecyclerView.ViewHolder {
        private static final float ROTATION_INVERT = -180F;
        private static final int layout = R.layout.cell_favorites_collapsible_header;
        private AppCompatTextView tvHeaderTitle;
        private AppCompatImageView ivExpandToggle;

        private CollapsibleHeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));

            tvHeaderTitle = itemView.findViewById(R.id.cfch_tv_content);
            ivExpandToggle = itemView.findViewById(R.id.cfch_iv_toggle);
        }

        private void bindViewHolder(CollapsibleHeaderItem item) {
            tvHeaderTitle.setText(item.contentSection.title);

            // Set from state on each bind, because a recycled view may still show the rotation of
            // a different header.
            ivExpandToggle.setRotation(item.childrenShown ? ROTATION_INVERT : 0F);

            // Replaced on every bind so the listener acts on the item currently shown.
            itemView.setOnClickListener(view -> expandOrHideChildren(item));
        }

        private void expandOrHideChildren(CollapsibleHeaderItem item) {
            // Looked up at click time, because expanding or collapsing an earlier header moves
            // this one's position.
            int headerIndex = data.indexOf(item);

            if (item.childrenShown) {
                // removeAll matches by equals, which ChildItem leaves as identity, so only this
                // header's own children are removed.
                data.removeAll(item.children);
                notifyItemRangeRemoved(headerIndex + 1, item.children.size());

                ViewCompat.animate(ivExpandToggle).withLayer().rotation(0F);

            } else {
                // Inserts right after the header. With the header at index 2 and three children,
                // they take positions 3 to 5, matching the range notified.
                data.addAll(headerIndex + 1, item.children);
                notifyItemRangeInserted(headerIndex + 1, item.children.size());

                ViewCompat.animate(ivExpandToggle).withLayer().rotation(ROTATION_INVERT);
            }

            // Flipped after the list change so the next click does the opposite.
            item.childrenShown = !item.childrenShown;
        }
    }

    private final class ChildItemViewHolder extends RecyclerView.ViewHolder {
        private static final int layout = R.layout.cell_favorites_child;
        private AppCompatTextView tvItemTitle;

        private ChildItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));

            tvItemTitle = itemView.findViewById(R.id.cfc_tv_content);
        }

        void bindViewHolder(ChildItem item) {
            tvItemTitle.setText(item.favorite.title);

            itemView.setOnClickListener(view -> {
                // Does nothing when the fragment has been collected or no parent activity is
                // returned.
                if (fragment.get() != null && fragment.get().getParentActivity() != null) {
                    Intent intent = new Intent();
                    intent.putExtra(SectionListFragment.EXTRA_FAVORITE, item.favorite);

                    // Hands the chosen favorite back under SectionListFragment.EXTRA_FAVORITE to
                    // whatever started this activity for a result, then closes it.
                    fragment.get().getParentActivity().setResult(Activity.RESULT_OK, intent);
                    fragment.get().getParentActivity().finish();
                }
            });
        }
    }

    private enum ViewType {
        HEADER, COLLAPSIBLE_HEADER, CHILD;
    }
}

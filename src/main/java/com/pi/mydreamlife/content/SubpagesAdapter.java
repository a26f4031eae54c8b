/*
 * Builds the scrolling list for one content page: a header, a banner, an optional web-rendered
 * body, one row per checklist entry and one row per subpage. The constructor flattens the Content
 * into a list of marker items once. getItemViewType maps each item's class to a ViewType ordinal,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder dispatches on the holder's
 * class. Holders read the adapter's shared content, section and fragment fields directly and call
 * back into the fragment to navigate, start activities and toggle list scrolling. Checklist taps
 * are written back onto the Checkbox model objects.
 */
package com.pi.mydreamlife.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.pi.general.IntentUtils;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.models.Checkbox;
import com.pi.mydreamlife.models.Content;
import com.pi.mydreamlife.models.ContentSection;
import com.pi.mydreamlife.quiz.QuizActivity;
import com.pi.mydreamlife.realm.RealmHelpers;
import com.pi.mydreamlife.utils.AnalyticsManager;
import com.pi.mydreamlife.utils.ScalingTransformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class SubpagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Content content;
    private final ContentSection section;
    /**
     * Held weakly so the adapter does not keep the fragment alive; handleUrlLoading and
     * logVideoEvent check for a cleared reference before using it.
     */
    private final WeakReference<ContentFragment> fragment;
    /**
     * The flat row list; adapter positions index straight into it, so its order is the on-screen
     * order.
     */
    protected ArrayList<ListItem> data;

    public SubpagesAdapter(ContentFragment fragment, Content content, ContentSection section) {
        this.fragment = new WeakReference<>(fragment);
        this.content = content;
        this.section = section;
        data = generateRecyclerData();
    }

    /**
     * Header and banner always take positions 0 and 1. The body row is added only when content
     * text is non-empty, followed by checklist rows and then subpage rows. Example: text present,
     * 3 checklist entries and 2 subpages give 2 + 1 + 3 + 2 = 8 rows, with checkboxes at 3 to 5
     * and subpages at 6 to 7.
     */
    private ArrayList<ListItem> generateRecyclerData() {
        ArrayList<ListItem> subpagesItems =
                new ArrayList<>(Arrays.asList(new HeaderItem(), new BannerItem()));
        if (!TextUtils.isEmpty(content.content)) {
            subpagesItems.add(new ContentItem());
        }
        if (content.hasChecklist()) {
            subpagesItems.addAll(Stream.of(content.checklist).map(CheckboxItem::new).toList());
        }
        if (content.hasSubpages()) {
            subpagesItems.addAll(Stream.of(content.subPages).map(SubpageItem::new).toList());
        }
        return subpagesItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are ViewType ordinals, the same values getItemViewType returns, so both sides
        // stay in step if the enum is reordered; any other value throws.
        if (viewType == ViewType.HEADER.ordinal()) {
            return new HeaderHolder(parent);
        } else if (viewType == ViewType.BANNER.ordinal()) {
            return new BannerHolder(parent);
        } else if (viewType == ViewType.CONTENT.ordinal()) {
            return new ContentHolder(parent);
        } else if (viewType == ViewType.CHECKBOX.ordinal()) {
            return new CheckboxHolder(parent);
        } else if (viewType == ViewType.SUBPAGES.ordinal()) {
            return new SubpagesHolder(parent);
        } else {
            throw new RuntimeException("onCreateViewHolder was not setup properly");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only checkbox and subpage holders need their row item. The cast from data is sound
        // because getItemViewType chose the holder type from that same item.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bindViewHolder();
        } else if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).bindViewHolder();
        } else if (holder instanceof ContentHolder) {
            ((ContentHolder) holder).bindViewHolder();
        } else if (holder instanceof CheckboxHolder) {
            ((CheckboxHolder) holder).bindViewHolder((CheckboxItem) data.get(position));
        } else if (holder instanceof SubpagesHolder) {
            ((SubpagesHolder) holder).bindViewHolder((SubpageItem) data.get(position));
        } else {
            throw new RuntimeException("onBindViewHolder was not set up correctly");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ListItem subclasses are told apart only by their class; header, banner and content
        // items carry no data.
        if (data.get(position) instanceof HeaderItem) {
            return ViewType.HEADER.ordinal();
        } else if (data.get(position) instanceof BannerItem) {
            return ViewType.BANNER.ordinal();
        } else if (data.get(position) instanceof ContentItem) {
            return ViewType.CONTENT.ordinal();
        } else if (data.get(position) instanceof CheckboxItem) {
            return ViewType.CHECKBOX.ordinal();
        } else if (data.get(position) instanceof SubpageItem) {
            return ViewType.SUBPAGES.ordinal();
        } else {
            throw new RuntimeException("getItemViewType was not set up correctly");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private enum ViewType {
        HEADER, BANNER, CONTENT, CHECKBOX, SUBPAGES
    }

    private abstract class ListItem {
    }

    private class HeaderItem extends ListItem {
    }

    private class BannerItem extends ListItem {
    }

    private class ContentItem extends ListItem {
    }

    /**
     * Wraps one checklist entry; CheckboxHolder flips its checked field in place on each tap.
     */
    private class CheckboxItem extends ListItem {
        protected final Checkbox checkbox;

        CheckboxItem(Checkbox checkbox) {
            this.checkbox = checkbox;
        }
    }

    private class SubpageItem extends ListItem {
        protected final Content subpage;

        SubpageItem(Content subpage) {
            this.subpage = subpage;
        }
    }

    private final class HeaderHolder extends RecyclerView.ViewHolder {

        static final int layout = R.layout.cell_content_header;
        private final AppCompatImageView ivHeader;
        private final AppCompatImageButton ibClose;
        private final AppCompatTextView tvSection;

        private HeaderHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
            ivHeader = itemView.findViewById(R.id.fc_iv_header);
            ibClose = itemView.findViewById(R.id.fc_ib_close);
            tvSection = itemView.findViewById(R.id.fc_tv_section);
        }

        /**
         * The header image goes through Glide with a ScalingTransformation set up from the
         * section's contentFile.
         */
        private void bindViewHolder() {
            tvSection.setText(section.title);
            Glide.with(fragment.get().getContext())
                    .load(content.getHeaderImagePath())
                    .crossFade()
                    .transform(new ScalingTransformation(fragment.get().getContext(), section.contentFile))
                    .into(ivHeader);
            // With no subPageIndex the close button is made INVISIBLE, which keeps its layout
            // space, and gets no click listener; otherwise it returns to the content menu.
            if (content.subPageIndex == null) {
                ibClose.setVisibility(View.INVISIBLE);
            } else {
                ibClose.setOnClickListener(v -> fragment.get().navigateToContentMenu());
            }
        }
    }

    private final class BannerHolder extends RecyclerView.ViewHolder {

        static final int layout = R.layout.cell_content_banner;
        private final Guideline guideline;
        private final AppCompatImageView ivBannerIcon;
        private final AppCompatTextView tvBannerTitle;
        private final AppCompatTextView tvBannerDescription;
        private final AppCompatTextView tvGoal;
        private final AppCompatImageView ivFavorite;

        private BannerHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
            guideline = itemView.findViewById(R.id.guideline);
            ivBannerIcon = itemView.findViewById(R.id.fc_iv_banner_icon);
            tvBannerTitle = itemView.findViewById(R.id.fc_tv_banner_title);
            tvBannerDescription = itemView.findViewById(R.id.fc_tv_banner_description);
            tvGoal = itemView.findViewById(R.id.fc_tv_goal);
            ivFavorite = itemView.findViewById(R.id.fc_iv_favorite);
        }

        /**
         * Three cases follow. With both title and description set, both are shown, plus the goal
         * line when a goal exists. With an empty description, the title moves into the description
         * view. With a description but no title, neither branch runs and the text views keep their
         * layout values.
         */
        private void bindViewHolder() {
            if (content.titleIcon != null) {
                ivBannerIcon.setImageResource(content.getTitleIcon(fragment.get().getContext()));
            }
            if (!TextUtils.isEmpty(content.titleDescription) && !TextUtils.isEmpty(content.title)) {
                tvBannerTitle.setText(content.title);
                tvBannerDescription.setText(content.titleDescription);
                if (!TextUtils.isEmpty(content.goal)) {
                    tvGoal.setVisibility(View.VISIBLE);
                    tvGoal.setText(fragment.get().getString(R.string.goal, content.goal));
                }
            } else if (TextUtils.isEmpty(content.titleDescription)) {
                // move the guideline to the top and show the title in the description view
                ConstraintLayout.LayoutParams clParams = (ConstraintLayout.LayoutParams)guideline.getLayoutParams();
                // A guidePercent of 0 places the guideline at the top edge of the banner.
                clParams.guidePercent = 0f;
                tvBannerDescription.setText(content.title);
            }
            // The icon's selected state mirrors the stored favorite flag. On click, the view state
            // is flipped first and that new state is then stored through RealmHelpers.
            ivFavorite.setSelected(RealmHelpers.isFavorite(content));
            ivFavorite.setOnClickListener(v -> { ivFavorite.setSelected(!ivFavorite.isSelected());
                RealmHelpers.updateFavorite(section, content, ivFavorite.isSelected()); });
        }
    }

    private final class ContentHolder extends RecyclerView.ViewHolder {

        static final int layout = R.layout.cell_content_webview;
        /**
         * Evaluated inside the loaded page on every touch; logVideoEvent parses its result.
         */
        static final String JAVASCRIPT_GET_VIDEO_URL_METHOD = "getCurrentURL()";
        private final WebView wvContent;
        /**
         * Last video URL reported, so repeated touches on the same video report it only once.
         */
        private String playingVideoUrl;
        private WebViewClient wvClient = new WebViewClient() {
            // Taken as the WebView's unzoomed scale. onScaleChanged enables list scrolling only at
            // or below it. Example: at density 2.0, zooming to 3.0 calls enableListScroll(false),
            // so the outer list does not take pan gestures, and zooming back to 2.0 calls it with
            // true.
            private final float initialScale = itemView.getResources().getDisplayMetrics().density;
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                fragment.get().enableListScroll(newScale <= initialScale);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrlLoading(url);
                return true;
            }
            @SuppressWarnings("all")
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
                handleUrlLoading(request.getUrl().toString());
                return true;
            }
            private void handleUrlLoading(String url) {
                if (fragment.get() == null) {
                    return;
                }
                else if (url.contains("android_asset")) {
                    fragment.get().startActivity(new Intent(fragment.get().getActivity(), QuizActivity.class));
                } else {
                    logLinkClickEvent(url);
                    fragment.get().startActivity(IntentUtils.getOpenBrowserIntent(url));
                }
            }
            private void logLinkClickEvent(String url) {
                AnalyticsManager.instance.reportAction("Link", content.getContentAnalyticsName(), url);
            }
        };

        @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
        private ContentHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
            wvContent = itemView.findViewById(R.id.fc_wv_content);
        }

        private void bindViewHolder() {
            // Built-in zoom is on while the on-screen zoom buttons are hidden, so only pinch zoom
            // is offered.
            wvContent.getSettings().setJavaScriptEnabled(true);
            wvContent.getSettings().setBuiltInZoomControls(true);
            wvContent.getSettings().setDisplayZoomControls(false);
            wvContent.setWebViewClient(wvClient);
            wvContent.loadUrl(content.getContentPath());
            wvContent.setOnTouchListener((v, event) -> {
                // This runs for every touch event, not only taps, so logVideoEvent relies on
                // playingVideoUrl to avoid reporting the same video more than once.
                wvContent.evaluateJavascript(JAVASCRIPT_GET_VIDEO_URL_METHOD, this::logVideoEvent);
                return false; // return false to retain normal behavior of WebView
            });
        }

        private void logVideoEvent(String evaluatedJavascript) {
            // evaluateJavascript delivers its result JSON-encoded, so quotes inside the returned
            // text arrive as a backslash followed by a quote. The regex splits on that pair, and
            // the first piece containing "youtube" is taken as the video URL, or null when none
            // does.
            String embeddedUrl =
                    Stream.of(evaluatedJavascript.split("\\\\\"")).filter(s -> s.contains("youtube")).findFirst().orElse(null);
            // A report is made only when the fragment still exists, a YouTube URL was found and it
            // differs from the last one reported.
            if (fragment.get() != null && !TextUtils.isEmpty(embeddedUrl) && !embeddedUrl.equals(playingVideoUrl)) {
                playingVideoUrl = embeddedUrl;
                AnalyticsManager.instance.reportAction("Video", content.title, embeddedUrl);
            }
        }
    }

    private final class CheckboxHolder extends RecyclerView.ViewHolder {

        static final int layout = R.layout.cell_content_checkbox;
        private final CheckedTextView ctvCheckbox;

        private CheckboxHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
            ctvCheckbox = itemView.findViewById(R.id.cc_ctv_checkbox);
        }

        /**
         * Text and checked state come from the model on each bind, so a recycled holder shows the
         * right entry.
         */
        private void bindViewHolder(CheckboxItem item) {
            final Checkbox checkbox = item.checkbox;
            ctvCheckbox.setText(checkbox.name);
            ctvCheckbox.setChecked(checkbox.checked);
            ctvCheckbox.setOnClickListener(v -> {
                // The new state is the inverse of what the view shows. It is written to the model
                // first, and the view is then set from the model so both agree.
                checkbox.checked = !ctvCheckbox.isChecked();
                ctvCheckbox.setChecked(checkbox.checked);
            });

        }
    }

    private final class SubpagesHolder extends RecyclerView.ViewHolder {

        static final int layout = R.layout.cell_content_subpage;
        private final AppCompatTextView tvTitle;

        private SubpagesHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
            tvTitle = itemView.findViewById(R.id.csp_tv_title);
        }

        /**
         * The whole row is clickable and opens the wrapped subpage through the fragment.
         */
        private void bindViewHolder(SubpageItem item) {
            tvTitle.setText(item.subpage.title);
            itemView.setOnClickListener(v -> fragment.get().navigateToMoreContent(item.subpage));
        }
    }
}

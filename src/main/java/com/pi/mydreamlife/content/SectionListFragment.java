/*
 * Hosts the section menu: sets up the adapter and layout manager, opens a section's content when a
 * card or a favorite is picked, and uploads stored page views and quiz results. The adapter calls
 * back into openContentSection and uploadProgress. A favorite chosen in FavoritesActivity returns
 * through onActivityResult under REQUEST_CODE_FAVORITES. The progress bar in the inner ViewHolder
 * is shown before each navigation or upload and hidden on pause, on error, or when the upload
 * ends. Uploads run on an IO thread, are disposed at pause, and mark local records as submitted
 * only when their own request succeeds.
 */
package com.pi.mydreamlife.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pi.general.DeviceUtils;
import com.pi.general.animation.AnimateViewVisibility;
import com.pi.mydreamlife.AbstractBaseRxFragment;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.home.HomeActivity;
import com.pi.mydreamlife.models.Content;
import com.pi.mydreamlife.models.ContentSection;
import com.pi.mydreamlife.models.Favorite;
import com.pi.mydreamlife.models.PageView;
import com.pi.mydreamlife.models.RiasecResults;
import com.pi.mydreamlife.network.NetworkInstance;
import com.pi.mydreamlife.network.WarnUserException;
import com.pi.mydreamlife.network.models.requests.SubmitPagesRequest;
import com.pi.mydreamlife.network.models.requests.SubmitQuizRequest;
import com.pi.mydreamlife.network.models.responses.BaseResponse;
import com.pi.mydreamlife.realm.RealmHelpers;
import com.pi.mydreamlife.utils.UserManager;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

/**
 * This fragment is the main content menu displaying cards for each ContentsSection.
 */
public class SectionListFragment extends AbstractBaseRxFragment<HomeActivity> {

    // Request codes
    public static final int REQUEST_CODE_FAVORITES = 1;

    // Extras
    public static final String EXTRA_FAVORITE = "extra.Favorite";

    /**
     * Set in initializeViews, called from onViewCreated, so every method that uses it needs the
     * view to exist first.
     */
    private ViewHolder viewHolder;
    private SectionListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_section_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
        logScreenToAnalytics("Section List");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handle a favorite that was selected from the FavoritesActivity
        if (requestCode == REQUEST_CODE_FAVORITES && resultCode == Activity.RESULT_OK) {
            // The Favorite is read as a Serializable extra under EXTRA_FAVORITE; other request
            // codes and results go to super.
            navigateToFavorite((Favorite) data.getSerializableExtra(EXTRA_FAVORITE));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears a spinner that openContentSection or navigateToFavorite left showing when another
        // fragment took over; a running upload is also disposed at PAUSE, and doAfterTerminate
        // does not run on dispose.
        viewHolder.hideLoading();
    }

    @Override
    protected void initializeViews(View view) {
        viewHolder = new ViewHolder(view);

        // Creates and attaches the adapter to the RecyclerView -- for content section cards
        boolean tabletMode = DeviceUtils.isTablet(requireActivity());
        // The same tabletMode flag drives both the adapter's header rows and the layout manager
        // below.
        adapter = new SectionListAdapter(
                tabletMode,
                ContentSection.generateContentSections(getContext()),
                this
        );
        // GridLayoutManager extends LinearLayoutManager, so either fits the variable. With 2
        // columns and no span lookup, the tablet's logo and navigation headers share the first
        // row.
        LinearLayoutManager layoutManager = tabletMode
                ? new GridLayoutManager(getActivity(), 2)
                : new LinearLayoutManager(getActivity());
        viewHolder.rvSections.setLayoutManager(layoutManager);
        viewHolder.rvSections.setAdapter(adapter);
        // The adapter's list does not change after construction, so RecyclerView can skip
        // re-measuring itself when items update.
        viewHolder.rvSections.setHasFixedSize(true);
    }

    /**
     * Handles opening a ContentSection fragment
     *
     * @param section The ContentSection that was pressed
     */
    public void openContentSection(ContentSection section) {

        // Shown before the content is generated and not hidden here; onPause hides it once the new
        // fragment replaces this one.
        viewHolder.showLoading();
        Content fullContent = Content.generateContent(getContext(), section);

        // Display the appropriate fragment
        ContentFragment fragment = ContentFragment.newInstance(fullContent, fullContent, section);
        getParentActivity().showFragmentSlide(fragment, true, "MAIN_CONTENT_MENU");
    }

    /**
     * Handles opening a ContentSection fragment when a Favorite is provided
     *
     * @param favorite Favorite that was selected
     */
    public void navigateToFavorite(Favorite favorite) {

        viewHolder.showLoading();

        // A section is matched by exact title equality with favorite.sectionTitle and the first
        // match wins; no match takes the error path.
        adapter.getSectionsStream()
                .filter(section -> section.title.equals(favorite.sectionTitle))
                .findFirst()
                .ifPresentOrElse(section -> {
                    try {
                        Content fullContent = Content.generateContent(getContext(), section);
                        // Narrows the full content to the favorited part; null means it no longer
                        // exists and is treated as an error.
                        Content filteredContent = Content.getFavorite(fullContent, favorite);

                        if (filteredContent == null) {
                            handleNavigateToFavoritesError(favorite);
                        } else {
                            ContentFragment fragment = ContentFragment.newInstance(fullContent, filteredContent, section);
                            getParentActivity().showFragmentSlide(fragment, true, "FAVORITE");
                        }

                    } catch (WarnUserException e) {
                        Timber.e(e);
                        // A WarnUserException during generation is logged and then handled like a
                        // missing favorite.
                        handleNavigateToFavoritesError(favorite);
                    }
                }, () -> handleNavigateToFavoritesError(favorite));
    }

    /**
     * Handles issues when navigating to a Favorite Artifact
     *
     * @param favorite Favorite that was selected
     */

    private void handleNavigateToFavoritesError(Favorite favorite) {
        // Hides the spinner, deletes the stale favorite so it is not offered again, and tells the
        // user with a snackbar.
        viewHolder.hideLoading();
        RealmHelpers.deleteFavorite(favorite);
        getParentActivity().showSnackbar(getString(R.string.error_favorites));
    }

    /**
     * Handles uploading the analytics and quiz results to MyDreamLife API
     */
    public void uploadProgress() {

        List<PageView> submittedPagesResults = RealmHelpers.getPageViews();
        RiasecResults riasecResults = RealmHelpers.getRiasecResults(true);

        // Return if no results to be submitted
        if (submittedPagesResults.isEmpty() && riasecResults == null) return;

        // Shown only after the early return, so an empty upload never flashes the spinner.
        viewHolder.showLoading();

        // An empty input is replaced by Single.just with a fresh BaseResponse, so zip still emits.
        // For example, 3 page views and no quiz result send only submitPages. If either request
        // fails, the error reaches the handler below.
        Single.zip(
                getSubmitPagesRequest(submittedPagesResults),
                getSubmitQuizRequest(riasecResults),
                Pair::new
        )
        .subscribeOn(Schedulers.io())
        .compose(this.bindUntilEvent(FragmentEvent.PAUSE))
        .observeOn(AndroidSchedulers.mainThread())
        .doAfterTerminate(() -> viewHolder.hideLoading())
        .subscribe(
            pair -> {},
            e -> NetworkInstance.handleError(e, getParentActivity(), true)
        );
    }

    /**
     * The Single that uploads the analytics to MyDreamLife API
     *
     * @param pageViews List of PageViews to be submitted
     * @return Single object
     */
    private Single<BaseResponse> getSubmitPagesRequest(List<PageView> pageViews) {
        // On success this switches to the main thread before marking, so the local write runs
        // there and marks exactly the list that was sent.
        return pageViews.isEmpty()
                ? Single.just(new BaseResponse())
                : NetworkInstance.API
                .submitPages(UserManager.getUser().token, new SubmitPagesRequest(pageViews))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(baseResponse -> RealmHelpers.setPageViewsSubmitted(pageViews));
    }

    /**
     * The Single that uploads the RIASEC quiz results to MyDreamLife API
     *
     * @param riasecResults The results to be submitted
     * @return Single object
     */
    private Single<BaseResponse> getSubmitQuizRequest(RiasecResults riasecResults) {
        // Same pattern for the quiz: a null result skips the network, and records are marked
        // submitted only after submitQuiz succeeds.
        return riasecResults == null
                ? Single.just(new BaseResponse())
                : NetworkInstance.API
                .submitQuiz(UserManager.getUser().token, new SubmitQuizRequest(riasecResults))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(baseResponse -> RealmHelpers.setRiasecResultsSubmitted());
    }

    @Override
    protected String getFragmentTitle(Context context) {
        // An empty title, so this fragment sets no visible title.
        return "";  // Do not need to set the title
    }

    /**
     * ViewHolder
     */

    private class ViewHolder {

        // The RecyclerView and the loading indicator
        private final RecyclerView rvSections;
        /**
         * Animated in and out by showLoading and hideLoading rather than set directly.
         */
        private final ProgressBar pbLoading;

        // The constructor
        public ViewHolder(View view) {
            rvSections = view.findViewById(R.id.fsl_rv_list);
            pbLoading = view.findViewById(R.id.fsl_pb_loading);
        }

        public void showLoading() {
            // Animates the progress bar to visible; hideLoading animates it to GONE.
            AnimateViewVisibility.animateViewVisible(viewHolder.pbLoading);
        }

        public void hideLoading() {
            AnimateViewVisibility.animateViewGone(viewHolder.pbLoading);
        }
    }
}

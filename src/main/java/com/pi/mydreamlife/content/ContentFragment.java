/*
 * Shows one content page from its arguments: the page, the section's root and the section. It
 * lists the page's subpages, loads stored checklist ticks when the view is made and writes them
 * back on every pause, and records the view. Moving on pushes a new ContentFragment with the same
 * root and section onto the back stack, and leaving past the last page pops the whole stack.
 */
package com.pi.mydreamlife.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.pi.mydreamlife.AbstractBaseRxFragment;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.home.HomeActivity;
import com.pi.mydreamlife.models.Content;
import com.pi.mydreamlife.models.ContentSection;
import com.pi.mydreamlife.network.NetworkInstance;
import com.pi.mydreamlife.network.WarnUserException;
import com.pi.mydreamlife.realm.RealmHelpers;
import com.trello.rxlifecycle2.android.FragmentEvent;

import timber.log.Timber;

/**
 * One page of a section: header, banner, web content, checklist and links to its subpages, with
 * a button to the next page.
 */
public class ContentFragment extends AbstractBaseRxFragment<HomeActivity> {

    private static final String EXTRA_FULL_CONTENT = "extra.FullContent";
    private static final String EXTRA_CONTENT = "extra.Content";
    private static final String EXTRA_SECTION = "extra.Section";

    /**
     * The root is kept only to find the next page.
     */
    private Content fullContent;
    private Content content;
    private ContentSection section;

    private ViewHolder viewHolder;
    /**
     * Read by the list's layout manager; enableListScroll changes it.
     */
    private boolean listScrollEnabled = true;

    /**
     * @param fullContent the root of the section's content tree
     * @param content     the page to show
     * @param section     the section the page belongs to
     */
    public static ContentFragment newInstance(Content fullContent, Content content, ContentSection section) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FULL_CONTENT, fullContent);
        args.putSerializable(EXTRA_CONTENT, content);
        args.putParcelable(EXTRA_SECTION, section);
        // Everything the page needs travels in the arguments, so it is rebuilt from them after
        // recreation.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the fragment was made through newInstance; otherwise getArguments() is null and
        // this throws.
        fullContent = (Content) getArguments().getSerializable(EXTRA_FULL_CONTENT);
        content = (Content) getArguments().getSerializable(EXTRA_CONTENT);
        section = getArguments().getParcelable(EXTRA_SECTION);

        initializeViews(view);

        // The page view is recorded each time the view is created, including on return through the
        // back stack.
        RealmHelpers.savePageView(content);
        logScreenToAnalytics(content.getContentAnalyticsName());
    }

    @Override
    protected void initializeViews(View view) {
        viewHolder = new ViewHolder(view);

        if (content.hasChecklist()) {
            // Stored ticks arrive as a stream; each is matched to the page's item by id, items
            // with no stored row keep their value, and binding to DESTROY_VIEW stops updates once
            // the view is gone.
            RealmHelpers.updateCheckboxesFromRealm(content)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(realmCheckbox -> Stream.of(content.checklist)
                                    .filter(checkbox -> checkbox.id.equals(realmCheckbox.realmGet$id()))
                                    .forEach(checkbox -> checkbox.updateCheckboxFromRealm(realmCheckbox)),
                            Timber::e);
        }

        viewHolder.rvList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // Returning false when scrolling is switched off stops vertical scrolling while
                // the list stays laid out.
                return listScrollEnabled && super.canScrollVertically();
            }
        });
        // The adapter gets this fragment along with the page and section.
        viewHolder.rvList.setAdapter(new SubpagesAdapter(this, content, section));
        viewHolder.bNext.setOnClickListener(v -> navigateToNextPage());
    }

    /**
     * The ticks are stored whenever the page is left.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (content.hasChecklist()) {
            // Runs after super.onPause, which has already emitted PAUSE.
            RealmHelpers.saveCheckboxes(content);
        }
    }

    public void navigateToMoreContent(Content moreContent) {
        // The entry is added unnamed, so Back returns to this page.
        getParentActivity().showFragmentSlide(newInstance(fullContent, moreContent, section), true);
    }

    /**
     * Pops every content page, which leaves the section list.
     */
    public void navigateToContentMenu() {
        // Pops every back stack entry, leaving whatever fragment was shown before the first added
        // one.
        getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void enableListScroll(boolean enabled) {
        listScrollEnabled = enabled;
    }

    private void navigateToNextPage() {
        try {
            // A null next page means this was the last one; getNextPage may also throw
            // WarnUserException, handled below.
            Content nextPage = content.getNextPage(fullContent);
            if (nextPage == null) {
                navigateToContentMenu();
            } else {
                navigateToMoreContent(nextPage);
            }
        } catch (WarnUserException e) {
            NetworkInstance.handleError(e, getParentActivity(), true);
        }
    }

    @Override
    protected String getFragmentTitle(Context context) {
        return content.title;
    }

    /**
     * Holds the list and next button found once in the layout.
     */
    private class ViewHolder {
        private final RecyclerView rvList;
        private final AppCompatButton bNext;

        ViewHolder(View view) {
            rvList = view.findViewById(R.id.fc_rv_list);
            bNext = view.findViewById(R.id.fc_b_next);
        }
    }
}

/*
 * Shows favorites as a vertical list grouped by content section. newInstance stores the sections
 * in the fragment arguments. onViewCreated reads them back, loads saved favorites through
 * RealmHelpers.getFavorites, and builds the FavoritesAdapter. initializeViews then attaches that
 * adapter to the RecyclerView. The adapter keeps a weak reference to this fragment so that tapping
 * a favorite can finish the parent activity with a result.
 */
package com.pi.mydreamlife.favorites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pi.mydreamlife.AbstractBaseRxFragment;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.models.ContentSection;
import com.pi.mydreamlife.realm.RealmHelpers;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class FavoritesFragment extends AbstractBaseRxFragment<FavoritesActivity> {
    /**
     * Same string as the activity's intent key, but this one keys the fragment's argument bundle.
     */
    public static final String EXTRA_CONTENT_SECTIONS = "EXTRA_CONTENT_SECTIONS";

    public ViewHolder viewHolder;
    public FavoritesAdapter adapter;
    public List<ContentSection> sections;

    public static FavoritesFragment newInstance(ArrayList<ContentSection> sections) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();

        args.putParcelableArrayList(EXTRA_CONTENT_SECTIONS, sections);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getFragmentTitle(Context context) {
        // An empty title, so the fragment contributes no title text of its own.
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read from the arguments rather than fields, so the sections survive the fragment being
        // recreated by the framework.
        sections = getArguments().getParcelableArrayList(EXTRA_CONTENT_SECTIONS);

        // The adapter is built before initializeViews because that method attaches it to the list.
        // Favorites are read once here and are not reloaded later.
        adapter = new FavoritesAdapter(this, sections, RealmHelpers.getFavorites());

        initializeViews(view);
    }

    @Override
    protected void initializeViews(@NonNull View view) {
        viewHolder = new ViewHolder(view);

        viewHolder.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        viewHolder.rvList.setAdapter(adapter);
    }

    public class ViewHolder {
        private final RecyclerView rvList;

        public ViewHolder(View view) {
            rvList = view.findViewById(R.id.ff_rv_list);
        }
    }
}

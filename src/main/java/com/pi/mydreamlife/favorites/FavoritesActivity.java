/*
 * Hosts the favorites screen. It sets up the toolbar as the action bar with an up arrow, and on
 * first creation shows a FavoritesFragment built from the content sections passed in the launching
 * intent. The coordinator layout is handed to the base class through getCoordinator.
 */
package com.pi.mydreamlife.favorites;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pi.mydreamlife.AbstractBaseRxAppCompatActivity;
import com.pi.mydreamlife.R;

public class FavoritesActivity extends AbstractBaseRxAppCompatActivity {
    public static final String EXTRA_CONTENT_SECTIONS = "EXTRA_CONTENT_SECTIONS";
    private ViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        // Must be created after setContentView, because its fields look up views in the inflated
        // layout when it is constructed.
        viewHolder = new ViewHolder();

        setSupportActionBar(viewHolder.toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs only on first creation; after a recreation the framework restores the fragment that
        // was already shown.
        if (savedInstanceState == null) {
            showFragmentFade(FavoritesFragment.newInstance(getIntent().getParcelableArrayListExtra(EXTRA_CONTENT_SECTIONS)), false);
        }
    }

    @Override
    public CoordinatorLayout getCoordinator() {
        return viewHolder.coordinator;
    }

    private class ViewHolder {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        final CoordinatorLayout coordinator = findViewById(R.id.coordinator);
    }
}

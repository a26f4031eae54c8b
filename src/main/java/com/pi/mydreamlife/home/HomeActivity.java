/*
 * Shows the home layout and, on first creation only, a SectionListFragment. getCoordinator looks
 * the coordinator up by id on every call rather than caching it.
 */
package com.pi.mydreamlife.home;

import android.os.Bundle;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pi.mydreamlife.AbstractBaseRxAppCompatActivity;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.content.SectionListFragment;

public class HomeActivity extends AbstractBaseRxAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        if (savedInstanceState == null) {
            showFragmentFade(new SectionListFragment(), false);
        }
    }

    @Override
    public CoordinatorLayout getCoordinator() {
        return findViewById(R.id.ah_cl_coordinator);
    }
}

/*
 * Hosts onboarding: it fades in the terms screen when EXTRA_TERMS_AND_CONDITIONS is true and the
 * about screen otherwise, defaulting to about when the extra is absent.
 */
package com.pi.mydreamlife.startup.onboarding;

import android.os.Bundle;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pi.mydreamlife.AbstractBaseRxAppCompatActivity;
import com.pi.mydreamlife.R;

public class OnboardingActivity extends AbstractBaseRxAppCompatActivity {

    public static final String EXTRA_TERMS_AND_CONDITIONS = "EXTRA_TERMS_AND_CONDITIONS";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        setStatusBarTransparent();

        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // already shown, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            final boolean fromTermsAndConditions = getIntent().getBooleanExtra(EXTRA_TERMS_AND_CONDITIONS, false);
            showFragmentFade(fromTermsAndConditions ? new TermsAndConditionsFragment() : new AboutFragment(),  false);
        }
    }

    @Override
    public CoordinatorLayout getCoordinator() {
        // The coordinator is looked up on every call rather than cached.
        return findViewById(R.id.coordinator);
    }
}

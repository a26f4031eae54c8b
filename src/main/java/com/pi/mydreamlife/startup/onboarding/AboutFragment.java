/*
 * Shows the onboarding about screen, which has a single begin button. Pressing it records that the
 * first launch is over, starts HomeActivity and finishes OnboardingActivity, so onboarding is not
 * left behind it in the back stack.
 */
package com.pi.mydreamlife.startup.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.pi.mydreamlife.AbstractBaseRxFragment;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.home.HomeActivity;
import com.pi.mydreamlife.utils.RxPreferencesManager;

public class AboutFragment extends AbstractBaseRxFragment<OnboardingActivity> {

    private ViewHolder viewHolder;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // The inherited flag is set in onCreateView, before the layout is inflated and returned.
        disableFragmentAnimations = true;

        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeViews(view);

        logScreenToAnalytics("About");
    }

    @Override
    protected void initializeViews(final View view) {
        viewHolder = new ViewHolder(view);

        viewHolder.bBegin.setOnClickListener(v -> openHomeActivity());
    }

    private void openHomeActivity() {
        // The preference is written before the activity changes and the host finishes, so the next
        // launch no longer counts as the first.
        RxPreferencesManager.isFirstLaunch.set(false);

        startActivity(new Intent(getActivity(), HomeActivity.class));
        getParentActivity().finish();
    }

    @Override
    protected String getFragmentTitle(final Context context) {
        return "";
    }

    private class ViewHolder {

        private final AppCompatButton bBegin;

        ViewHolder(final View view) {
            bBegin = view.findViewById(R.id.fa_b_begin);
        }
    }
}

/*
 * Shows the terms screen, which has a single accept button. Accepting stores the acceptance
 * preference, sets RESULT_OK on OnboardingActivity and finishes it, so an activity that started
 * onboarding for a result receives that outcome.
 */
package com.pi.mydreamlife.startup.onboarding;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.pi.mydreamlife.AbstractBaseRxFragment;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.utils.RxPreferencesManager;

public class TermsAndConditionsFragment extends AbstractBaseRxFragment<OnboardingActivity> {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeViews(view);
    }

    @Override
    protected void initializeViews(final View view) {
        final ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.bAccept.setOnClickListener(v -> acceptTerms());
    }

    /**
     * The result is set before finish so that it is delivered to the caller; leaving this screen
     * any other way sets no result here.
     */
    private void acceptTerms() {
        RxPreferencesManager.hasAcceptedTermsAndConditions.set(true);
        getParentActivity().setResult(Activity.RESULT_OK);
        getParentActivity().finish();
    }

    @Override
    protected String getFragmentTitle(final Context context) {
        return "";
    }

    private class ViewHolder {

        private final AppCompatButton bAccept;

        ViewHolder(final View view) {
            bAccept = view.findViewById(R.id.ftac_b_accept);
        }
    }
}

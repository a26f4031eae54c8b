/*
 * Chooses the first screen at launch: a logged-in user goes through launchNextScreen at once,
 * anyone else sees SplashChoiceFragment, and completeLogin stores the token and type before taking
 * that same path. launchNextScreen first requires the terms, which it shows by starting
 * OnboardingActivity for a result under REQUEST_CODE_TERMS_AND_CONDITIONS. Only a RESULT_OK coming
 * back under that code re-enters launchNextScreen, which then starts Onboarding on a first launch
 * or Home otherwise and finishes.
 */
package com.pi.mydreamlife.startup;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.pi.mydreamlife.AbstractBaseRxAppCompatActivity;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.home.HomeActivity;
import com.pi.mydreamlife.network.models.responses.LoginResponse;
import com.pi.mydreamlife.startup.onboarding.OnboardingActivity;
import com.pi.mydreamlife.utils.RxPreferencesManager;
import com.pi.mydreamlife.utils.UserManager;

/**
 * The launcher. A stored user goes straight on; anyone else chooses to log in, create an account
 * or continue as a guest.
 */
public class SplashActivity extends AbstractBaseRxAppCompatActivity {

    /**
     * Ties the result in onActivityResult to the terms screen; results under any other code are
     * ignored.
     */
    private static final int REQUEST_CODE_TERMS_AND_CONDITIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // On recreation savedInstanceState is non-null, so the choice fragment is not added again
        // and the next screen is not started a second time.
        if (savedInstanceState == null) {
            if (UserManager.isUserLoggedIn()) {
                launchNextScreen();
            } else {
                showFragmentFade(new SplashChoiceFragment(), false);
            }
        }
    }

    @Override
    public CoordinatorLayout getCoordinator() {
        return findViewById(R.id.coordinator);
    }

    public void showFragmentSlideFromBottom(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, null, R.anim.slide_in_bottom, android.R.anim.fade_out,
                android.R.anim.fade_in, R.anim.slide_out_bottom);
    }

    public void completeLogin(LoginResponse.ResponseData data) {
        // The user is stored first, so the screens started next see a logged-in user.
        UserManager.updateUser(data.token, data.type);
        launchNextScreen();
    }

    /**
     * The terms come first, and only their acceptance (RESULT_OK) goes on. Then a first launch
     * shows About, any other goes Home.
     */
    public void launchNextScreen() {
        if (!RxPreferencesManager.hasAcceptedTermsAndConditions.get()) {
            Intent intent = new Intent(this, OnboardingActivity.class);
            intent.putExtra(OnboardingActivity.EXTRA_TERMS_AND_CONDITIONS, true);
            startActivityForResult(intent, REQUEST_CODE_TERMS_AND_CONDITIONS);
            // Returns without finish so this activity stays alive to receive the terms result.
            return;
        }
        startActivity(new Intent(this, RxPreferencesManager.isFirstLaunch.get()
                ? OnboardingActivity.class
                : HomeActivity.class));
        // Finishing removes the splash, so Back from the next screen does not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A declined or cancelled terms screen leaves the user on the splash with nothing started.
        if (requestCode == REQUEST_CODE_TERMS_AND_CONDITIONS && resultCode == RESULT_OK) {
            launchNextScreen();
        }
    }
}

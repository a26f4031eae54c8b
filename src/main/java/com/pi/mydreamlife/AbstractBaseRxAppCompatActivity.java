package com.pi.mydreamlife;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.AnimRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.pi.mydreamlife.startup.SplashActivity;
import com.pi.mydreamlife.utils.UserManager;

/**
 * Base of every activity. Each layout holds a fragment_container, where the show* methods place
 * their fragment, and a CoordinatorLayout that getCoordinator returns for snackbars.
 */
public abstract class AbstractBaseRxAppCompatActivity extends AppCompatActivity {

    public abstract CoordinatorLayout getCoordinator();

    public void showSnackbar(String message) {
        Snackbar.make(getCoordinator(), message, Snackbar.LENGTH_LONG).show();
    }

    public void showFragmentFade(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, null, android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void showFragmentSlide(Fragment fragment, boolean addToBackStack) {
        showFragmentSlide(fragment, addToBackStack, null);
    }

    public void showFragmentSlide(Fragment fragment, boolean addToBackStack, String name) {
        showFragment(fragment, addToBackStack, name, R.anim.slide_in_right, R.anim.slide_out_left,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Replaces the fragment in fragment_container. The back stack entry, when asked for, takes
     * the given name, so it can be popped by name.
     */
    protected void showFragment(Fragment fragment, boolean addToBackStack, String name,
            @AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(name);
        }
        transaction.commit();
    }

    public void setStatusBarTransparent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Up in a toolbar closes the screen, back to the one that opened it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Forgets the stored user and starts again from the splash screen, as a new task so that Back
     * cannot return here.
     */
    public void performLogout() {
        UserManager.clearPreferences();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

/*
 * Offers three ways past the splash screen: logging in, creating an account, or continuing as a
 * guest. The login and account buttons each push a new fragment onto SplashActivity with a
 * slide-from-bottom transition. The guest button updates the user through UserManager and then
 * asks the activity to launch its next screen.
 */
package com.pi.mydreamlife.startup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.pi.mydreamlife.AbstractBaseRxFragment;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.models.UserType;
import com.pi.mydreamlife.startup.login.LoginFragment;
import com.pi.mydreamlife.utils.UserManager;

public class SplashChoiceFragment extends AbstractBaseRxFragment<SplashActivity> {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_choice, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeViews(view);
    }

    @Override
    protected void initializeViews(final View view) {
        final ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.bLogin.setOnClickListener(v ->
                getParentActivity().showFragmentSlideFromBottom(new LoginFragment(), true));
        viewHolder.bCreateAccount.setOnClickListener(v ->
                getParentActivity().showFragmentSlideFromBottom(new CreateAccountFragment(), true));
        viewHolder.bGuestUser.setOnClickListener(v -> loginAsGuest());
    }

    /**
     * The user is updated before launchNextScreen is called, so the guest type is recorded before
     * the next screen starts; null is passed in place of account data.
     */
    private void loginAsGuest() {
        UserManager.updateUser(null, UserType.GUEST);
        getParentActivity().launchNextScreen();
    }

    @Override
    protected String getFragmentTitle(final Context context) {
        return "";
    }

    /**
     * The holder exists only inside initializeViews and is not kept in a field; after setup, only
     * the click listeners still use it.
     */
    private class ViewHolder {

        private final AppCompatButton bLogin;
        private final AppCompatButton bCreateAccount;
        private final AppCompatButton bGuestUser;

        private ViewHolder(final View view) {
            bLogin = view.findViewById(R.id.fsc_b_login);
            bCreateAccount = view.findViewById(R.id.fsc_b_create_account);
            bGuestUser = view.findViewById(R.id.fsc_b_guest_user);
        }
    }
}

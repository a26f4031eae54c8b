/*
 * Runs the email-and-password login screen and the forgot-password flow opened from it. A login
 * click checks the trimmed fields and calls the login endpoint. It then passes the response data
 * to SplashActivity, asking youth users to confirm first. The forgot-password link opens
 * ForgotPasswordDialogFragment prefilled with the typed email, and its OK button sends a reset
 * request using the dialog's email. While either request runs, input is disabled and a progress
 * bar shows, and each request is bound to end when the fragment pauses.
 */
package com.pi.mydreamlife.startup.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.pi.general.SimpleDialogFragment;
import com.pi.general.animation.AnimateViewVisibility;
import com.pi.mydreamlife.AbstractBaseRxFragment;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.models.UserType;
import com.pi.mydreamlife.network.NetworkInstance;
import com.pi.mydreamlife.network.models.requests.LoginRequest;
import com.pi.mydreamlife.network.models.responses.LoginResponse;
import com.pi.mydreamlife.startup.SplashActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginFragment extends AbstractBaseRxFragment<SplashActivity> {

    private ViewHolder viewHolder;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeViews(view);

        logScreenToAnalytics("Login");
    }

    @Override
    protected void initializeViews(final View view) {
        viewHolder = new ViewHolder(view);

        viewHolder.bLogin.setOnClickListener(v -> performLogin());
        viewHolder.tvForgotPassword.setOnClickListener(v -> openForgotPasswordDialog());
    }

    /**
     * Only the two fields and the login button are toggled; the forgot-password link stays
     * clickable while loading.
     */
    @Override
    protected void setViewsEnabled(final boolean enabled) {
        viewHolder.etEmail.setEnabled(enabled);
        viewHolder.etPassword.setEnabled(enabled);
        viewHolder.bLogin.setEnabled(enabled);
    }

    //region: Network Calls

    private void performLogin() {
        final String email = getEditTextString(viewHolder.etEmail);
        final String password = getEditTextString(viewHolder.etPassword);

        // Because both values are trimmed, a field holding only spaces counts as empty and shows
        // the error snackbar instead of sending a request.
        if (!email.isEmpty() && !password.isEmpty()) {
            showLoading();
            // The order matters. The call runs on the IO scheduler and its result returns on the
            // main thread, where views are touched. The lifecycle binding stops it at pause,
            // hideLoading runs once it terminates, and map unwraps the data field before the
            // success handler.
            NetworkInstance.API.login(new LoginRequest(email, password))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.PAUSE))
                    .doAfterTerminate(this::hideLoading)
                    .map(response -> response.data)
                    .subscribe(this::showDialogAndPerformLogin,
                            throwable -> NetworkInstance.handleError(throwable,
                                    getParentActivity(), true));
        } else {
            getParentActivity().showSnackbar(getString(R.string.login_username_password_error));
        }
    }

    /**
     * Only the youth type gets the prompt. OK completes the login with the same data, while cancel
     * completes nothing and leaves the user on this screen. Any other type completes at once.
     */
    private void showDialogAndPerformLogin(final LoginResponse.ResponseData data) {
        if (data.type == UserType.YOUTH) {
            final SimpleDialogFragment dialogFragment = new SimpleDialogFragment();
            dialogFragment.getDialogBuilder(getActivity())
                    .setMessage(R.string.login_prompt_for_youth)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            getParentActivity().completeLogin(data));

            // Marked not cancelable, so only the two buttons close the prompt, not a back press or
            // an outside tap.
            dialogFragment.setCancelable(false);
            dialogFragment.show(getFragmentManager(), "PROMPT FOR YOUTH");

        } else {
            getParentActivity().completeLogin(data);
        }
    }

    private void performForgotPassword(final ForgotPasswordDialogFragment dialogFragment) {
        // Reads the dialog's own field through its holder, which exists because
        // openForgotPasswordDialog shows the dialog through show with a Context.
        final String email = getEditTextString(dialogFragment.viewHolder.etEmail);
        // checking if data is valid
        if (email.isEmpty()) {
            getParentActivity().showSnackbar(getString(R.string.forgot_password_username_error));
        } else {
            showLoading();
            NetworkInstance.API.forgotPassword(email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.PAUSE))
                    .doAfterTerminate(this::hideLoading)
                    .subscribe(response -> {
                                // The dialog is dismissed only after a successful response.
                                dialogFragment.dismiss();
                                // No snackbar is shown when the parent activity is null or when
                                // the message is null or empty.
                                if (getParentActivity() != null && !TextUtils.isEmpty(response.message)) {
                                    getParentActivity().showSnackbar(response.message);
                                }
                            },
                            throwable -> NetworkInstance.handleError(throwable,
                                    getParentActivity(), true));
        }
    }
    //endregion: Network Calls

    private String getEditTextString(final EditText editText) {
        return editText.getText().toString().trim();
    }

    //region: Popups

    private void openForgotPasswordDialog() {
        // The email text is passed untrimmed as the prefill, and false is passed for
        // shouldCancelOnTouchOutside.
        final ForgotPasswordDialogFragment dialogFragment = ForgotPasswordDialogFragment.newInstance(false,
                viewHolder.etEmail.getText().toString());
        // The title and buttons go on the builder before show, which then adds the email view to
        // that same builder.
        dialogFragment.getDialogBuilder(getContext())
                .setTitle(R.string.forgot_password_title)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        performForgotPassword(dialogFragment));
        dialogFragment.show(getFragmentManager(), "FORGOT_PASSWORD", getContext());
    }

    //endregion

    @Override
    protected String getFragmentTitle(final Context context) {
        return "";
    }

    //region: Loading

    private void showLoading() {
        setViewsEnabled(false);
        AnimateViewVisibility.animateViewVisible(viewHolder.pbLoading);
    }

    private void hideLoading() {
        setViewsEnabled(true);
        AnimateViewVisibility.animateViewGone(viewHolder.pbLoading);
    }

    //endregion

    private class ViewHolder {

        private final AppCompatEditText etEmail;
        private final AppCompatEditText etPassword;
        private final AppCompatButton bLogin;
        private final AppCompatTextView tvForgotPassword;
        private final ProgressBar pbLoading;

        ViewHolder(final View view) {
            etEmail = view.findViewById(R.id.fl_et_email);
            etPassword = view.findViewById(R.id.fl_et_password);
            bLogin = view.findViewById(R.id.fl_b_login);
            tvForgotPassword = view.findViewById(R.id.fl_tv_forgot_password);
            pbLoading = view.findViewById(R.id.fl_pb_loading);
        }
    }
}

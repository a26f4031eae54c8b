/*
 * Collects the account form, checks the required fields and posts the request. While it runs every
 * field and the button are disabled and a spinner shows. On success the returned data goes to
 * SplashActivity.completeLogin, on failure to NetworkInstance.handleError; the request is bound to
 * PAUSE, so leaving the screen ends it.
 */
package com.pi.mydreamlife.startup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.pi.general.animation.AnimateViewVisibility;
import com.pi.mydreamlife.AbstractBaseRxFragment;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.network.NetworkInstance;
import com.pi.mydreamlife.network.models.requests.CreateAccountRequest;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The account form inside SplashActivity. A created account is logged in at once.
 */
public class CreateAccountFragment extends AbstractBaseRxFragment<SplashActivity> {

    private ViewHolder viewHolder;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_create_account, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeViews(view);

        // Reported under a fixed screen name.
        logScreenToAnalytics("Create Account");
    }

    @Override
    protected void initializeViews(final View view) {
        viewHolder = new ViewHolder(view);

        viewHolder.bCreate.setOnClickListener(v -> performCreateAccount());
    }

    /**
     * Disables each field and the button one by one, since the base only toggles the root view.
     */
    @Override
    protected void setViewsEnabled(final boolean enabled) {
        for (EditText editText : viewHolder.fields) {
            editText.setEnabled(enabled);
        }
        viewHolder.bCreate.setEnabled(enabled);
    }

    /**
     * Email, password, first and last name are required; the rest may be empty.
     */
    private void performCreateAccount() {
        final CreateAccountRequest request = new CreateAccountRequest();
        // Values are trimmed first, so a field of spaces counts as empty below.
        request.email = getEditTextString(viewHolder.etEmail);
        request.password = getEditTextString(viewHolder.etPassword);
        request.firstName = getEditTextString(viewHolder.etFirstName);
        request.lastName = getEditTextString(viewHolder.etLastName);
        request.workAddress = getEditTextString(viewHolder.etWorkAddress);
        request.phoneNumber = getEditTextString(viewHolder.etPhoneNumber);
        request.organization = getEditTextString(viewHolder.etOrganization);

        // An email of "a@b" with an empty last name shows the snackbar and sends nothing.
        if (request.email.isEmpty() || request.password.isEmpty()
                || request.firstName.isEmpty() || request.lastName.isEmpty()) {
            getParentActivity().showSnackbar(getString(R.string.create_account_fields_error));
            return;
        }

        // The form is locked before subscribing, so a second tap cannot send again.
        showLoading();
        // Work runs on the io scheduler and results on the main thread, as the callbacks touch
        // views; doAfterTerminate, placed after the PAUSE binding, unlocks the form once the
        // stream ends with a result or an error.
        NetworkInstance.API.createAccount(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .doAfterTerminate(this::hideLoading)
                .map(response -> response.data)
                .subscribe(data -> getParentActivity().completeLogin(data),
                        throwable -> NetworkInstance.handleError(throwable,
                                getParentActivity(), true));
    }

    private String getEditTextString(final EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    protected String getFragmentTitle(final Context context) {
        // This screen shows no title.
        return "";
    }

    private void showLoading() {
        setViewsEnabled(false);
        AnimateViewVisibility.animateViewVisible(viewHolder.pbLoading);
    }

    private void hideLoading() {
        setViewsEnabled(true);
        AnimateViewVisibility.animateViewGone(viewHolder.pbLoading);
    }

    private class ViewHolder {

        private final AppCompatEditText etEmail;
        private final AppCompatEditText etPassword;
        private final AppCompatEditText etFirstName;
        private final AppCompatEditText etLastName;
        private final AppCompatEditText etWorkAddress;
        private final AppCompatEditText etPhoneNumber;
        private final AppCompatEditText etOrganization;
        /**
         * Lets setViewsEnabled toggle all seven inputs in one loop.
         */
        private final EditText[] fields;
        private final AppCompatButton bCreate;
        private final ProgressBar pbLoading;

        ViewHolder(final View view) {
            etEmail = view.findViewById(R.id.fca_et_email);
            etPassword = view.findViewById(R.id.fca_et_password);
            etFirstName = view.findViewById(R.id.fca_et_first_name);
            etLastName = view.findViewById(R.id.fca_et_last_name);
            etWorkAddress = view.findViewById(R.id.fca_et_work_address);
            etPhoneNumber = view.findViewById(R.id.fca_et_phone_number);
            etOrganization = view.findViewById(R.id.fca_et_organization);
            fields = new EditText[] {etEmail, etPassword, etFirstName, etLastName, etWorkAddress,
                    etPhoneNumber, etOrganization};
            bCreate = view.findViewById(R.id.fca_b_create);
            pbLoading = view.findViewById(R.id.fca_pb_loading);
        }
    }
}

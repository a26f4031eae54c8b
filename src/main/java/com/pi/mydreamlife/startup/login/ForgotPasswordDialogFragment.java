/*
 * Builds a dialog with one email field, prefilled from the arguments given to newInstance. The
 * view holder is the shared state. show creates it and attaches its view to the inherited builder,
 * and onCreateDialog later reuses it to fill in the email. Callers read the typed email back
 * through viewHolder.etEmail.
 */
package com.pi.mydreamlife.startup.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import com.pi.general.SimpleDialogFragment;
import com.pi.mydreamlife.R;

/**
 * Open this dialog through show(FragmentManager, String, Context). That method inflates the
 * layout and creates viewHolder. When the system recreates the fragment (e.g. on rotation),
 * onCreateDialog inflates the layout instead, without the caller's title and buttons.
 */
public class ForgotPasswordDialogFragment extends SimpleDialogFragment {

    protected static final String KEY_EMAIL = "KEY_EMAIL";

    protected DialogViewHolder viewHolder;

    private String email = "";

    public static ForgotPasswordDialogFragment newInstance(final boolean shouldCancelOnTouchOutside,
            final String email) {

        final ForgotPasswordDialogFragment fragment = new ForgotPasswordDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(SHOULD_RETAIN_INSTANCE_STATE, false);
        bundle.putBoolean(SHOULD_CANCEL_ON_TOUCH_OUTSIDE, shouldCancelOnTouchOutside);
        bundle.putString(KEY_EMAIL, email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The parent's return value is ignored, and this method returns the inherited dialog field
        // instead.
        super.onCreateDialog(savedInstanceState);

        // A holder that show already made is kept, so the layout is not inflated a second time.
        if (viewHolder == null) {
            final View dialogView = View.inflate(requireContext(), R.layout.dialog_forgot_password, null);
            viewHolder = new DialogViewHolder(dialogView);
            dialog.setView(dialogView);
        }

        // The email is written into the field each time the dialog is created, which replaces any
        // text already in it; a missing key gives an empty string.
        if (getArguments() != null) {
            email = getArguments().getString(KEY_EMAIL, "");
            viewHolder.etEmail.setText(email);
        }
        return dialog;
    }

    public void show(final FragmentManager supportFragmentManager, final String tag, final Context context) {

        final View dialogView = View.inflate(context, R.layout.dialog_forgot_password, null);
        viewHolder = new DialogViewHolder(dialogView);

        // The builder is created from the given context only when it does not exist yet, so a
        // title and buttons the caller set on it beforehand are kept.
        if (dialogBuilder == null) {
            getDialogBuilder(context);
        }
        dialogBuilder.setView(dialogView);

        super.show(supportFragmentManager, tag);
    }

    protected final class DialogViewHolder {

        protected final AppCompatEditText etEmail;

        protected DialogViewHolder(final View view) {
            etEmail = view.findViewById(R.id.dfp_et_email);
        }
    }
}

/*
 * Shows an AlertDialog from a builder that callers fill through getDialogBuilder, and reads two
 * flags from the fragment arguments: retaining the instance at onCreate and cancelling on an
 * outside touch at onCreateDialog.
 */
package com.pi.general;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A DialogFragment around an AlertDialog. Callers set the dialog up through getDialogBuilder
 * before showing it.
 */
public class SimpleDialogFragment extends DialogFragment {

    protected static final String SHOULD_RETAIN_INSTANCE_STATE = "SHOULD_RETAIN_INSTANCE_STATE";
    protected static final String SHOULD_CANCEL_ON_TOUCH_OUTSIDE = "SHOULD_CANCEL_ON_TOUCH_OUTSIDE";

    protected AlertDialog.Builder dialogBuilder;
    protected AlertDialog dialog;

    /**
     * Each call replaces the stored builder, so only the last one fetched is used when the dialog
     * is created.
     */
    public AlertDialog.Builder getDialogBuilder(Context context) {
        dialogBuilder = new AlertDialog.Builder(context);
        return dialogBuilder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the retain setting is left at the framework default.
        if (getArguments() != null) {
            //noinspection deprecation
            setRetainInstance(getArguments().getBoolean(SHOULD_RETAIN_INSTANCE_STATE, false));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // When no builder was fetched, for instance after the system rebuilds the fragment (the
        // builder is not kept in the arguments), an empty builder on the fragment's context is
        // used, so the dialog has no content.
        if (dialogBuilder == null) {
            getDialogBuilder(requireContext());
        }
        dialog = dialogBuilder.create();
        if (getArguments() != null) {
            // An absent key counts as true; absent arguments leave the dialog's own default.
            dialog.setCanceledOnTouchOutside(getArguments().getBoolean(SHOULD_CANCEL_ON_TOUCH_OUTSIDE, true));
        }
        return dialog;
    }
}

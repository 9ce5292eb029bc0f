package com.prilatro.agile.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.prilatro.agile.R;

/**
 * Simple title, message and accept dialog. The values are held in fields, not arguments, so they
 * are lost if the system recreates the fragment.
 */
public class MessageDialogFragment extends DialogFragment {

    private int titleRes, messageRes;
    private DialogInterface.OnClickListener positiveListener;

    public MessageDialogFragment() {}

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setMessageRes(int messageRes) {
        this.messageRes = messageRes;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // titleRes and messageRes must be set before showing, because 0 is not a valid string
        // resource.
        builder.setTitle(getString(titleRes));
        builder.setMessage(getString(messageRes));
        builder.setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // The positive listener must be set, or pressing accept throws
                // NullPointerException after the dismiss.
                positiveListener.onClick(dialog, id);
            }
        });
        return builder.create();
    }
}

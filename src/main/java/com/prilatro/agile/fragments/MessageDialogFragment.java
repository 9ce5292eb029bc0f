package com.prilatro.agile.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.prilatro.agile.R;

/**
 * Simple title, message and accept dialog. The texts are saved with the state, so a dialog that
 * the system recreates shows them again; the listener can't be saved, so there accept only
 * closes the dialog.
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
        if (savedInstanceState != null) {
            titleRes = savedInstanceState.getInt("titleRes");
            messageRes = savedInstanceState.getInt("messageRes");
        }
        // titleRes and messageRes must be set before showing, because 0 is not a valid string
        // resource.
        builder.setTitle(getString(titleRes));
        builder.setMessage(getString(messageRes));
        builder.setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // A recreated dialog has no listener.
                if (positiveListener != null) positiveListener.onClick(dialog, id);
            }
        });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("titleRes", titleRes);
        outState.putInt("messageRes", messageRes);
    }
}

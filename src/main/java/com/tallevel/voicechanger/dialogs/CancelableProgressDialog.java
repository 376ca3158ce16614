/*
 * Builds a progress dialog that can be shown either locked or with a visible Cancel button. The
 * factory attaches a neutral button whose listener cancels the dialog. show makes the dialog
 * non-cancelable, drops any cancel listener and hides that button, while showCancellable restores
 * all three. Because cancel is overridden, the button click and a Back press on a cancelable
 * dialog both end in cancelWithToast.
 */
package com.tallevel.voicechanger.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.specialeffects.voicechanger.R;

public class CancelableProgressDialog extends ProgressDialog {

    private CancelableProgressDialog (Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    public static CancelableProgressDialog create (Context context, String title, String message, boolean indeterminate){
        CancelableProgressDialog progressDialog = new CancelableProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setIcon(R.drawable.ic_launcher);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setButton(BUTTON_NEUTRAL, context.getString(android.R.string.cancel), new CancelClickListener());

        return progressDialog;
    }

    @Override
    public void cancel() {
        // Plain cancel calls always show the toast; call cancelWithToast(false) to cancel without
        // it.
        cancelWithToast(true);
    }

    @Override
    public void show() {
        setCancelable(false);
        setOnCancelListener(null);
        super.show();
        // The button only exists once super.show() has created the dialog's views, so its
        // visibility can only be changed after that call.
        getButton(BUTTON_NEUTRAL).setVisibility(View.GONE);
    }

    public void showCancellable (DialogInterface.OnCancelListener onCancelListener) {
        setCancelable(true);
        setOnCancelListener(onCancelListener);
        super.show();
        getButton(BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
    }

    public void cancelWithToast (boolean showToastMessage) {
        super.cancel();
        if (showToastMessage) {
            Toast.makeText(getContext(), R.string.canceled_by_user, Toast.LENGTH_LONG).show();
        }
    }
}

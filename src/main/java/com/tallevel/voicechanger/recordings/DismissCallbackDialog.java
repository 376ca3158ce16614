/*
 * Base dialog fragment whose onDismiss runs dismissListener after the framework's own handling, if
 * a subclass has set one; a null listener is skipped.
 */
package com.tallevel.voicechanger.recordings;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialogFragment;

public abstract class DismissCallbackDialog extends AppCompatDialogFragment {

	protected Runnable dismissListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        
        if (dismissListener != null)
        	dismissListener.run();
    }
    
}

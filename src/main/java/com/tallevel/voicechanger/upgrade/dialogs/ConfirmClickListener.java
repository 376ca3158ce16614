/*
 * Runs when the user accepts the ad warning: shows a cancellable progress dialog wired to
 * CancelListener, then asks the AdManager to load a rewarded video whose outcome goes to
 * ResultCallback.
 */
package com.tallevel.voicechanger.upgrade.dialogs;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final SelectionClickListener outer;
	
	ConfirmClickListener(SelectionClickListener outer)
	{
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		outer.fragment.progressDialog.showCancellable(new CancelListener(this));

		outer.fragment.billing.loadRewardedVideo(new ResultCallback(this));
	}
}

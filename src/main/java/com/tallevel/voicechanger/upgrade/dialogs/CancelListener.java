/*
 * Cancelling the rewarded-video progress dialog clears the AdManager's pending reward callback,
 * reached back through the listener chain to the fragment.
 */
package com.tallevel.voicechanger.upgrade.dialogs;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener
{
	final ConfirmClickListener outer;
	
	CancelListener(ConfirmClickListener outer)
	{
		this.outer = outer;
	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{
		outer.outer.fragment.billing.clearRewardCallback();
	}
}

/*
 * Handles the rewarded-video load result: the progress dialog is dismissed first in every case,
 * then success plays the video with the fragment's loadItemsTask and failure shows an error
 * message.
 */
package com.tallevel.voicechanger.upgrade.dialogs;

import com.tallevel.voicechanger.ads.RewardLoadCallback;
import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

class ResultCallback implements RewardLoadCallback
{

	final ConfirmClickListener outer;

	ResultCallback(ConfirmClickListener  outer)
	{
		this.outer = outer;
	}

	@Override
	public void onLoadResult(boolean success)
	{
		outer.outer.fragment.progressDialog.dismiss();

		if (success)
		{
			outer.outer.fragment.billing.showRewardedVideo(outer.outer.fragment.loadItemsTask);
		}
		else
		{
			DialogHelper.createMessageDialogWithResId(outer.outer.fragment.getContext(), null, R.string.err_offerCouldNotBeLoaded).show();
		}
	}
}

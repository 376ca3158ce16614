/*
 * Hides the ad container, reapplies the saved list state and tells the effects adapter its data
 * changed.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

class RefreshListRunnable implements Runnable
{
	final MainActivity activity;
	
	RefreshListRunnable(final MainActivity act)
	{
		activity = act;
	}
	
	public void run()
	{
        activity.adContainer.setVisibility(View.GONE);
        activity.applyListState(activity.listState);
        activity.effectsAdapter.notifyDataSetChanged();
	}
}

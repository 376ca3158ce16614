/*
 * Makes a view click act like the piano screen's back button.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

class PianoBackClickListener implements View.OnClickListener
{
	final PianoActivity activity;

	PianoBackClickListener(final PianoActivity a)
	{
		activity = a;
	}

	@Override
	public void onClick(View view)
	{
		activity.onBackPressed();
	}
}

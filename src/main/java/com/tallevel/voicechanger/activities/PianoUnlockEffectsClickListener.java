/*
 * Click handler for the piano screen: each click shows a new ItemChooserDialog through the
 * activity's support fragment manager, tagged "unlock_effects".
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

import com.tallevel.voicechanger.upgrade.dialogs.ItemChooserDialog;

class PianoUnlockEffectsClickListener implements View.OnClickListener
{
	final PianoActivity activity;
	
	PianoUnlockEffectsClickListener(final PianoActivity act)
	{
		activity = act;
	}
		
	@Override
	public void onClick(View arg0) {
		new ItemChooserDialog().show(activity.getSupportFragmentManager(), "unlock_effects");		
	}
}

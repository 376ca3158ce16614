/*
 * Task handed to showRewardedVideo. It reads the current effect list through the application
 * context and does nothing if the list is empty. Otherwise it unlocks the first entry and, if the
 * fragment is still attached, announces that entry's title in a dialog whose button dismisses the
 * chooser.
 */
package com.tallevel.voicechanger.upgrade.dialogs;

import com.tallevel.voicechanger.EffectItem;
import com.tallevel.voicechanger.EffectRepository;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

import java.util.ArrayList;

class PendingItemsRunnable implements Runnable
{
	final ItemChooserDialog fragment;
	
	PendingItemsRunnable(ItemChooserDialog fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		VoiceChangerApplication app = VoiceChangerApplication.getInstance();
		
		final ArrayList<EffectItem> effects = EffectRepository.getEffects(app);
		if (effects.size() > 0)
		{
			// The unlock below runs even when the fragment is detached; the title is read before
			// unlocking so it names the same first entry.
			if (fragment.isAdded())
			{
				String entryTitle = fragment.getActivity().getString(effects.get(0).getTitleResId());
				DialogHelper.createCancellableDialog
				(
					fragment.getActivity(),
					fragment.getString(R.string.new_entries), entryTitle,						
					new RetryClickListener(this),
					false
				)
				.show();				
			}
			
			// Unlock the first one.
			EffectRepository.unlockEffect(app, effects.get(0).getTitleResId());
		}								
	}
}

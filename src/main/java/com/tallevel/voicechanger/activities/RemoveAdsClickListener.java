/*
 * Handles the remove-ads preference click by asking the consent manager for its status; the answer
 * goes to ProductCheckListener.
 */
package com.tallevel.voicechanger.activities;

import android.preference.Preference;

import lib.common.consent.ConsentManager;

class RemoveAdsClickListener implements Preference.OnPreferenceClickListener
{
	final MainPreferenceActivity activity;
	
	RemoveAdsClickListener(final MainPreferenceActivity act)
    {
    	activity = act;	
    }
	
	public boolean onPreferenceClick(Preference arg0) {
    	ConsentManager.getInstance().checkStatus(activity, new ProductCheckListener(this));
		// Returning true marks the click as handled.
		return true;
	}
}

package com.tallevel.voicechanger;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tallevel.voicechanger.recordings.SavedRecordingsFragment;

public class VoicePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	
	/**
	 * Pages currently instantiated, by position, filled in a(container, position) and cleared in
	 * a(container, position, object).
	 */
	private SparseArray<SavedRecordingsFragment> fragments = new SparseArray<SavedRecordingsFragment>();
	private int selectedPage;
	private boolean enabled;

	public VoicePagerAdapter(android.support.v4.app.FragmentManager fragmentManager, int selectedPage, boolean enabled) {
		super(fragmentManager);
		this.selectedPage = selectedPage;
		this.enabled = enabled;
	}
	
	@Override
	public int getCount() {
		// Always 2, matching the two positions c handles.
		return 2;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SavedRecordingsFragment fragment = (SavedRecordingsFragment)super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment result = null;
		switch (position) {
			// Only the page equal to selectedPage gets true. Positions other than 0 and 1 return
			// null.
			case 0: result = SavedRecordingsFragment.newInstance("voice", this.selectedPage == 0, enabled); break;
			case 1: result = SavedRecordingsFragment.newInstance("piano", this.selectedPage == 1, enabled); break;
		}
		return result;
	}
	
    public SavedRecordingsFragment getPageAt(int position) {
        // Returns null for a page that is not instantiated at the moment.
        return fragments.get(position, null);
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed before the superclass call, so getPageAt never returns a page being destroyed.
		this.fragments.remove(position);
		super.destroyItem(container, position, object);
	}
}

package com.tallevel.voicechanger;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tallevel.voicechanger.recordings.SavedRecordingsFragment;

public class VoicePagerAdapter extends android.support.v4.app.B {
	
	/**
	 * Pages currently instantiated, by position, filled in a(container, position) and cleared in
	 * a(container, position, object).
	 */
	private SparseArray<SavedRecordingsFragment> fragments = new SparseArray<SavedRecordingsFragment>();
	private int selectedPage;
	private boolean enabled;

	public VoicePagerAdapter(android.support.v4.app.q fragmentManager, int selectedPage, boolean enabled) {
		super(fragmentManager);
		this.selectedPage = selectedPage;
		this.enabled = enabled;
	}
	
	@Override
	public int a() {
		// Always 2, matching the two positions c handles.
		return 2;
	}
	
	@Override
	public Object a(ViewGroup container, int position) {
		SavedRecordingsFragment fragment = (SavedRecordingsFragment)super.a(container, position);
		fragments.put(position, fragment);
		return fragment;
	}
	
	@Override
	public Fragment c(int position) {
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
	public void a(ViewGroup container, int position, Object object) {
		// Removed before the superclass call, so getPageAt never returns a page being destroyed.
		this.fragments.remove(position);
		super.a(container, position, object);
	}
}

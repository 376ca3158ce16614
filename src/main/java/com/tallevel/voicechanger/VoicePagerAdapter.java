/*
 * Supplies the two recording pages, voice then piano. Each is a SavedRecordingsFragment told
 * whether it is the highlighted page and whether the screen was opened for a result. The adapter
 * keeps its own map of live pages so callers can reach a page through getPageAt.
 */
package com.tallevel.voicechanger;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tallevel.voicechanger.recordings.SavedRecordingsFragment;

public class VoicePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	
	/**
	 * Pages currently instantiated, by position, filled in instantiateItem and cleared in
	 * destroyItem.
	 */
	private SparseArray<SavedRecordingsFragment> fragments = new SparseArray<SavedRecordingsFragment>();
	/**
	 * Position of the page to highlight; a value other than 0 or 1 highlights no page.
	 */
	private int highlightedPage;
	private boolean shownForResult;

	public VoicePagerAdapter(android.support.v4.app.FragmentManager fragmentManager, int highlightedPage, boolean shownForResult) {
		super(fragmentManager);
		this.highlightedPage = highlightedPage;
		this.shownForResult = shownForResult;
	}
	
	@Override
	public int getCount() {
		// Always 2, matching the two positions getItem handles.
		return 2;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return a fragment the FragmentManager already holds instead of
		// calling getItem, so recording it here also covers restored pages. The cast needs every
		// page to be a SavedRecordingsFragment.
		SavedRecordingsFragment fragment = (SavedRecordingsFragment)super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment result = null;
		switch (position) {
			// Only the page equal to highlightedPage gets true. Positions other than 0 and 1 return
			// null.
			case 0: result = SavedRecordingsFragment.newInstance("voice", this.highlightedPage == 0, shownForResult); break;
			case 1: result = SavedRecordingsFragment.newInstance("piano", this.highlightedPage == 1, shownForResult); break;
		}
		return result;
	}
	
    public SavedRecordingsFragment getPageAt(int position) {
        // Null when the page has not been instantiated yet or has been destroyed.
        return fragments.get(position, null);
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		this.fragments.remove(position);
		super.destroyItem(container, position, object);
	}
}

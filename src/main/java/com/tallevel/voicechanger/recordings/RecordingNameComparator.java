/*
 * Orders files by name in descending order by swapping the arguments of String.compareTo, so
 * "b.mp3" sorts before "a.mp3".
 */
package com.tallevel.voicechanger.recordings;

import java.io.File;
import java.util.Comparator;

class RecordingNameComparator implements Comparator<File> {
	final SavedRecordingsFragment.LoadRecordingsTask task;
	
	RecordingNameComparator(SavedRecordingsFragment.LoadRecordingsTask task) {
		this.task = task;
	}
	
	@Override
	public int compare(File file1, File file2) {
		return file2.getName().compareTo(file1.getName());
	}
}

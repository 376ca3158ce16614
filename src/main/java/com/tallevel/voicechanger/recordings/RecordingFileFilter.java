/*
 * Accepts regular files whose whole name matches task.pattern. LoadRecordingsTask sets that
 * pattern in onPreExecute, before listFiles runs in the background.
 */
package com.tallevel.voicechanger.recordings;

import java.io.File;
import java.io.FileFilter;

class RecordingFileFilter implements FileFilter {
	final SavedRecordingsFragment.LoadRecordingsTask task;
	
	RecordingFileFilter(SavedRecordingsFragment.LoadRecordingsTask task) {
		this.task = task;
	}
	
	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().matches(task.pattern);
	}
}

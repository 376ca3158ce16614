/*
 * Accepts only non-null paths that are directories, so the file chooser lists just the folders it
 * can enter.
 */
package com.tallevel.voicechanger.dialogs;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {
	final FileChooserDialog owner;
	
	DirectoryFilter (FileChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File pathname) {
		return pathname!=null && pathname.isDirectory();
	}

}

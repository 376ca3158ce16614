/*
 * Accepts only paths that are regular files, so the chooser can list files after the folders.
 */
package com.tallevel.voicechanger.dialogs;

import java.io.File;
import java.io.FileFilter;

class FileOnlyFilter implements FileFilter {
	final FileChooserDialog owner;
	
	FileOnlyFilter (FileChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.isFile();
	}

}

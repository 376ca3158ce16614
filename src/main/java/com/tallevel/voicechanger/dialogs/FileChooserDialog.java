/*
 * Shows a browsable folder list in a dialog and reports the chosen folder, or a file when file
 * selection is on, to a caller's listener. refreshList rebuilds the adapter from currentDir. It
 * puts a parent entry first unless currentDir is the filesystem root, then sorted readable
 * subfolders, then sorted files in file mode. Item clicks and the Back key change currentDir and
 * call refreshList again. The confirm button hands the choice to the listener, which reads it back
 * through getSelectedPath.
 */
package com.tallevel.voicechanger.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.specialeffects.voicechanger.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class FileChooserDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener, DialogInterface.OnKeyListener {
	private DialogInterface.OnClickListener selectListener;
	private boolean selectFiles;
	private View confirmButton;
	private FileFilter dirFilter = new DirectoryFilter(this);
	private FileFilter fileFilter = new FileOnlyFilter(this);
	private TextView pathView;
	private ListView listView;
	private FileListAdapter adapter;
	private File rootDir;
	/**
	 * currentDir is the folder being shown. selectedFile is set only in file mode, by clicking a
	 * file, and is cleared when another folder is entered.
	 */
	private FileEntry currentDir, selectedFile;
	
	public FileChooserDialog(Context context, DialogInterface.OnClickListener selectListener, int theme, File initialDir, int adapterType) {
		this(context, selectListener, theme, false, initialDir, adapterType);
	}

	public FileChooserDialog(Context context, DialogInterface.OnClickListener selectListener, int theme, boolean selectFiles, File initialDir, int adapterType) {
		super(context, theme);
		this.selectListener = selectListener;
		this.selectFiles = selectFiles;
		setTitle(selectFiles ? R.string.select_file : R.string.select_folder);
		setContentView(R.layout.file_chooser_list);

		// The root decides when no parent entry is added and when Back stops going upward.
		rootDir = new File("/");
		confirmButton = findViewById(R.id.addbutton);
		confirmButton.setOnClickListener(this);
		findViewById(R.id.cancelbutton).setOnClickListener(this);
		pathView = findViewById(R.id.pathtext);

		pathView.setSelected(true);
		listView = findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		// The adapter must be built after pathView is found, because its constructor sets the path
		// text colour.
		adapter = new FileListAdapter(adapterType);
		listView.setAdapter(adapter);
		
		// Falls back to external storage when no initial folder is given or the given one does not
		// exist.
		if (initialDir!=null && initialDir.exists())
			currentDir = new FileEntry(initialDir);
		else
			currentDir = new FileEntry(Environment.getExternalStorageDirectory());
		refreshList();
		
		setOnKeyListener(this);
	}
	
	private void refreshList() {
		pathView.setText(currentDir.getAbsolutePath());
		adapter.clear();
		File[] files;
		
		// Position 0 holds the parent entry whenever currentDir is not the root, and onKey relies
		// on this for Back navigation.
		if (!currentDir.equals(rootDir))
			adapter.add(new FileEntry(currentDir, true));
		files = currentDir.listFiles(dirFilter);
		// listFiles returns null when the folder cannot be listed, so an empty array lets the
		// loops below run unchanged.
		if (files==null)
			files = new File[] {};
		// File sorts by path string, so on a case-sensitive comparison a folder named "B" comes
		// before one named "a".
		Arrays.sort(files);
		for (int i=0, len=files.length; i<len; i++) {
			FileEntry fe = new FileEntry(files[i]);
			// Only readable folders are offered; files added in file mode get no such check.
			if (fe.canRead()) adapter.add(fe);
		}
				
		if (selectFiles) {
			files = currentDir.listFiles(fileFilter);
			if (files==null)
				files = new File[] {};
			Arrays.sort(files);
			for (int i=0, len=files.length; i<len; i++) {
				adapter.add(new FileEntry(files[i]));
			}
		}

		adapter.notifyDataSetChanged();
		// Jumps back to the top so a newly opened folder is not shown at the old scroll position.
		listView.setSelection(0);
	}
	
	/**
	 * In folder mode this returns the folder being shown. In file mode it returns the last clicked
	 * file, or null if no file has been clicked since the current folder was entered.
	 */
	public String getSelectedPath() {
		if (! selectFiles)
			return currentDir.getAbsolutePath();
		else return (selectedFile!=null ? selectedFile.getAbsolutePath() : null);
	}
	
	@Override
	public void onClick(View v) {
		if (v== confirmButton) {
			// File mode confirms without a write check. Folder mode requires a writable
			// currentDir; otherwise it shows a warning and returns early, so the chooser stays
			// open.
			if (selectFiles || currentDir.canWrite())
			{
				if (selectListener!=null)
					selectListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
			else {
				AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
				ab.setMessage(R.string.folder_not_writable);
				ab.setPositiveButton(android.R.string.ok, null);
				ab.show();
				return;
			}
		}
		
		// Reached both after a confirmed selection and for the cancel button.
		dismiss();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (selectFiles) {
			FileEntry fe = (FileEntry) adapter.getItem(position);
			// Opening a folder clears the selection. Clicking a file only shows its path and
			// records it.
			if (fe.isDirectory()) {
				currentDir = fe;
				refreshList();
				selectedFile = null;
			}
			else {
				pathView.setText(fe.getAbsolutePath());
				selectedFile = fe;
			}
		}
		else {
			// In folder mode every item is a folder or the parent entry, so any click navigates.
			currentDir = (FileEntry) adapter.getItem(position);
			refreshList();
		}
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
					// The first entry is the parent folder
					if (!currentDir.equals(rootDir)) {
						currentDir = (FileEntry) adapter.getItem(0);
						refreshList();
						return true;
					}
			}
		}
		
		return false;
	}
	
	
	/**
	 * A File with a flag that marks the synthetic parent entry drawn as "[..]"; the two-argument
	 * constructor stores the path of f's parent folder.
	 */
	class FileEntry extends File {
		private boolean parentEntry;
		
		public FileEntry(File f) {
			// Uses the absolute path so that equals against rootDir compares full path strings.
			super(f.getAbsolutePath());
		}

		public FileEntry(File f, boolean parent) {
			super(f.getParent());
			parentEntry = true;
		}
	}
	
	/**
	 * Holds the entries built by refreshList and inflates one row per position. add and clear do
	 * not notify the list, so refreshList calls notifyDataSetChanged itself after filling the
	 * adapter.
	 */
	class FileListAdapter extends BaseAdapter {
		ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		private Drawable folderIcon, fileIcon;

		
        @SuppressWarnings("deprecation")
        public FileListAdapter(int type) {

			Resources res = getContext().getResources();
			// Type 1 picks the plain icons and black path text; any other value picks the on-dark
			// icons and white text.
			folderIcon = (type==1 ? res.getDrawable(R.drawable.file_chooser_folder) : res.getDrawable(R.drawable.file_chooser_folder_on_dark));
			fileIcon = (type==1 ? res.getDrawable(R.drawable.file_chooser_file) : res.getDrawable(R.drawable.file_chooser_file_on_dark));
			pathView.setTextColor(type==1 ? Color.BLACK : Color.WHITE);
		}

		public void add(FileEntry fe) {
			entries.add(fe);
		}
	
		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void clear() {
			entries.clear();
		}

		
        @SuppressWarnings("deprecation")
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A fresh row is inflated on every call, and convertView is not reused.
			View v = inflater.inflate(R.layout.file_chooser_entry, parent,false);
			FileEntry fe = entries.get(position);
			TextView name = v.findViewById(R.id.entryname);
			Drawable icon;
			
			if (fe.parentEntry) {
				name.setText("[..]");
				icon = folderIcon;
			}
			else {
				name.setText(fe.getName());
				icon = fe.isDirectory() ? folderIcon : fileIcon;
			}
			v.findViewById(R.id.imageview).setBackgroundDrawable(icon);
			return v;
		}
	}
}

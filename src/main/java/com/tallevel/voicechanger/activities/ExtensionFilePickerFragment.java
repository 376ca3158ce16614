/*
 * Narrows the file picker's listing to directories and to files whose extension is in an optional
 * allow-list, and recolours the picker's button bar after the library builds its view.
 */
package com.tallevel.voicechanger.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tallevel.voicechanger.util.FileUtils;
import com.nononsenseapps.filepicker.FilePickerFragment;
import com.specialeffects.voicechanger.R;

import java.io.File;
import java.util.List;

public class ExtensionFilePickerFragment extends FilePickerFragment {

    /**
     * Null means no filtering, so every file is shown in the file modes.
     */
    protected List<String> extensions = null;

    public void setExtensions(List<String> ext)
    {
        extensions = ext;
    }

    @Override
    protected boolean isItemVisible(File file) {

        // Directories skip this block and are always visible; in a directory-only mode, files skip
        // it too and end up hidden.
        if ((!isDir(file)) &&
                (mode == MODE_FILE || mode == MODE_FILE_AND_DIR))
        {
            String extension = FileUtils.getExtension(file);

            if (extensions == null) return true;
            boolean isAllowedExtension = false;
            // Matching ignores case, so an allowed "mp3" accepts an extension reported as "MP3".
            for (String ext : extensions)
            {
                if (ext.equalsIgnoreCase(extension))
                {
                    isAllowedExtension = true;
                    break;
                }
            }

            if (isAllowedExtension) return true;
        }

        // Reached for directories, which return true, and for files that are outside the list or
        // not allowed by the mode, which return false.
        return isDir(file);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        try {

            ((LinearLayout) (view.findViewById(R.id.nnf_button_container))).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.file_picker_button_bar));
            ((Button) (view.findViewById(R.id.nnf_button_ok))).setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            ((Button) (view.findViewById(R.id.nnf_button_cancel))).setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

        }
        catch(Exception ex)
        {
            // styling is optional, the default look is kept on failure
        }

        return view;
    }
}

/*
 * Supplies the library's abstract picker with an ExtensionFilePickerFragment, passing it the
 * extension list that AudioFilePickerActivity puts in the intent. The path, mode and option flags
 * the library supplies are forwarded unchanged through setArgs.
 */
package com.tallevel.voicechanger.activities;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.AbstractFilePickerFragment;

import java.util.List;

public class FilePickerActivity extends AbstractFilePickerActivity {
    protected List<String> extensions;

    @Override
    protected AbstractFilePickerFragment getFragment(
            String path,
            int mode,
            boolean allowMultiple,
            boolean allowCreateDir,
            boolean allowExistingFile,
            boolean singleClick
    ) {
        extensions = getIntent().getStringArrayListExtra("com.tallevel.nononsense.intent.EXTENSIONS");

        ExtensionFilePickerFragment fragment = new ExtensionFilePickerFragment();
        fragment.setArgs(
                path,
                mode,
                allowMultiple,
                allowCreateDir,
                allowExistingFile,
                singleClick
        );

        // When the extra is absent, setExtensions is never called, so the fragment gets no
        // extension list from here.
        if (extensions != null) {
            fragment.setExtensions(extensions);
        }

        return fragment;
    }
}

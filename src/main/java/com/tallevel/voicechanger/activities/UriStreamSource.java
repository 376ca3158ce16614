/*
 * Opens a fresh stream for a content URI through the activity's content resolver each time it is
 * asked.
 */
package com.tallevel.voicechanger.activities;

import android.net.Uri;

import java.io.InputStream;

class UriStreamSource implements ImagePickerActivity.StreamSource
{
    final UriImportTask owner;
    final Uri uri;

    UriStreamSource(UriImportTask o, Uri u) {
        owner = o;
        uri = u;
    }

    @Override
    public InputStream open()
    {
        InputStream stream = null;

        try
        {
            stream = owner.activity.getContentResolver().openInputStream(uri);
        }
        catch(Exception ex)
        {
            // Errors are only logged, so the caller receives null.
            ex.printStackTrace();
        }

        return stream;
    }
}

/*
 * Opens a fresh input stream over the owning import task's temporary file each time the activity
 * asks for one.
 */
package com.tallevel.voicechanger.activities;

import java.io.FileInputStream;
import java.io.InputStream;

class CacheFileStreamSource implements ImagePickerActivity.StreamSource
{
    final CacheFileImportTask owner;

    CacheFileStreamSource(CacheFileImportTask o) {
        owner = o;
    }
    @Override
    public InputStream open()
    {
        InputStream stream = null;

        try
        {
            stream = new FileInputStream(owner.cacheFile);
        }
        catch(Exception ex)
        {
            // A failed open is only logged, so the caller gets null.
            ex.printStackTrace();
        }

        return stream;
    }
}

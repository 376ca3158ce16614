/*
 * Opens a fresh input stream over a given file each time it is asked; the import task uses it for
 * images first downloaded to a cache file.
 */
package com.tallevel.voicechanger.activities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class FileStreamSource implements ImagePickerActivity.StreamSource
{
    final UriImportTask owner;
    final File file;

    FileStreamSource(UriImportTask o, File f) {
        owner = o;
        file = f;
    }
    @Override
    public InputStream open()
    {
        InputStream stream = null;

        try
        {
            stream = new FileInputStream(file);
        }
        catch(Exception ex)
        {
            // Errors are only logged; the caller receives null.
            ex.printStackTrace();
        }

        return stream;
    }
}

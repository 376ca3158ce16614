/*
 * Static file helpers: copying bytes from a file or a raw resource, splitting names and
 * extensions, picking collision-free names, deleting recursively and toggling a .nomedia marker.
 * makeUnique builds on getNameWithoutExtension and getExtension, which both split at the last dot.
 */
package com.tallevel.voicechanger.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils 
{
	public static boolean copyFile(Context context, File src, File tgt)
	{
		// Returns false on any failure while opening, copying or flushing; a partly written target
		// file may remain.
		boolean result = true;
		FileInputStream srcAsStream = null;
	    FileOutputStream tgtAsStream = null;

	    try
	    {
	        srcAsStream = new FileInputStream(src);
	        tgtAsStream = new FileOutputStream(tgt);

	        byte[] buffer = new byte[4096];
	        int read;

	        while((read = srcAsStream.read(buffer)) > 0) 
	        {
	            tgtAsStream.write(buffer, 0, read);
	        }
	        
	        tgtAsStream.flush();
	    }
	    catch (Exception e)
	    {
	    	result = false;
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	// Each stream is closed in its own try, so a failure closing the source still lets the
	    	// target close.
	    	if (srcAsStream != null)
		    {
	    		try
	    		{
	    			srcAsStream.close();
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
		    }
	    	if (tgtAsStream != null)
		    {
	    		try
	    		{
	    			tgtAsStream.close();
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
		    }
	    }
	    
	    return result;
	}
	
	public static String getExtension(File src)
	{
		return getExtension(src.getName());
	}
	
	public static File makeUnique(File originalFile)
	{
		File newFile = originalFile;
		
		if (newFile.exists())
		{
			int count = 1;
			String name = FileUtils.getNameWithoutExtension(originalFile.getName());
			String extension = FileUtils.getExtension(originalFile.getName());
			while(newFile.exists())
			{
				// Tries name_1, name_2 and so on beside the original, e.g. an existing clip.wav
				// yields clip_1.wav, or clip_2.wav if that exists too.
				newFile = new File(originalFile.getParentFile(), name + "_" + (count++) + (extension.length() > 0 ? "." + extension : "") );
			}
		}
		
		return newFile;
	}
	
	public static boolean isEmptyDirectory(File dir)
    {
        // A directory whose listing fails is reported as empty, as is a path that does not exist
        // or is not a directory.
        if (dir.exists() && dir.isDirectory())
        {
            File[] children = dir.listFiles();
            return (children == null || children.length == 0);
        }
        else
        {
            return true;
        }
    }
	
	public static String getNameWithoutExtension(String name)
	{
		return (name.lastIndexOf(".") != -1) ? name.substring(0, name.lastIndexOf(".")) : name;		
	}
	
	public static void deleteRecursively(File file)
	{
		// Children are removed first because a directory can only be deleted once it is empty;
		// delete results are ignored.
		if (file.isDirectory())
		{
			for(File child : file.listFiles())
			{
				deleteRecursively(child);
			}
		}
		file.delete();
	}
	
	public static void copyRawResource(Context ctx, int rId, File file) throws IOException 
	{
        // The target is created or truncated before the resource is opened; both streams are
        // closed in finally, and any IOException reaches the caller.
        FileOutputStream out = new FileOutputStream(file);
        InputStream in = null;
        try
        {
            in = ctx.getResources().openRawResource(rId);
            byte[] buff = new byte[1024];
            int read = 0;

            while((read = in.read(buff)) > 0)
            {
                out.write(buff, 0, read);
            }
        }
        finally
        {
            out.close();
            if (in != null) in.close();
        }
    }
	
	public static File makeUnique(String dirpath, String newname)
	{
		return makeUnique(new File(dirpath, newname));
	}
	
	public static String getExtension(String filename)
	{
		// Text after the last dot, or empty when there is no dot; e.g. "a.tar.gz" gives "gz" and
		// ".nomedia" gives "nomedia".
		return (filename.lastIndexOf(".") == -1) ?
				"" : filename.substring(filename.lastIndexOf(".") + 1, filename.length());
	}

	public static boolean setNoMediaFlag(File dir, boolean active)
	{
		// True when the marker ends up in the requested state, including when it already was;
		// false for a non-directory or a failed create or delete.
		boolean result = false;

		if (dir.isDirectory())
		{
			File noMediaFile = new File(dir, ".nomedia");

			if (active)
			{
				if (!noMediaFile.exists())
				{
					try
					{
						result = noMediaFile.createNewFile();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					result = true;
				}
			}
			else
			{
				if (noMediaFile.exists())
				{
					result = noMediaFile.delete();
				}
				else
				{
					result = true;
				}
			}
		}

		return result;
	}
}

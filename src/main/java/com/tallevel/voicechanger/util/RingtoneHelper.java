/*
 * Installs an audio file as the system ringtone or notification sound and reports on the current
 * default. SaveRingtoneTask takes the context, type, source path, new name, delete flag, title and
 * artist as positional Object arguments. It places the file in the public Ringtones or
 * Notifications folder, registers it in MediaStore and, when settings can be written, makes it the
 * default. getDefaultRingtonePath resolves the current default's file path, which
 * isDefaultRingtone and the task both compare against the new file name.
 */
package com.tallevel.voicechanger.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;

public class RingtoneHelper{
	public interface OnRingtoneSetListener{
		public void onRingtoneSet(int code);
	}

	@SuppressLint("NewApi")
	private static boolean canWriteSettings(Context context){
        // Below API 23 there is no per-app Settings.System.canWrite check, so writing is treated
        // as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        } else{
            return Settings.System.canWrite(context);
        }
    }
	
	public static boolean isDefaultRingtone(Context context, int ringtoneType, String newFileName){
		boolean result = canWriteSettings(context);
		/*
		 * Check if the path of the current default ringtone ends with the new file name
		 */
		String path = getDefaultRingtonePath(context, ringtoneType);
		// When settings cannot be written, the slash in the match makes ".../Ringtones/voice.mp3"
		// match "voice.mp3" while ".../myvoice.mp3" does not.
		if (!result) {
			if (path != null && path.endsWith("/" + newFileName)){
				//both file names are equal
				result = true;
			}
		}
		return result;
	}
	
	public static void saveAsRingtone(Context context, 
			int ringtoneType,
			String currentFile, 
			String newFileName,
			boolean delete,
            String fileTitle,
            String fileArtist,
			OnRingtoneSetListener onRingtoneSetListener){
		// The seven values are passed positionally as Objects, so their order and boxed types
		// (Integer, Boolean) must match what the receiving task reads.
		new ResultTask(onRingtoneSetListener).execute(context,
				ringtoneType,
				currentFile,
				newFileName,
				delete,
                fileTitle,
                fileArtist);
	}
	
	public static String getDefaultRingtonePath(Context context, int ringtoneType){
		String result=null;
       	// Null when no default is set for this type, in which case the method returns null without
       	// querying.
       	Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType);
	    if (uri != null) {
	    	Cursor cursor = null; 
	        try {
	        	cursor = context.getContentResolver().query(
	        			uri, 
	        			new String[]{	MediaStore.Audio.Media.DATA	}, 
	        			null, 
	        			null, 
	        			null);
	        	if (cursor != null && cursor.moveToFirst()){ 
	                int column = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
	                // getColumnIndex returns -1 when the provider has no DATA column, which leaves
	                // the result null.
	                if (column >= 0 ){ 
	                	result = cursor.getString(column); 
	                }
	            }
	        } catch (Exception e) { 
	            // Query failures are logged and give null, the same as a missing row.
	            e.printStackTrace(); 
	        } finally {
	        	if (cursor != null){
	        		cursor.close();
	        	}
	        }
	    }
		return result;
	}
	
	
	/***********************************************************************************/
	/*                                      Tasks                                      */
	/***********************************************************************************/

	/**
	 * Save the file to the RINGTONES or NOTIFICATIONS folders and set the ringtone or the notification
	 */
	static class SaveRingtoneTask extends AsyncTask<Object, Void, Integer>{
		
		/*
		 * return 
		 * 	0 - succeed for ringtone
		 * 	1 - succeed for ringtone only with audio file 
		 * 	2 - an error occurred
		 */
		@Override
		protected Integer doInBackground(Object... arg){
			Integer result = 0;
			// Arguments are read by index before the try block, so a missing or mistyped value
			// throws out of doInBackground instead of producing code 2.
			Context context = (Context)arg[0];
			int ringtoneType = (Integer)arg[1]; 
			String currentFile = (String)arg[2];
			String newFileName =  (String)arg[3];
			boolean delete =  (Boolean)arg[4];
            String fileTitle = (String)arg[5];
            String fileArtist = (String)arg[6];
			
			try {
				// The notification type goes to the public Notifications folder; every other type,
				// alarm included, goes to Ringtones.
				File soundFile = new File(Environment.getExternalStoragePublicDirectory((ringtoneType == RingtoneManager.TYPE_NOTIFICATION) ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES), newFileName);
				File file = new File(currentFile);
				//remove the old sound file
				soundFile.delete();
                //move or copy the sound file
                if (delete) {
                    // With delete set, the source file is moved; otherwise it is copied and the
                    // source is kept.
                    file.renameTo(soundFile);
                } else {
                    FileUtils.copyFile(context, file, soundFile);
                }

                // If the default already points at a file with this name, MediaStore and the
                // settings are left untouched and the result stays 0.
                String defaultPath = getDefaultRingtonePath(context, ringtoneType);
                if (defaultPath == null || !defaultPath.endsWith("/" + newFileName)) {
                    //The new file isn't the default ringtone yet. Register it in the MediaStore
                       /*
                         * First, delete from Media Store
                         */
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());

                    //remove any items currently in the database
                    context.getContentResolver().delete(
                            uri,
                            MediaStore.MediaColumns.DATA + "=?",
                            new String[]{soundFile.getAbsolutePath()});

                    /*
                     * Then, insert into MediaStore
                     */
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, fileTitle);
                    values.put(MediaStore.Audio.Media.ARTIST, fileArtist);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                    // Exactly one of the ringtone and notification flags is set for TYPE_RINGTONE
                    // or TYPE_NOTIFICATION; any other type sets neither flag.
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtoneType == RingtoneManager.TYPE_RINGTONE);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, ringtoneType == RingtoneManager.TYPE_NOTIFICATION);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    //Insert it into the database
                    Uri newUri = context.getContentResolver().insert(uri, values);

                    // Without permission to write settings, the file is still saved and
                    // registered, and code 1 tells the caller that only this part succeeded.
                    if (canWriteSettings(context)){
                        RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, newUri);
                    } else {
                        result = 1;
                    }
                }
			} catch (Exception e){
				e.printStackTrace();
				// Any exception after the arguments are read, including file and MediaStore
				// errors, gives code 2.
				result = 2;
			}
			
			return result;
		}
	};
    /**
     * Open the Sound settings screen
     */
    public static void openSoundSettings(Activity context){
        try{
            context.startActivity(new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS));
        } catch(Exception e){
            // Falls back to the main Settings screen when no activity handles the sound settings
            // action; a failure here reaches the caller.
            context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }
    }
}

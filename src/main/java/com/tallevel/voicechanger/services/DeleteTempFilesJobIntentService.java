/*
 * Deletes recording files older than twelve minutes from the app's temporary folder and from a
 * legacy temporary folder. scheduleDeletion sets an alarm that broadcasts to
 * DeleteTempFilesReceiver one DELAY from now. onHandleWork runs the legacy pass first and then the
 * current-folder pass. Each pass matches file names against the recording pattern and compares
 * their last-modified age with DELAY.
 */
package com.tallevel.voicechanger.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.text.format.DateFormat;
import android.util.Log;

import lib.common.permissions.runtime.helper.PermissionHelper;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.receivers.DeleteTempFilesReceiver;
import com.tallevel.voicechanger.util.FileUtils;

import java.io.File;
import java.util.Calendar;

public class DeleteTempFilesJobIntentService extends JobIntentService {
    /**
     * Serves both as the minimum age for deletion and as the alarm delay: 1000 * 60 * 12 = 720000
     * ms.
     */
    public static final long DELAY = 1000 * 60 * 12; // 12 minutes

    /**
     * Deletes old recordings from the legacy temporary folder and removes the folder when it is empty.
     */
    private void deleteOldFiles (Context context) {
        // Without write permission on external storage the whole legacy pass is skipped; the
        // tmpDir pass has no such check.
        if (!PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        File tmpDir = new File(AppPaths.legacyTmpDir);
        if (tmpDir.exists() && tmpDir.isDirectory()) {
            File[] tmpFiles = tmpDir.listFiles();
            if (tmpFiles != null) {

                for (File file : tmpFiles) {
                    // String.matches must match the whole file name, so only regular files whose
                    // full name fits the recording pattern are considered.
                    if (!file.isFile() || !file.getName().matches(AppPaths.recordingFilePattern)) {
                        continue;
                    }

                    // A file last modified 13 minutes ago is 780000 ms old, which is above 720000,
                    // so it is deleted; a file exactly 12 minutes old is kept.
                    if (System.currentTimeMillis() - file.lastModified() > DELAY) {
                        if (AppFlags.debug) {
                            Log.v("VOICE_CHANGER", "DeleteTempFiles -> Deleting old file: " + file.getName());
                        }
                        file.delete();
                    }
                }

                // Delete the folder if it's empty
                if (FileUtils.isEmptyDirectory(tmpDir)) {
                    if (AppFlags.debug) {
                        Log.v("VOICE_CHANGER", "DeleteTempFiles -> Deleting old temp folder: " + tmpDir.getName());
                    }
                    tmpDir.delete();
                }
            }
        }
    }

    private void deleteTempFiles () {
        File tmpDir = new File(AppPaths.tmpDir);

        File[] tmpFiles = tmpDir.listFiles();
        // A missing or unreadable tmpDir yields null and ends this pass quietly.
        if (tmpFiles == null) {
            return;
        }

        for (File file : tmpFiles) {
            if (file.isFile() && file.getName().matches(AppPaths.recordingFilePattern)) {
                if (AppFlags.debug) {
                    Log.v("VOICE_CHANGER", "DeleteTempFiles -> Checking: " + file.getName() + " (" + (System.currentTimeMillis() - file.lastModified()) + " ms)");
                }

                if (System.currentTimeMillis() - file.lastModified() > DELAY) {
                    if (AppFlags.debug) {
                        Log.v("VOICE_CHANGER", "DeleteTempFiles -> Deleting temp file: " + file.getName());
                    }
                    file.delete();
                }
            }
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (AppFlags.debug) {
            Log.v("VOICE_CHANGER", "DeleteTempFiles -> onHandleWork start");
        }

        // Any exception is printed and swallowed so the work still finishes. An exception in the
        // legacy pass also skips the tmpDir pass.
        try {

            deleteOldFiles(getApplicationContext());

            deleteTempFiles();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppFlags.debug) {
            Log.v("VOICE_CHANGER", "DeleteTempFiles -> onHandleWork finish");
        }
    }

    @SuppressLint("NewApi")
    public static void scheduleDeletion(Context context) {
        Calendar calendar = Calendar.getInstance();
        // 720000 fits in an int, so the cast keeps the value.
        calendar.add(Calendar.MILLISECOND, (int)DELAY);

        Intent intent = new Intent(context, DeleteTempFilesReceiver.class);

        // Unique category so that each scheduled intent is distinct
        intent.addCategory ("unique:" + calendar.getTimeInMillis());

        // FLAG_CANCEL_CURRENT cancels only a pending intent whose intent matches this one. The
        // time-stamped category keeps earlier alarms set unless two calls land on the same
        // millisecond.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // setExact exists only from API 19, so older releases fall back to set.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // RTC_WAKEUP reads the Calendar's wall-clock time and wakes the device when the alarm
            // fires.
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
        else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

        if (AppFlags.debug) {
            java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
            // The date uses the locale's date format, and the time is appended as 24-hour
            // HH:MM:SS.
            Log.v("VOICE_CHANGER", "DeleteTempFiles -> Schedule DeleteTempFilesJobIntentService execution: " + dateFormat.format(calendar.getTime()) + String.format(" %02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
        }
    }
}

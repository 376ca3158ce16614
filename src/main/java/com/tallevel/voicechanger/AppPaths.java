/*
 * Computes and holds, in static fields, every file-system location the app uses, and moves data
 * left in older external-storage folders into the current temporary directory. initPaths fills the
 * saved audio and video directories from the filepaths XML resource and derives the working files
 * inside tmpDir. Those fields stay null until it has run, so it must come before startTransfer,
 * CleanupTask or any other reader of them. TransferCallback.startTransfer decides whether a move
 * is needed and hands the work to CleanupTask, which reports back through the callback.
 * getShareUri turns a file into a Uri that other apps can open.
 */
package com.tallevel.voicechanger;

import android.Manifest;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.commonsware.cwac.provider.StreamProvider;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;

public class AppPaths {
    /**
     * Old data location checked by startTransfer; unlike the fields set in initPaths, it is fixed
     * at class load from the external storage root.
     */
    public static String appDataDir = new File(Environment.getExternalStorageDirectory(), "com.tallevel.voicechanger").getAbsolutePath();
    public static String audioDir;
    public static String videoDir;
    public static String legacyTmpDir = new File(new File(Environment.getExternalStorageDirectory(), "VoiceChangerWE"), ".tmp").getAbsolutePath();
    public static String tmpDir;
    public static String recordWavPath;
    public static String importTmpPath;
    public static String tmpWavPath;
    public static String voiceWavPath;
    public static String record2WavPath;
    public static String voiceMp3Path;
    public static String frameJpgPath;
    public static String frameTmpPath;
    /**
     * Names matching this pattern, such as voice-changer-01.mp3, are the saved recordings that
     * CleanupTask keeps in an old directory; everything else there is deleted.
     */
    public static String recordingFilePattern = "voice-changer-.*\\.mp3";
    public static String rawMp3Name = "voice_changer_r.mp3";
    public static String normalMp3Name = "voice_changer_n.mp3";

    public static void initPaths(Context context) {
        // Walks the XML event stream one event at a time; only external-path start tags are read,
        // and each tag's path attribute is resolved against the external storage root.
        XmlResourceParser parser = context.getResources().getXml(R.xml.filepaths);
        try {
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG
                        && "external-path".equals(parser.getName())) {
                    String path = new File(Environment.getExternalStorageDirectory(), parser.getAttributeValue(null, "path")).getAbsolutePath();
                    // A tag without a name attribute makes this switch throw on null, which lands
                    // in the catch; names other than the two cases are ignored.
                    switch (parser.getAttributeValue(null, "name")) {
                        case "saved_audio":
                            audioDir = path;
                            break;
                        case "saved_video":
                            videoDir = path;
                            break;
                    }
                }

                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any parse failure replaces both directories with these defaults, even a directory
            // already set from an earlier tag.
            audioDir = new File(Environment.getExternalStorageDirectory(), "VoiceChangerWithEffects/audio").getAbsolutePath();
            videoDir = new File(Environment.getExternalStorageDirectory(), "VoiceChangerWithEffects/video").getAbsolutePath();
        }
        parser.close();

        // Working files live under a .tmp folder in the app-specific external files directory
        // rather than the shared root; CleanupTask sets the no-media flag on that folder.
        tmpDir = new File(context.getExternalFilesDir(null), ".tmp").getAbsolutePath();
        recordWavPath = new File(tmpDir, "record.wav").getAbsolutePath();
        importTmpPath = new File(tmpDir, "import.tmp").getAbsolutePath();
        tmpWavPath = new File(tmpDir, "tmp.wav").getAbsolutePath();
        record2WavPath = new File(tmpDir, "record2.wav").getAbsolutePath();
        voiceWavPath = new File(tmpDir, "voice.wav").getAbsolutePath();
        voiceMp3Path = new File(tmpDir, "voice.mp3").getAbsolutePath();
        frameJpgPath = new File(tmpDir, "frame.jpg").getAbsolutePath();
        frameTmpPath = new File(tmpDir, "frame.tmp").getAbsolutePath();
    }

    public static Uri getShareUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = StreamProvider.getUriForFile(getFileProviderAuthority(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * This authority has to match the one the provider is registered under, or getUriForFile
     * cannot resolve the file.
     */
    public static String getFileProviderAuthority() {
        return "com.tallevel.voicechanger.fileprovider";
    }

    /**
     * Subclasses supply the callbacks. startTransfer runs on the calling thread; when a move is
     * needed, CleanupTask calls onStarted before the background work and onSuccess then onFinished
     * after it.
     */
    public static abstract class TransferCallback {

        public void startTransfer(Context context) {
            File source = null;
            File tmpDirectory;
            boolean hasWritePermission = lib.common.permissions.runtime.helper.PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWritePermission) {
                // Check in order:
                // 1. If the tmp directory exists => nothing is transferred, so no "onStarted()"
                // 2. Else, check for the legacy directory, then for the old data dir.
                //    The first one found is cleaned up and its recording moved to the tmp directory
                // 3. If all the checks above fail, no data transfer is needed
                tmpDirectory = new File(tmpDir);
                // If tmpDir already exists the move was done before, so source stays null and the
                // method just finishes.
                if (!tmpDirectory.exists()) {
                    // Order matters: the legacy folder wins over the old data dir when both exist,
                    // and only one source is moved per call.
                    File[] sourceDirectories = {new File(legacyTmpDir), new File(appDataDir)};
                    for (File directory : sourceDirectories) {
                        if (directory.exists() && directory.isDirectory()) {
                            source = directory;
                            break;
                        }
                    }

                }
            } else {
                // Without write permission the old folders are left untouched and source stays
                // null.
                tmpDirectory = null;
            }
            // Reached with no source in three cases: missing permission, an existing tmpDir or no
            // old folder. onFinished then runs at once, and onStarted and onSuccess never run.
            if (source == null) {
                onFinished();
                return;
            }

            // Argument order is destination then source, which is how CleanupTask.doInBackground
            // reads its params.
            new CleanupTask(this, context).execute(tmpDirectory, source);
        }

        protected abstract void onFinished(); // Always called

        protected abstract void onSuccess(); // Called only if cleanup was executed

        /**
         * Called on the main thread from CleanupTask.onPreExecute, and only when a source folder
         * was found.
         */
        protected abstract void onStarted();
    }
}

/*
 * Lets the user pick one audio or video file and hands its Uri back to the caller as this
 * activity's result. The open-file button starts the system document picker on KitKat and later,
 * or the bundled FilePickerActivity on older releases, both for a result. onActivityResult
 * forwards the chosen Uri and closes the screen. The unlock button asks for storage write
 * permission through PermissionHelper, and permission replies are routed back to that helper. The
 * helper is built in onCreate, so it must exist before any click arrives.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.activities.base.BaseActivity;

import java.util.ArrayList;

import lib.common.permissions.runtime.helper.PermissionHelper;

public class AudioFilePickerActivity extends BaseActivity {
    /**
     * Passed to the system picker as the allowed MIME types. It includes several video containers,
     * such as mp4 and quicktime, so those files can be chosen as well.
     */
    public static final ArrayList<String> AUDIO_MIME_TYPES;
    /**
     * Extensions the older file picker is told to show. They travel as an intent extra and are
     * read back by FilePickerActivity.getFragment.
     */
    public static final ArrayList<String> FILE_EXTENSIONS;
    /**
     * Created in onCreate. Both onClick and onRequestPermissionsResult use it, so they depend on
     * onCreate having run first.
     */
    protected PermissionHelper permissionHelper;

    static {
        AUDIO_MIME_TYPES = new ArrayList<>();
        AUDIO_MIME_TYPES.add("audio/*");
        AUDIO_MIME_TYPES.add("audio/wav");
        AUDIO_MIME_TYPES.add("audio/x-wav");
        AUDIO_MIME_TYPES.add("audio/mpeg");
        AUDIO_MIME_TYPES.add("audio/mp4");
        AUDIO_MIME_TYPES.add("audio/ac3");
        AUDIO_MIME_TYPES.add("audio/aac");
        AUDIO_MIME_TYPES.add("audio/mp4a-latm");
        AUDIO_MIME_TYPES.add("audio/x-aac");
        AUDIO_MIME_TYPES.add("audio/aacp");
        AUDIO_MIME_TYPES.add("audio/3gp");
        AUDIO_MIME_TYPES.add("audio/3gpp");
        AUDIO_MIME_TYPES.add("audio/3gpp2");
        AUDIO_MIME_TYPES.add("audio/flac");
        AUDIO_MIME_TYPES.add("audio/3ga");
        AUDIO_MIME_TYPES.add("audio/amr");
        AUDIO_MIME_TYPES.add("audio/ogg");
        AUDIO_MIME_TYPES.add("application/ogg");
        AUDIO_MIME_TYPES.add("application/x-ogg");
        AUDIO_MIME_TYPES.add("audio/x-ms-wma");
        AUDIO_MIME_TYPES.add("audio/opus");
        AUDIO_MIME_TYPES.add("video/quicktime");
        AUDIO_MIME_TYPES.add("video/3gp");
        AUDIO_MIME_TYPES.add("video/3gpp");
        AUDIO_MIME_TYPES.add("video/mp4");
        FILE_EXTENSIONS = new ArrayList<>();
        FILE_EXTENSIONS.add("wav");
        FILE_EXTENSIONS.add("mp3");
        FILE_EXTENSIONS.add("m4a");
        FILE_EXTENSIONS.add("m4b");
        FILE_EXTENSIONS.add("m4p");
        FILE_EXTENSIONS.add("m4v");
        FILE_EXTENSIONS.add("m4r");
        FILE_EXTENSIONS.add("3gp");
        FILE_EXTENSIONS.add("3gpp");
        FILE_EXTENSIONS.add("mp4");
        FILE_EXTENSIONS.add("aac");
        FILE_EXTENSIONS.add("flac");
        FILE_EXTENSIONS.add("mov");
        FILE_EXTENSIONS.add("3ga");
        FILE_EXTENSIONS.add("amr");
        FILE_EXTENSIONS.add("ogg");
        FILE_EXTENSIONS.add("oga");
        FILE_EXTENSIONS.add("opus");
        FILE_EXTENSIONS.add("wma");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent returnIntent = new Intent();
            returnIntent.setData(data.getData());
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_file_button:
                Intent intent;
                // The document picker needs API 19. Below that, the library picker is started at
                // the external storage root, in files-only mode, with single choice and no folder
                // creation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    // The wildcard type together with the MIME-type array extra lets the picker
                    // accept every listed type at once, which a single setType value cannot
                    // express.
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.MIME_TYPES", AUDIO_MIME_TYPES.toArray(new String[0]));
                    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                } else {
                    intent = new Intent(this, FilePickerActivity.class);
                    intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                    intent.putExtra("nononsense.intent.MODE", FilePickerActivity.MODE_FILE);
                    intent.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
                    intent.putExtra("com.tallevel.nononsense.intent.EXTENSIONS", FILE_EXTENSIONS);
                }
                startActivityForResult(intent, 200);
                return;
            case R.id.unlock_button:
                // The rationale text is the storage rationale string with the app name filled into
                // its placeholder. The request's action is a StoragePermissionListener.
                PermissionHelper.PermissionRequest unlockRequest = new PermissionHelper.PermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE");
                unlockRequest.setMessage(String.format(getString(R.string.permission_rationale_storage), getString(R.string.app_name)));
                unlockRequest.setAction(new StoragePermissionListener(this));
                this.permissionHelper.request(this, unlockRequest);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving by back, or without picking anything, reports a cancellation
        // to the caller.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_audio_file_picker);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.permissionHelper = new PermissionHelper(R.string.permission_denied);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the reply lets the helper match it to the request it made earlier in onClick.
        this.permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

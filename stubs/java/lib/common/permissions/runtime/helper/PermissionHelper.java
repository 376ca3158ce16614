/*
 * Stand-in for the runtime-permission helper library the app was built with (not served): checks
 * permissions through the framework, shows the request's message first where one is given, asks
 * for the permission and runs the request's action once it is granted.
 */
package lib.common.permissions.runtime.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class PermissionHelper {
    private static final int REQUEST_CODE = 4711;

    private final View snackbarView;
    private final int deniedMessageResId;
    private PermissionRequest pending;

    public PermissionHelper(int deniedMessageResId) {
        this(null, deniedMessageResId);
    }

    public PermissionHelper(View snackbarView, int deniedMessageResId) {
        this.snackbarView = snackbarView;
        this.deniedMessageResId = deniedMessageResId;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(final Activity activity, final PermissionRequest request) {
        if (hasPermission(activity, request.permission)) {
            request.run();
            return;
        }
        pending = request;
        if (request.message == null) {
            ActivityCompat.requestPermissions(activity, new String[]{request.permission}, REQUEST_CODE);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(request.message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, new String[]{request.permission}, REQUEST_CODE);
                    }
                })
                .show()
                .getButton(request.buttonType).requestFocus();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionRequest request = pending;
        pending = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            request.run();
        } else if (snackbarView != null) {
            Snackbar.make(snackbarView, deniedMessageResId, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, deniedMessageResId, Toast.LENGTH_LONG).show();
        }
    }

    /** Touches need no handling here: the denied message goes away by itself. */
    public void handleTouchEvent(MotionEvent event) {
    }

    public static class PermissionRequest {
        private final String permission;
        private String message;
        private int buttonType = DialogInterface.BUTTON_POSITIVE;
        private Runnable action;

        public PermissionRequest(String permission) {
            this.permission = permission;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /** The button of the message dialog that has the focus. */
        public void setButtonType(int buttonType) {
            this.buttonType = buttonType;
        }

        /** Runs once the permission is granted. */
        public void setAction(Runnable action) {
            this.action = action;
        }

        void run() {
            if (action != null) {
                action.run();
            }
        }
    }
}

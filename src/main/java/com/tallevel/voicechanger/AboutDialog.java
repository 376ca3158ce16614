/*
 * Builds and shows a cancellable About dialog. It inflates the about layout, titles it with the
 * app name and the installed version, hides the layout's name and company views, and fills the
 * credits view with HTML rendered through HtmlUtils.fromHtml. The dialog closes from its OK
 * button, a back press or a touch outside.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.specialeffects.voicechanger.R;

import lib.common.util.text.html.HtmlUtils;

public class AboutDialog {
    /**
     * Shows the About dialog
     * @param act input Activity
     */
    public static void showAboutDialog(Activity act){
        // A temporary LinearLayout is passed as the parent only so the root's layout params
        // resolve; attachToRoot is false because the dialog attaches the view itself through
        // setView.
        View dialogView = LayoutInflater.from(act).inflate(R.layout.dialog_about, new LinearLayout(act), false);

        String versionName = "";
        try {
            // Debug builds get a "d" suffix, so a version name of 3.6.1 shows as 3.6.1d. If the
            // package lookup throws, versionName stays empty and the title ends in a bare " v".
            versionName = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName + (AppFlags.debug ? "d" : "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder adb = new AlertDialog.Builder(act);
        adb.setView(dialogView);
        adb.setIcon(R.drawable.ic_launcher);
        adb.setTitle(act.getString(R.string.app_name) + " v" + versionName);
        adb.setCancelable(true);
        adb.setPositiveButton(android.R.string.ok, new ClickDismissListener());
        Dialog dialog = adb.create();
        // This option lives on the created Dialog rather than the builder, so it has to follow
        // create().
        dialog.setCanceledOnTouchOutside(true);

        //show credits
        String credits = "";
        credits += "Developed by<br/>";
        credits += "<b>Acme Dev Team</b><br />";
        credits += "<br />";
        credits += "Design<br />";
        credits += "Graphics<br />";
        credits += "Programming<br />";
        credits += "<b>John Roe</b><br />";
        credits += "<br />";
        credits += "Quality Assurance<br />";
        credits += "<b>Jane Doe</b><br />";
        credits += "<br />";
        credits += "Powered by<br />";
        credits += "<b>FMOD Studio by Firelight Technologies</b><br />";

        dialogView.findViewById(R.id.app_name).setVisibility(View.GONE);
        dialogView.findViewById(R.id.company_name).setVisibility(View.GONE);
        TextView txtCredits = dialogView.findViewById(R.id.credits);
        // The credits string holds br and b tags, so it has to be parsed as HTML rather than set
        // as plain text.
        txtCredits.setText(HtmlUtils.fromHtml(credits));

        dialog.show();
    }
}

/*
 * Detects an app update by comparing the installed version code with the one last stored in the
 * "versionmanager" preferences. On an increase it shows an HTML changelog dialog, stores the new
 * code, then notifies a listener. Callers supply the changelog entries through ChangelogProvider
 * and react to the change through OnVersionChangedListener. isFirstLaunch reads the same stored
 * key to tell whether any version was ever recorded.
 */
package com.tallevel.voicechanger.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.tallevel.voicechanger.ChangelogProvider.ChangelogEntry;
import com.specialeffects.voicechanger.R;

import java.util.ArrayList;

import lib.common.util.text.html.HtmlUtils;

public class VersionManager {
	
	/*********************************************************/
	/*				          Interfaces					 */	
	/*********************************************************/
    public interface OnVersionChangedListener{
		public void onVersionChanged(int oldVersion, int newVersion);
	}

	public interface ChangelogProvider{
        /**
         * Receives the previous and current version codes so that entries between them can be
         * returned; returning null or an empty list shows no dialog.
         */
        public ArrayList<ChangelogEntry> getChangelogEntries(Context context, int oldVersion,
                                                             int newVersion);
	}
	
	/*********************************************************/
	/*				          Utils 						     */	
	/*********************************************************/
	
    /**
     * Compare the last saved version and the current version.
     * If the current one is newer,
     * the changelog is displayed and the onVersionChangedListener is called
     *
     * @param changelogProvider   Return the changelog to display to the user if the version changed
     * @param onVersionChangedListener Called if the version changed
     * @return true if the changelog was displayed
     */
    public static boolean checkAndShowChangelog(Context context, ChangelogProvider changelogProvider, OnVersionChangedListener onVersionChangedListener){
        boolean result = false;
        // Defaults to 0 when nothing is stored, so any positive version code counts as new on the
        // first run.
        int lastVersion = getPreferences(context).getInt("vu_current_version", 0);
        int newVersion = getVersionCode(context);
        // Only an increase counts; an equal or lower code, such as after a downgrade, changes
        // nothing and returns false.
        if (newVersion>lastVersion){
            if (changelogProvider != null){
                result = showChangelog(context,  changelogProvider, lastVersion, newVersion);
            }
            // The dialog is already showing when this runs, and the code is stored before the
            // listener runs; commit() writes synchronously, so the listener sees the new value
            // saved.
            getPreferences(context).edit().putInt("vu_current_version", newVersion).commit();
            if (onVersionChangedListener != null){
                onVersionChangedListener.onVersionChanged(lastVersion, newVersion);
            }
        }
        return result;
    }
	
	public static boolean isFirstLaunch(Context context){
		// Uses -1 as the default, unlike the 0 used above, so only a missing key counts as a first
		// launch; once checkAndShowChangelog has stored a version, this returns false.
		return getPreferences(context).getInt("vu_current_version", -1) == -1;
	}
	
	/*********************************************************/
	/*				          Private						 */	
	/*********************************************************/
	
	private static SharedPreferences getPreferences(Context context){
		return context.getSharedPreferences("versionmanager", Context.MODE_PRIVATE);
	}
	
	public static int getVersionCode(Context context) {
        try{
	        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }catch(PackageManager.NameNotFoundException ne){
        	// A missing package gives 0, which never exceeds the stored or default version, so no
        	// changelog is shown.
        	return 0;
        }
    }
	
	/**
	 * @return true if a change log is displayed
	 */
    private static boolean showChangelog(Context context, ChangelogProvider changelogProvider, int oldVersion, int newVersion){
        boolean result = false;
        ArrayList<ChangelogEntry> entries = changelogProvider.getChangelogEntries(context, oldVersion, newVersion);

        if (entries != null) {
            String changelog = "";
            // Builds HTML such as "<b>v1.2:</b><br /><br />&#8226; change", with blank lines
            // between changes and between versions.
            for (int i=0; i<entries.size(); i++){
                changelog += (i>0) ? "<br /><br />" : "";
                changelog += "<b>v" + entries.get(i).getVersionName() + ":</b><br /><br />";
                for (int j=0; j<entries.get(i).getChanges().length; j++){
                    changelog += (j>0) ? "<br /><br />" : "";
                    changelog += "&#8226; " + entries.get(i).getChanges()[j];
                }
            }
            // An empty list yields an empty string and no dialog; an entry with no changes still
            // adds its version header, so the dialog appears.
            if (!changelog.isEmpty()) {
                result = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(R.string.changelog_dialog_title);
                builder.setMessage(HtmlUtils.fromHtml(changelog));
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new DismissClickListener());
                builder.create().show();
            }
        }
        return result;
    }
}

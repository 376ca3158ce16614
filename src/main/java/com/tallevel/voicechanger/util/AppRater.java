/*
 * Decides when to show a rate-the-app prompt, using counters in the private "apprater" preferences
 * file. incrementLaunchCount records launches and the first-launch time, shouldShowRatePrompt
 * checks them, and showRateDialog displays the prompt. The prompt's buttons either open a store
 * and stop prompting or postpone it. Once the don't-show flag is set, counting stops and
 * shouldShowRatePrompt returns false from then on.
 */
package com.tallevel.voicechanger.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.specialeffects.voicechanger.R;

public class AppRater {

	public static String getRateMessage(Context context)
	{
		return String.format(context.getString(R.string.rateMessage), context.getString(R.string.app_name));
	}
	
	private static final String KEY_DONT_SHOW = "dontshowagain";

    private static final String KEY_LAUNCH_COUNT = "launch_count";

    private static final String KEY_DATE_FIRST_LAUNCH = "date_firstlaunch";

    private static final String KEY_SHOWN = "shown";

    public static void incrementLaunchCount(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Nothing is counted after the user opts out.
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAUNCH_COUNT, prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1);
        // The first-launch time is written only when none is stored; resetFirstLaunchDate can
        // later overwrite it.
        if (prefs.getLong(KEY_DATE_FIRST_LAUNCH, 0) == 0) {

            editor.putLong(KEY_DATE_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.commit();
    }

    public static void disableRatePrompt(Context context)
    {
    	SharedPreferences.Editor editor = getPreferences(context).edit();
    	editor.putBoolean(KEY_DONT_SHOW, true);
    	editor.commit();
    }
    
    public static void openStoreAndDisableRatePrompt(Context context)
    {
    	AppHelper.openFirstAvailableStoreUrl(context);
    	
    	SharedPreferences.Editor editor = getPreferences(context).edit();
    	editor.putBoolean(KEY_DONT_SHOW, true);
    	editor.commit();    	
    }
    
    public static void resetFirstLaunchDate(Context context)
    {
    	// Restarting the clock postpones the prompt by another two days; the launch count is left
    	// as is.
    	Long date_firstLaunch = System.currentTimeMillis();
    	
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(KEY_DATE_FIRST_LAUNCH, date_firstLaunch);
        editor.commit();    	
    }
    
    public static boolean wasShown(Context context)
    {
    	return getPreferences(context).getBoolean(KEY_SHOWN, false);
    }
    
    public static boolean shouldShowRatePrompt(Context context) 
    {
        SharedPreferences prefs = getPreferences(context);
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) { return false; }
    	
        long launch_count = prefs.getLong(KEY_LAUNCH_COUNT, 0);
        Long date_firstLaunch = prefs.getLong(KEY_DATE_FIRST_LAUNCH, 0);
        // With no recorded first launch, the window starts now, so the time check below cannot
        // pass in this call.
        if (date_firstLaunch == 0) 
        {
            date_firstLaunch = System.currentTimeMillis();
        }

        // Wait for 7 launches and two days after the first launch
        if (launch_count >= 7) 
        {
            // 172800000 ms is 48 hours; e.g. with 7 launches and a first launch at time T, this
            // returns true from T + 172800000 on.
            if (System.currentTimeMillis() >= date_firstLaunch + 172800000L) 
            {
                return true;
            }
        }
    	
        return false;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
    }
    
    @SuppressLint("NewApi")
	public static void showRateDialog(Context context, DialogInterface.OnDismissListener listener) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	
    	View dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);
    	CheckBox checkBox = dialogContent.findViewById(R.id.checkbox);
    	
    	builder.setTitle(R.string.app_name);
    	builder.setIcon(R.drawable.ic_launcher);
    	// Back presses and outside taps do not close the prompt, so it closes through its buttons,
    	// whose handlers update the preferences.
    	builder.setCancelable(false);
    	builder.setMessage(AppRater.getRateMessage(context));
    	builder.setView(dialogContent);
    	builder.setPositiveButton(R.string.rateNow, new RateNowClickListener(context));
    	// Later with the checkbox ticked stops all future prompts; unticked, it restarts the
    	// two-day wait but keeps the launch count.
    	builder.setNegativeButton(R.string.later, new RateCheckboxClickListener(checkBox, context));

        Dialog rateDialog = builder.create();
        
        if (listener != null)
        {
        	rateDialog.setOnDismissListener(listener);
        }
        
        rateDialog.show();
        
        // The shown flag is written only here and read only by wasShown; shouldShowRatePrompt
        // ignores it.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(KEY_SHOWN, true);
    	editor.commit();
    }
}

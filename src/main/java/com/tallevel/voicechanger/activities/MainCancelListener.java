/*
 * When a dialog is cancelled, clears the queued actions, stops the audio service and cancels any
 * import, count, speech-writing or cleanup work that is still running.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.tallevel.voicechanger.services.FMODService;

class MainCancelListener implements DialogInterface.OnCancelListener
{
	final MainActivity activity;
	
	MainCancelListener(final MainActivity act)
	{
		activity = act;
	}
	
	public void onCancel(final DialogInterface arg0)
	{
        activity.nextAction = 0;
        activity.pendingAction = 0;
        activity.stopService(new Intent(activity, FMODService.class));
        // Each task reference is nulled after cancel so later code sees no running task;
        // cancel(true) also allows the worker thread to be interrupted.
        if (activity.importTask != null && !activity.importTask.isCancelled())
        {
            activity.importTask.cancel(true);
            activity.importTask = null;
        }
        if (activity.countTask != null && !activity.countTask.isCancelled()) {
            activity.countTask.cancel(true);
            activity.countTask = null;
        }
        // The speech writer is cancelled and shut down, but its reference is kept.
        if (activity.ttsWriter != null)
        {
            activity.ttsWriter.cancel();
            activity.ttsWriter.shutdown();
        }
        if (activity.cleanupTask != null && !activity.cleanupTask.isCancelled())
        {
            activity.cleanupTask.cancel(true);
            activity.cleanupTask = null;
        }
	}
}

/*
 * Robolectric tests for clearing old temporary recordings. One runs the service's work handler
 * directly on files aged on either side of a twelve-minute limit. The other follows
 * scheduleDeletion through an AlarmManager alarm to DeleteTempFilesReceiver and on to the
 * JobScheduler job that runs the service. That second test first clears the support library's
 * cached enqueuers and all pending jobs, so the job it finds was enqueued during this run.
 */
package com.tallevel.voicechanger.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.receivers.DeleteTempFilesReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeleteTempFilesJobIntentServiceTest {

    @Test
    public void jobDeletesOnlyRecordingsOlderThanTwelveMinutes() throws Exception {
        File tmpDir = new File(AppPaths.tmpDir);
        tmpDir.mkdirs();
        File old = new File(tmpDir, "voice-changer-old.mp3");
        File recent = new File(tmpDir, "voice-changer-recent.mp3");
        old.createNewFile();
        recent.createNewFile();
        // 13 × 60 × 1000 = 780000 ms and 11 × 60 × 1000 = 660000 ms put the two files one minute
        // on either side of the 720000 ms limit.
        old.setLastModified(System.currentTimeMillis() - 13 * 60 * 1000);
        recent.setLastModified(System.currentTimeMillis() - 11 * 60 * 1000);

        // Calling onHandleWork on a created service runs the deletion synchronously, without any
        // scheduler involved.
        Robolectric.buildService(DeleteTempFilesJobIntentService.class).create().get().onHandleWork(new Intent());

        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void scheduledAlarmReachesTheReceiverWhichEnqueuesTheJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // JobIntentService caches its enqueuer (and the JobScheduler of the first application) in a
        // static map; a new process starts without it, but Robolectric keeps statics between tests.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is not public, so reflection must be allowed to access it before its static
        // value is read.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        long now = System.currentTimeMillis();

        DeleteTempFilesJobIntentService.scheduleDeletion(app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm must fire about 720000 ms after now, with 5000 ms allowed for the time the
        // calls take.
        assertEquals(12 * 60 * 1000, alarm.getTriggerAtMs() - now, 5000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DeleteTempFilesReceiver.class.getName(), intent.getComponent().getClassName());

        // Firing the alarm delivers the saved broadcast to the receiver; idling lets the receiver
        // run and enqueue the work.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // 1000 is the job id the enqueued work is expected to use, and the job must target this
        // service.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000);
        assertNotNull(job);
        assertEquals(new ComponentName(app, DeleteTempFilesJobIntentService.class), job.getService());
    }
}

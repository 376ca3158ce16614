/*
 * Robolectric tests for the video screen, each run against one activity built in setUp from an
 * intent that carries the path of a small file in AppPaths.videoDir. They drive the player through
 * ShadowVideoView callbacks and trigger the share and delete menu actions through the activity
 * shadow. They then check the play button's visibility, the chooser intent that was sent, and the
 * file's removal after the delete is confirmed.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private File video;
    private VideoActivity activity;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        video = new File(AppPaths.videoDir, "video-test.mp4");
        video.getParentFile().mkdirs();
        // Eight bytes give an existing, non-empty file at the path the activity is started with.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ImagePickerActivityTest.startShareProvider();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("extra.VideoActivity.VideoPath", video.getPath());
        activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    @Test
    public void playsAndReplaysFromTheButton() {
        ShadowVideoView player = shadowOf(activity.videoView);
        assertEquals(video.getPath(), player.getVideoPath());
        // The shadow never prepares on its own, so the test calls the prepared listener that the
        // activity registered.
        player.getOnPreparedListener().onPrepared(null);
        // VideoView hands its player to the controller once the player exists; the shadow has none.
        activity.mediaController.setMediaPlayer(activity.videoView);

        activity.playButton.performClick();
        // The click must start playback and hide the button; the completion callback must bring
        // the button back for a replay.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.GONE, activity.playButton.getVisibility());

        player.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
    }

    @Test
    public void shareSendsTheVideoAsMp4() {
        shadowOf(activity).clickMenuItem(R.id.share_video_action);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        // The stream must be the same share URI that AppPaths builds for the file, sent inside an
        // ACTION_CHOOSER intent.
        assertEquals(AppPaths.getShareUri(activity, video), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAfterConfirmRemovesTheVideoAndCloses() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.delete_video_action);
        // Choosing delete only asks for confirmation; the file stays until the positive button is
        // pressed.
        assertTrue(video.exists());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Polls until the activity finishes instead of asserting right after the click, so the
        // delete and the finish need not complete within the click itself.
        ImagePickerActivityTest.waitFor(activity::isFinishing);
        assertFalse(video.exists());
    }
}

/*
 * Tests the screen that picks the image used as a video frame. The image can come from a gallery
 * content URI, an http URL served by a local server or the camera, or the screen can return the
 * bundled default frame. On success the screen finishes with RESULT_OK and the share URI of
 * frameJpgPath, with picked pictures scaled to 320 pixels wide. An unreadable URI shows an error
 * dialog and keeps the screen open; without a camera the camera button is hidden, and without
 * storage permission the screen closes. setUp grants storage, creates the temp folder and starts
 * the share provider before any test calls open. waitFor polls with real sleeps, because the
 * result does not arrive after a single looper idle.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.commonsware.cwac.provider.StreamProvider;
import com.sun.net.httpserver.HttpServer;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    /**
     * The screen under test, set by open and read by pickFromGallery and assertFrameReturned.
     */
    private ImagePickerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Storage permission is granted up front because the screen finishes at once without it,
        // as the last test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picker opens once a recording was made, which leaves the temp folder in place.
        new File(AppPaths.tmpDir).mkdirs();
        startShareProvider();
    }

    /** The phone creates the share-URI provider at start. */
    static void startShareProvider() throws Exception {
        // The provider has to exist so the URIs from AppPaths.getShareUri can be opened by the
        // screen and compared by the assertions.
        Robolectric.buildContentProvider(StreamProvider.class).create();
    }

    private void open(boolean camera) {
        // The camera feature is set before the screen is built, so the screen sees the chosen
        // value when it sets up its buttons.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        activity = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
    }

    @Test
    public void galleryContentUriGivesScaledFrame() throws Exception {
        open(false);
        // The gallery serves its picture under a content URI of its own.
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // A 1280 by 960 source has to be scaled down by a factor of four to reach the 320-pixel
        // width that assertFrameReturned expects.
        final byte[] body = png(1280, 960);
        // Robolectric's resolver returns a fresh stream of these bytes whenever this URI is
        // opened, so no media provider is needed.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(body));

        pickFromGallery(picked);

        assertFrameReturned();
    }

    @Test
    public void galleryHttpUrlIsDownloadedThenScaled() throws Exception {
        open(false);
        final byte[] body = png(1280, 960);
        // Port 0 lets the system pick a free loopback port, which is read back from getAddress to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/photo.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            pickFromGallery(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png"));
            assertFrameReturned();
            // The download passes through frameTmpPath, and that file must be gone once the frame
            // has been made.
            assertFalse(new File(AppPaths.frameTmpPath).exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cameraPhotoIsScaled() throws Exception {
        open(true);
        activity.findViewById(R.id.camera_button).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent must direct the camera to the share URI of frameTmpPath, because that
        // is where the screen later reads the photo.
        assertEquals(AppPaths.getShareUri(activity, new File(AppPaths.frameTmpPath)), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera app writes its photo to the given output.
        Files.write(new File(AppPaths.frameTmpPath).toPath(), png(1280, 960));

        // The result carries no data, so the screen has to read the photo from the output file
        // rather than from the intent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertFrameReturned();
        assertFalse(new File(AppPaths.frameTmpPath).exists());
    }

    @Test
    public void defaultFrameIsReturned() throws Exception {
        open(false);
        activity.findViewById(R.id.default_frame_button).performClick();

        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        try (InputStream frame = activity.getResources().openRawResource(R.raw.frame)) {
            // The buffer is sized from available(), and the read count check confirms the whole
            // resource went into it before the bytes are compared.
            byte[] expected = new byte[frame.available()];
            assertEquals(expected.length, frame.read(expected));
            assertArrayEquals(expected, Files.readAllBytes(new File(AppPaths.frameJpgPath).toPath()));
        }
    }

    @Test
    public void unreadableUriShowsErrorDialog() throws Exception {
        open(false);
        // A share URI for a file that is never created in audioDir, so opening it fails.
        pickFromGallery(AppPaths.getShareUri(activity, new File(AppPaths.audioDir, "missing.png")));

        // The wait is for the support AlertDialog specifically, so any earlier dialog of another
        // kind does not end it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.msg_error), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The screen stays open after the error, so another picture can still be picked.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutCameraTheCameraButtonHidesAndWithoutStorageTheScreenCloses() {
        open(false);
        assertEquals(View.GONE, activity.findViewById(R.id.camera_container).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second instance, built after storage is denied, finishes during setup.
        assertTrue(Robolectric.buildActivity(ImagePickerActivity.class).setup().get().isFinishing());
    }

    private void pickFromGallery(Uri picked) {
        activity.findViewById(R.id.gallery_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick intent with RESULT_OK and the picked URI as its data, as the gallery
        // would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private void assertFrameReturned() throws Exception {
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File frame = new File(AppPaths.frameJpgPath);
        assertEquals(AppPaths.getShareUri(activity, frame), shadowOf(activity).getResultIntent().getData());
        // Only the width is checked: 320 pixels from the 1280-pixel source.
        assertEquals(320, ImageIO.read(frame).getWidth());
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of an idle plus a 10 ms sleep, about ten seconds in all, then a last
        // check fails with "timed out" if the condition still does not hold.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            // Draws one diagonal line so the PNG is not blank; y = x * height / width stays inside
            // the image, for example x = 1279 in 1280 by 960 gives y = 959.
            image.setRGB(x, x * height / width, 0xff8800);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

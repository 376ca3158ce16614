/*
 * Robolectric tests of the main screen's navigation drawer. startMainDrawer starts MainActivity,
 * answers the consent dialog and returns the drawer menu. Each test then fires items with
 * performIdentifierAction and checks the dialogs, started intents and toasts that follow. The
 * feedback result depends on what the package manager can resolve, and the promo depends on an
 * image file and a countdown kept by VoiceToonerPromo.
 */
package com.tallevel.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.specialeffects.voicechanger.R;
import com.squareup.picasso.PicassoProvider;
import com.tallevel.voicechanger.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DrawerItemsTest {

    /** Starts the main screen, answers the consent question and returns the drawer's menu. */
    private static Menu startMainDrawer(MainActivity[] main) {
        // The one-element array hands the activity back to the caller alongside the menu.
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs posted startup work so the consent dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button answers the question, and the next idle runs what that click posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((NavigationView) main[0].findViewById(R.id.navigation_view)).getMenu();
    }

    @Test
    public void aboutShareAndFeedbackItems() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity[] main = new MainActivity[1];
        Menu drawer = startMainDrawer(main);

        // About: name and version in the title, credits as HTML
        drawer.performIdentifierAction(R.id.about, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        // The title is read from the appcompat alert title view, so the about dialog is expected
        // to be an appcompat AlertDialog.
        assertEquals("Voice Changer v3.6.1", ((TextView) about.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        CharSequence credits = ((TextView) about.findViewById(R.id.credits)).getText();
        assertTrue(credits.toString().contains("Acme Dev Team"));
        // The credits are parsed HTML: no literal <b> tag remains, and exactly four StyleSpans
        // carry the styling.
        assertFalse(credits.toString().contains("<b>"));
        assertEquals(4, ((Spanned) credits).getSpans(0, credits.length(), StyleSpan.class).length);

        // Invites without Play services fall back to sharing the app
        drawer.performIdentifierAction(R.id.invite_friends, 0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        // Feedback: no email app, so the contact page; with no browser either, a toast
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starts that nothing resolves fail, so only this contact page,
        // registered with a fake browser, can open.
        Intent contact = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/contact"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(contact, browser);
        drawer.performIdentifierAction(R.id.feedback, 0);
        // The email attempt resolves nothing, so the next started activity is the contact page.
        assertEquals(contact.getData(), shadowOf(app).getNextStartedActivity().getData());

        // With the browser gone neither intent resolves and the item falls back to a toast.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(contact, "browser.example");
        drawer.performIdentifierAction(R.id.feedback, 0);
        assertEquals("No email app found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promoShowsOnceItsImageIsPresentAndOpensTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity[] main = new MainActivity[1];
        Menu drawer = startMainDrawer(main);

        // A 4x4 PNG is written where the promo image is expected, before init runs.
        File image = new File(AppPaths.tmpDir, "voicetooner.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric does not create the manifest's providers as a phone does
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallevel.voicechanger.com.squareup.picasso");
        VoiceToonerPromo.init(main[0], true);
        assertTrue(VoiceToonerPromo.isImageReady());

        // The countdown: the main screen's start counted one, the promo is due after four
        for (int i = 0; i < 3; i++) {
            // Each pass checks that the promo is not yet due, then counts one more show down.
            assertFalse(VoiceToonerPromo.shouldShowPromo(app));
            VoiceToonerPromo.decrementShowCount(app);
        }
        assertTrue(VoiceToonerPromo.shouldShowPromo(app));

        drawer.performIdentifierAction(R.id.get_voicetoner, 0);
        AlertDialog promo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        // The promo dialog holds exactly one ImageView in its custom panel.
        assertEquals(1, countImages(promo));
        promo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive click posts before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("market://details?id=com.tallevel.voicetooner", shadowOf(app).getNextStartedActivity().getDataString());
        // After the store opens the promo counts as shown and shouldShowPromo returns false.
        assertTrue(VoiceToonerPromo.isShown(app));
        assertFalse(VoiceToonerPromo.shouldShowPromo(app));
    }

    /**
     * Counts ImageView children directly under the appcompat custom panel, one level deep, and
     * returns 0 when there is no such panel.
     */
    private static int countImages(Dialog dialog) {
        int count = 0;
        android.view.ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        for (int i = 0; custom != null && i < custom.getChildCount(); i++) {
            if (custom.getChildAt(i) instanceof ImageView) count++;
        }
        return count;
    }
}

/*
 * Robolectric tests for ItemChooserDialog, the dialog fragment that the main screen's drawer opens
 * to unlock effects. Each test starts MainActivity, accepts the consent question and opens the
 * chooser from the unlock_effects drawer item. It then follows one path: the initial list and
 * invite count, a rewarded-video offer whose ad cannot load, or five app invitations passed back
 * through GoogleAppInvitesActivity. EffectRepository.getEffects is read as the list of effects
 * still locked.
 */
package com.tallevel.voicechanger.upgrade.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.specialeffects.voicechanger.R;
import com.tallevel.voicechanger.EffectRepository;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.activities.GoogleAppInvitesActivity;
import com.tallevel.voicechanger.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ItemChooserDialogTest {
    private MainActivity main;

    @Before
    public void startMainScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // First start: the consent question, answered "yes"
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ItemChooserDialog openChooserFromDrawer() {
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        // Triggers the drawer's menu item as a tap would, without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.unlock_effects, 0);
        idle();
        // The chooser is found by the fragment tag the main screen uses when it shows the dialog.
        return (ItemChooserDialog) main.getSupportFragmentManager().findFragmentByTag("more_unlock_effects");
    }

    private static void clickOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listsTheFiveLockedEffectsAndTheInvitesLeft() {
        Dialog chooser = openChooserFromDrawer().getDialog();

        // Five rows, one for each effect still locked at the start.
        assertEquals(5, ((LinearLayout) chooser.findViewById(R.id.listContainer)).getChildCount());
        // No rewarded unit is set, so the video offer is hidden
        assertEquals(View.GONE, chooser.findViewById(R.id.confirmOption).getVisibility());
        // The label is compared as full English text, so the check depends on the default strings.
        assertEquals("Invite friends (5 left)", ((TextView) chooser.findViewById(R.id.inviteOption)).getText().toString());
    }

    @Test
    public void rewardedVideoThatCannotLoadShowsTheOfferError() {
        main.getAdManager().setRewardedUnitId("test-rewarded-unit");
        // With a rewarded unit set, OK on the chooser takes the video offer rather than the invite
        // path.
        clickOk(openChooserFromDrawer().getDialog());
        // "The ad might be skipped": go on, the load fails
        clickOk(ShadowDialog.getLatestDialog());

        // The failed load ends in an alert with the err_offerCouldNotBeLoaded text, and all five
        // effects stay locked.
        assertEquals(main.getString(R.string.err_offerCouldNotBeLoaded), message(ShadowDialog.getLatestDialog()));
        assertEquals(5, EffectRepository.getEffects(main).size());
    }

    @Test
    public void fiveInvitesUnlockEveryEffectAndTheChooserListsThem() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        // From here on, the shadow package manager reports this package as installed.
        shadowOf(main.getPackageManager()).installPackage(playServices);

        // Without a rewarded unit, OK leads to GoogleAppInvitesActivity, which the main screen
        // starts for a result.
        clickOk(openChooserFromDrawer().getDialog());
        ShadowActivity.IntentForResult toInvites = shadowOf(main).getNextStartedActivityForResult();
        // The invites screen is built from the exact intent the main screen sent, so it sees the
        // same extras.
        GoogleAppInvitesActivity invites = Robolectric.buildActivity(GoogleAppInvitesActivity.class, toInvites.intent).setup().get();
        Intent sent = new Intent().putExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS", new String[]{"1", "2", "3", "4", "5"});
        // Answers the invite screen's own request with RESULT_OK and five invitation ids, matching
        // the five invites left.
        shadowOf(invites).receiveResult(shadowOf(invites).getNextStartedActivityForResult().intent, Activity.RESULT_OK, sent);
        assertTrue(invites.isFinishing());
        // Hands the invite screen's result back to the main screen, as the system would after that
        // screen finishes.
        shadowOf(main).receiveResult(toInvites.intent, shadowOf(invites).getResultCode(), shadowOf(invites).getResultIntent());
        idle();

        assertTrue(EffectRepository.getEffects(main).isEmpty());
        String newEntries = message(ShadowDialog.getLatestDialog());
        // The latest dialog names the newly unlocked effects; robot and space must both appear,
        // and the full message is printed if either is missing.
        assertTrue(newEntries, newEntries.contains(main.getString(R.string.effect_robot)) && newEntries.contains(main.getString(R.string.effect_space)));

        ((VoiceChangerApplication) main.getApplication()).onCreate();
        // Running the application's onCreate again must not lock any effect again.
        assertTrue(EffectRepository.getEffects(main).isEmpty());
    }
}

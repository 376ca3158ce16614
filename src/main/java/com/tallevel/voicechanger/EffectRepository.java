/*
 * Keeps the list of effects still to be unlocked and a record of which ones the user has unlocked.
 * initEffects rebuilds basicEffects, and removeUnlockedEffects drops every entry whose title
 * resource is in the stored record. unlockEffect appends a new name to that record and filters
 * again. The record is kept encrypted under the uleffnam preference as comma-separated resource
 * entry names, which are mapped back to ids on each load. Both lists are shared static objects, so
 * callers see later removals.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.util.Log;

import com.tallevel.voicechanger.util.AesCipher;
import com.tallevel.voicechanger.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;

public class EffectRepository {
    private static final ArrayList<EffectItem> basicEffects = new ArrayList<>();
    private static final ArrayList<EffectItem> fullEffects = new ArrayList<>();

    /**
     * Returns basicEffects only while the invite count is below AppFlags.retryCount and
     * shouldShowAds is true; for example, with 1 invite, a limit of 3 and ads on, the basic list
     * is returned.
     */
    public static ArrayList<EffectItem> getEffects(Context context) {
        if (AppSettings.getInviteCount(context) < AppFlags.retryCount
                && AppSettings.shouldShowAds(context)) {
            return basicEffects;
        }

        return fullEffects;
    }

    /**
     * Refills the static list, so a restarted application object starts from the full list. Kids
     * mode adds explicit colors and leaves out the space effect.
     */
    public static void initEffects(Context context) {
        basicEffects.clear();
        if (AppFlags.kidsMode) {
            basicEffects.addAll(Arrays.asList(
                    new EffectItem(R.string.effect_alien, R.drawable.icon_effect_alien, 0xFF2196F3),
                    new EffectItem(R.string.effect_robot, R.drawable.icon_effect_robot, 0xFF4CAF50),
                    new EffectItem(R.string.effect_giant, R.drawable.icon_effect_giant, 0xFFFDD835),
                    new EffectItem(R.string.effect_chimpmunk, R.drawable.icon_effect_squirrel, 0xFFFF5722)
            ));
        } else {
            basicEffects.addAll(Arrays.asList(
                    new EffectItem(R.string.effect_alien, R.drawable.icon_effect_alien),
                    new EffectItem(R.string.effect_robot, R.drawable.icon_effect_robot),
                    new EffectItem(R.string.effect_giant, R.drawable.icon_effect_giant),
                    new EffectItem(R.string.effect_chimpmunk, R.drawable.icon_effect_squirrel),
                    new EffectItem(R.string.effect_space, R.drawable.icon_effect_ghost_dark)
            ));
        }

        // Must run after the list is refilled; otherwise effects unlocked earlier would appear
        // again.
        removeUnlockedEffects(context);
    }

    private static ArrayList<Integer> loadUnlockedIds(Context context){
        ArrayList<Integer> result = new ArrayList<>();
        String unlockedIdsString = SharedPrefs.getString(
                context,
                "uleffnam",
                "");
        // Nothing stored means no unlocked effects, and a decrypt failure also yields an empty
        // list.
        if(!"".equals(unlockedIdsString)){
            try {
                unlockedIdsString = AesCipher.decrypt(context, unlockedIdsString, "unlocked_effects", 1);
                String[] ids = unlockedIdsString.split(",");
                for (String id : ids) {
                    try {
                        // getIdentifier returns 0 for an unknown name, and 0 matches no effect, so
                        // stale names remove nothing.
                        int effectId = context.getResources().getIdentifier(id, "string", context.getPackageName());
                        result.add(effectId);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static void removeUnlockedEffects(Context context) {
        ArrayList<Integer> unlockedIds = loadUnlockedIds(context);

        // Walks from the end so that remove(i) never shifts an element not yet checked; with five
        // effects and robot unlocked, four remain.
        for (int i = basicEffects.size() - 1; i >= 0; i--) {
            if (unlockedIds.contains(basicEffects.get(i).getTitleResId())) {
                basicEffects.remove(i);
            }
        }
    }

    public static void unlockEffect(Context context, int resId) {
        saveUnlockedEffect(context, resId);
        removeUnlockedEffects(context);
    }

    private static void saveUnlockedEffect(Context context, int resourceId) {
        String resourceIdentifier;
        try {
            // Converts the numeric id to its entry name, so the id of R.string.effect_robot
            // becomes effect_robot; an unknown id throws and the method returns without saving.
            resourceIdentifier = context.getResources().getResourceEntryName(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        String newList;
        String unlockedIds = SharedPrefs.getString(context, "uleffnam", "");
        try {
            unlockedIds = AesCipher.decrypt(context, unlockedIds, "unlocked_effects", 1);
        } catch (Exception e) {
            e.printStackTrace();
            // If the stored text cannot be decrypted, the record restarts empty and the new name
            // becomes its only entry.
            unlockedIds = "";
        }
        // Names are appended without a duplicate check, so unlocking the same effect twice stores
        // its name twice, and contains still matches either way. Starting from effect_robot,
        // adding effect_alien gives effect_robot,effect_alien.
        newList = unlockedIds + (unlockedIds.length() > 0 ? "," : "") + resourceIdentifier;
        try {
            SharedPrefs.putString(
                    context,
                    "uleffnam",
                    AesCipher.encrypt(context, newList, "unlocked_effects", 1));
            if (AppFlags.debug) {
                Log.v("VOICE_CHANGER", "New effect unlocked: " + resourceIdentifier + " => " + newList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Supplies the version manager with the changelog entries released after a given version code,
 * newest first. The entry table is built once, on the first request, from localized strings of the
 * context passed then, and cached statically for the rest of the process. Entries whose change
 * lines are all empty are filtered out, which lets the build step blank a line or a whole version
 * depending on AppFlags.kidsMode or the effect repository.
 */
package com.tallevel.voicechanger;

import android.content.Context;

import com.tallevel.voicechanger.util.VersionManager;
import com.specialeffects.voicechanger.R;

import java.util.ArrayList;
import java.util.Locale;

public class ChangelogProvider implements VersionManager.ChangelogProvider {
    /**
     * Filled lazily by buildEntries and never rebuilt, so its strings keep the locale, the
     * AppFlags.kidsMode value and the effect count of the first call. Kept in ascending
     * versionCode order because getChangelogEntries walks it backwards to produce newest-first
     * output.
     */
    private static ChangelogEntry[] entries;

    private static void buildEntries(Context ctx){
        // Each code mirrors its version name, for example 3.1.12 as 3112 and 3.2 as 3200. The 3.2
        // entry gets an empty change array whenever EffectRepository already reports effects. The
        // kids-mode checks in 3.2.8 and 3.2.14 yield a single empty line. In both cases hasChanges
        // is false and the version is never listed.
        entries = new ChangelogEntry[]{
                new ChangelogEntry(3100, "3.1.0", new String[]{
                        ctx.getString(R.string.message_recording),
                        ctx.getString(R.string.message_changes_3_1_0)
                }),
                new ChangelogEntry(3102, "3.1.2", new String[]{
                        ctx.getString(R.string.label_kids_mode) + ": " + ctx.getString(R.string.effect_drunk).toLowerCase(Locale.getDefault()) + ", " + ctx.getString(R.string.effect_alien2).toLowerCase(Locale.getDefault()),
                        String.format(ctx.getString(R.string.message_daily_friends2),"10")
                }),
                new ChangelogEntry(3103, "3.1.3", new String[]{
                        String.format(ctx.getString(R.string.message_share_app_changelog_3_1_3), ctx.getString(R.string.app_name))
                }),
                new ChangelogEntry(3104, "3.1.4", new String[]{
                        ctx.getString(R.string.message_new_voice_tooner)
                }),
                new ChangelogEntry(3107, "3.1.7", new String[]{
                        ctx.getString(R.string.label_kids_mode) + ": " + ctx.getString(R.string.effect_chipmonks).toLowerCase(Locale.getDefault())
                }),
                new ChangelogEntry(3111, "3.1.11", new String[]{
                        ctx.getString(R.string.label_kids_mode) + ": " + ctx.getString(R.string.effect_underwater).toLowerCase(Locale.getDefault())
                }),
                new ChangelogEntry(3112, "3.1.12",new String[]{
                        ctx.getString(R.string.message_many_enqueues_warning_changelog_3_1_12),
                        ctx.getString(R.string.label_kids_mode) + ": " + ctx.getString(R.string.effect_underwater2).toLowerCase(Locale.getDefault())
                }),
                new ChangelogEntry(3200, "3.2",EffectRepository.getEffects(ctx).size() > 0 ? new String[]{} : new String[]{
                        ctx.getString(R.string.label_kids_mode) + ": " + ctx.getString(R.string.effect_funny).toLowerCase(Locale.getDefault()) + ", " + ctx.getString(R.string.effect_alien).toLowerCase(Locale.getDefault()) + ", " + ctx.getString(R.string.effect_chipmonks2).toLowerCase(Locale.getDefault()) + ", " + (AppFlags.kidsMode ? "" : ctx.getString(R.string.effect_outdoors).toLowerCase(Locale.getDefault()) + ", ") + ctx.getString(R.string.effect_bird).toLowerCase(Locale.getDefault())
                }),
                new ChangelogEntry(3203, "3.2.3",new String[]{
                        ctx.getString(R.string.label_kids_mode) + ": " + ctx.getString(R.string.effect_underwater3).toLowerCase(Locale.getDefault())
                }),
                new ChangelogEntry(3207, "3.2.7",new String[]{
                        ctx.getString(R.string.msg_undo_crash)
                }),
                new ChangelogEntry(3208, "3.2.8",new String[]{
                        AppFlags.kidsMode
                        ? ""
                        : "<b>* " + ctx.getString(R.string.new_label) + " *</b> " +  ctx.getString(R.string.label_kids_mode) + ": " + ctx.getString(R.string.effect_chipmonks4).toLowerCase(Locale.getDefault())
                }),
                new ChangelogEntry(3209, "3.2.9",new String[]{
                        ctx.getString(R.string.changes3_2_9)
                }),
                new ChangelogEntry(3213, "3.2.13",new String[]{
                        ctx.getString(R.string.changes3_2_13)
                }),
                new ChangelogEntry(3214, "3.2.14",new String[]{
                        AppFlags.kidsMode
                        ? ""
                        : "<b>* " + ctx.getString(R.string.new_label) + " *</b> " +  ctx.getString(R.string.label_kids_mode) + ": " + ctx.getString(R.string.effect_art).toLowerCase(Locale.getDefault())
                }),
                new ChangelogEntry(3405, "3.4.5",new String[]{
                        ctx.getString(R.string.changes3_4_5)
                }),
                new ChangelogEntry(3507, "3.5.7",new String[]{
                        ctx.getString(R.string.label_kids_mode) + ": " + ctx.getString(R.string.label_kids_effect_military).toLowerCase(Locale.getDefault())
                }),
                new ChangelogEntry(3601, "3.6.1",new String[]{
                        ctx.getString(R.string.label_kids_mode) + ": " + ctx.getString(R.string.effect_futurama).toLowerCase(Locale.getDefault())
                })
        };
    }

    @Override
    public ArrayList<ChangelogEntry> getChangelogEntries(Context ctx, int fromVersion, int toVersion) {
        // The first caller's context decides the language of every later result.
        if(entries == null){
            buildEntries(ctx);
        }

        ArrayList<ChangelogEntry> al = new ArrayList<>();

        // Walking from the end turns the ascending table into newest-first output.
        for(int i=entries.length-1; i>=0; i--){
            // The range is open at fromVersion and closed at toVersion. From 3104 to 3112 it
            // returns 3112, 3111 and 3107, but not 3104.
            if(entries[i].hasChanges() && entries[i].versionCode > fromVersion && entries[i].versionCode <= toVersion){
                al.add(entries[i]);
            }
        }

        return al;
    }

    /**
     * One released version: its numeric code for range checks, its display name, and its change
     * lines, which may contain HTML such as the b tags in 3.2.8.
     */
    public static class ChangelogEntry{
        protected int versionCode;
        protected String versionName;
        protected String[] changes;

        public ChangelogEntry(int versionCode, String versionName, String[] changes){
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.changes = changes;
        }

        public String[] getChanges() {
            return changes;
        }

        public String getVersionName() {
            return versionName;
        }

        /**
         * Returns true as soon as one line is non-empty. An empty array and an array of empty
         * strings both give false.
         */
        public boolean hasChanges(){
            for(String change : changes){
                if(change.length() > 0){
                    return true;
                }
            }
            return false;
        }
    }
}

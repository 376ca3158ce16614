/*
 * Checks that unlocked effects survive a simulated restart of the application.
 */
package com.tallevel.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.tallevel.voicechanger.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectRepositoryTest {

    @Test
    public void unlockedEffectStaysUnlockedAfterARestart() {
        Application app = RuntimeEnvironment.getApplication();
        EffectRepository.unlockEffect(app, R.string.effect_robot);
        EffectRepository.unlockEffect(app, R.string.effect_alien);

        assertEquals(3, EffectRepository.getEffects(app).size());
        // The unlocks are stored under the "uleffnam" preference as a non-empty value that does
        // not contain the "effect_" text of the resource names.
        String stored = SharedPrefs.getString(app, "uleffnam", "");
        assertFalse(stored, stored.isEmpty() || stored.contains("effect_"));

        // Calling the application's onCreate again stands for a restart, so the list has to be
        // rebuilt from the stored value.
        app.onCreate();
        assertEquals(3, EffectRepository.getEffects(app).size());
        // Neither unlocked title appears in the rebuilt list.
        for (EffectItem effect : EffectRepository.getEffects(app)) {
            assertFalse(effect.getTitleResId() == R.string.effect_robot || effect.getTitleResId() == R.string.effect_alien);
        }
    }
}

/*
 * Checks that logLocaleStrings writes one promotion text per language to the VOICE_CHANGER log
 * tag, in a fixed order that starts with en and ends with zh-TW.
 */
package com.tallevel.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LocaleStringLoggerTest {

    @Test
    public void logsThePromotionTextOncePerLanguage() {
        LocaleStringLogger.logLocaleStrings(RuntimeEnvironment.getApplication());

        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VOICE_CHANGER")) {
            // Only entries that open with the "->" marker and a dashed language header count;
            // other lines under the tag are ignored.
            if (item.msg.startsWith("->\n--------")) messages.add(item.msg);
        }
        assertEquals(16, messages.size());
        assertTrue(messages.get(0).startsWith("->\n--------en--------\nOVER 40 VOICE EFFECTS!\nGiant, "));
        assertTrue(messages.get(1).startsWith("->\n--------de--------\nÜBER 40 STIMMEFFEKTE!\nRiese, "));
        assertTrue(messages.get(15).startsWith("->\n--------zh-TW--------\n超過40種聲音特效！\n巨人, "));
        // Each language's text is its own.
        Set<String> texts = new HashSet<>();
        // The substring starts at the dashes that close the language code, so it drops the code
        // and keeps the text; 16 distinct texts mean no two languages share one.
        for (String message : messages) texts.add(message.substring(message.indexOf("--------\n")));
        assertEquals(16, texts.size());
    }
}

/*
 * Encodes a 2-second 22050 Hz mono WAV tone to MP3 and checks the codec, channel count and length
 * with ffprobe.
 */
package com.tallevel.voicechanger;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LameMp3EncoderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encodesWavToMonoMp3OfSameLength() throws Exception {
        File wav = AudioFixtures.tone(tmp.newFile("in.wav"), 2.0, 22050, 1);
        File mp3 = new File(tmp.getRoot(), "out.mp3");

        // encode reports success as 0.
        assertEquals(0, LameMp3Encoder.getInstance().encode(wav.getPath(), 69, mp3.getPath(), 22050));

        assertEquals("mp3,1", AudioFixtures.probe(mp3, "stream=codec_name,channels"));
        // MP3 framing can pad the length, so 0.15 s of slack is allowed.
        assertEquals(2.0, AudioFixtures.duration(mp3), 0.15);
    }
}

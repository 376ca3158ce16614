/*
 * Runs VoiceConverter.transcodeAudio on ffmpeg-made fixtures. A stereo 44.1 kHz tone has to come
 * out as mono 16-bit WAV at 16000 Hz with the same length, and unreadable input has to throw
 * without leaving an output file.
 */
package com.tallevel.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceConverterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void transcodesStereoAudioToMonoWavAtTheRecordingRate() throws Exception {
        File in = AudioFixtures.tone(tmp.newFile("in.mp3"), 1.5, 44100, 2);
        File out = new File(tmp.getRoot(), "out.wav");

        VoiceConverter.create().transcodeAudio(app, in.getPath(), out.getPath(), 16000, 1);

        assertEquals("pcm_s16le,16000,1", AudioFixtures.probe(out, "stream=codec_name,sample_rate,channels"));
        // 1.5 s of 16000 Hz mono 16-bit audio is 48000 data bytes, so the size check below expects
        // 48044 with 3200 bytes (0.1 s) of slack.
        assertEquals(1.5, AudioFixtures.duration(out), 0.1);
        // The header is the plain 44 bytes that WavWriter.writeWithSilence skips.
        assertEquals(44 + 2 * 16000 * 1.5, out.length(), 2 * 16000 * 0.1);
    }

    @Test
    public void failedTranscodeThrowsAndLeavesNoOutput() throws Exception {
        File in = tmp.newFile("broken.mp3");
        // The input has an .mp3 name but only text content.
        java.nio.file.Files.write(in.toPath(), "no audio".getBytes("UTF-8"));
        File out = new File(tmp.getRoot(), "out.wav");

        try {
            VoiceConverter.create().transcodeAudio(app, in.getPath(), out.getPath(), 16000, 1);
            fail("no exception");
        } catch (Exception expected) {
            // The output path must not exist afterwards, so a failed run cannot leave a partial
            // WAV behind.
            assertFalse(out.exists());
        }
    }
}

/*
 * Finds a microphone sample rate the device accepts by creating, then at once releasing, a mono
 * 16-bit AudioRecord at each candidate rate in turn.
 */
package com.tallevel.voicechanger;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class SampleRateDetector {
    /**
     * Tried in this order, so 16000 wins whenever it works, even if higher rates would work too.
     */
    private static final int[] SAMPLE_RATES = new int[]{16000, 22050, 44100, 48000, 11025, 8000};

    public static int detectSampleRate() {
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            try {
                int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATES[i], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATES[i], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                // For an unusable rate the recorder is released and an exception is thrown into
                // the catch below; a constructor exception ends up there as well, and the loop
                // moves on to the next rate.
                if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    recorder.release();
                    throw new Exception("AudioRecord initialization failed");
                }
                recorder.release();

                if (AppFlags.debug) {
                    Log.d("RecordingCapabilities","Supported recording frequency: " + SAMPLE_RATES[i]);
                }

                return SAMPLE_RATES[i];
            } catch (Exception ignored) {
                if (AppFlags.debug) {
                    Log.d("RecordingCapabilities","Unsupported recording frequency: " + SAMPLE_RATES[i]);
                }
            }
        }

        // Returned when every candidate fails, without this rate having been tested.
        return 44100; // Return safe value
    }
}

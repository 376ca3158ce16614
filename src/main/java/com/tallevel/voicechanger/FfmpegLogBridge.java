package com.tallevel.voicechanger;

import android.util.Log;

class FfmpegLogBridge implements f.a.a.d_2.a_2 {
    final VoiceConverter owner;

    FfmpegLogBridge(VoiceConverter converter) {
        owner = converter;
    }

    @Override
    public void a(String string) {
        if (AppFlags.debug) {
            Log.v("VOICE_CHANGER", "Ffmpeg output: " + string);
        }
    }

    /**
     * Stores the code on the converter, which checks it after the ffmpeg call to delete the output
     * and throw.
     */
    @Override
    public void a(int returnCode) {
        if (AppFlags.debug) {
            Log.v("VOICE_CHANGER", "Ffmpeg exit value: " + returnCode);
        }
        owner.exitCode = returnCode;
    }
}

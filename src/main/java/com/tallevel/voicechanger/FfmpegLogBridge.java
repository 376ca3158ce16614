/*
 * Passes FFmpeg's exit code back to its VoiceConverter and logs output in debug builds.
 */
package com.tallevel.voicechanger;

import android.util.Log;

import lib.ffmpeg.FFmpegListener;

class FfmpegLogBridge implements FFmpegListener {
    final VoiceConverter owner;

    FfmpegLogBridge(VoiceConverter converter) {
        owner = converter;
    }

    @Override
    public void onOutput(String string) {
        if (AppFlags.debug) {
            Log.v("VOICE_CHANGER", "Ffmpeg output: " + string);
        }
    }

    @Override
    public void onExit(int returnCode) {
        if (AppFlags.debug) {
            Log.v("VOICE_CHANGER", "Ffmpeg exit value: " + returnCode);
        }
        // VoiceConverter reads this after each FFmpeg call; a non-zero value makes it delete the
        // output and throw.
        owner.exitCode = returnCode;
    }
}

/*
 * Runs FFmpeg jobs that build a video from a still frame and an audio file, or transcode audio to
 * WAV, with tmpDir as FFmpeg's working folder. Results are judged by exitCode, which
 * FfmpegLogBridge sets when FFmpeg exits. A null code, meaning no exit was reported, counts as
 * success. On cancellation or a non-zero code, the output file is deleted before the exception
 * propagates.
 */
package com.tallevel.voicechanger;

import android.content.Context;

import lib.ffmpeg.FFmpeg;
import lib.ffmpeg.FFmpegListener;

import java.io.File;

public class VoiceConverter {
    protected FFmpegListener ffmpegListener;
    protected Integer exitCode;

    private VoiceConverter() {
        ffmpegListener = new FfmpegLogBridge(this);
    }

    public static VoiceConverter create() {
        VoiceConverter converter = new VoiceConverter();
        converter.exitCode = null;
        return converter;
    }

    public void createVideo(Context context, String inputPath, String audioPath, String outputPath,
                            int width) throws Exception {
        FFmpeg ffmpeg = new FFmpeg(context, new File(AppPaths.tmpDir));

        try {
            // The frame image is read from AppPaths.frameJpgPath.
            ffmpeg.createVideo(ffmpegListener, AppPaths.frameJpgPath, audioPath, outputPath, width);
        } catch (InterruptedException e) {
            // An interrupt means the job was cancelled: FFmpeg is killed, the partial output is
            // deleted and the InterruptedException is rethrown.
            ffmpeg.kill(false, false);

            // Remove file if encoding was canceled
            new File(outputPath).delete();
            throw e;
        }

        if (exitCode != null && exitCode != 0) {
            // Remove file if encoding failed
            new File(outputPath).delete();

            throw new Exception("Error creating video");
        }
    }

    public void transcodeAudio(Context context, String inputPath, String outputPath,
                               int sampleRate, int bitrate) throws Exception {
        FFmpeg ffmpeg = new FFmpeg(context, new File(AppPaths.tmpDir));

        try {
            ffmpeg.transcodeToWav(ffmpegListener, inputPath, outputPath, sampleRate, bitrate);
        } catch (InterruptedException e) {
            ffmpeg.kill(false, false);

            // Remove output file if encoding was canceled
            new File(outputPath).delete();
            throw e;
        }

        // A null exitCode passes this check, so the call succeeds if FFmpeg reported no exit.
        if (exitCode != null && exitCode != 0) {
            // Remove file if encoding failed
            new File(outputPath).delete();

            throw new Exception("Error transcoding audio");
        }
    }

}

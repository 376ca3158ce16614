package com.tallevel.voicechanger;

import android.content.Context;

import java.io.File;

public class VoiceConverter {
    protected f.a.a.d_2.a_2 ffmpegListener;
    /**
     * Null means no exit code was reported. Only create() sets it to null, so a reused converter
     * keeps the last reported code.
     */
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
        f.a.a.b_2 ffmpeg = new f.a.a.b_2(context, new File(AppPaths.tmpDir));
        String frame = AppPaths.frameJpgPath;

        try {
            ffmpeg.a(ffmpegListener, frame, audioPath, outputPath, width);
        } catch (InterruptedException e) {
            ffmpeg.a(false, false);

            // Remove file if encoding was canceled
            new File(outputPath).delete();
            throw e;
        }

        // Only a reported non-zero code counts as failure; a null code passes.
        if (exitCode != null && exitCode != 0) {
            // Remove file if encoding failed
            new File(outputPath).delete();

            throw new Exception("Error creating video");
        }
    }

    public void transcodeAudio(Context context, String inputPath, String outputPath,
                               int frequence, int bitrate) throws Exception {
        f.a.a.b_2 ffmpeg = new f.a.a.b_2(context, new File(AppPaths.tmpDir));

        try {
            ffmpeg.a(ffmpegListener, inputPath, outputPath, frequence, bitrate);
        } catch (InterruptedException e) {
            ffmpeg.a(false, false);

            // Remove output file if encoding was canceled
            new File(outputPath).delete();
            throw e;
        }

        if (exitCode != null && exitCode != 0) {
            // Remove file if encoding failed
            new File(outputPath).delete();

            throw new Exception("Error transcoding audio");
        }
    }

}

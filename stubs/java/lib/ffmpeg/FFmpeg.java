// Stands in for the ffmpeg wrapper library the app uses (listener FFmpegListener): it runs the
// machine's `ffmpeg` command (Debian's package) instead of a bundled binary. Output lines and the
// exit code go to the listener; an interrupt of the waiting thread surfaces as
// InterruptedException, and kill(false, false) then kills the running command.
package lib.ffmpeg;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private final File workDir;
    private Process process;

    public FFmpeg(Context context, File tmpDir) {
        workDir = tmpDir;
    }

    /** Transcodes any audio input to a mono 16-bit PCM WAV at the given rate (a WAV has no bitrate to set). */
    public void transcodeToWav(FFmpegListener listener, String input, String output, int rate, int bitrate) throws InterruptedException {
        run(listener, Arrays.asList("ffmpeg", "-y", "-nostdin", "-i", input, "-vn", "-map_metadata", "-1",
                "-ac", "1", "-ar", String.valueOf(rate), "-c:a", "pcm_s16le", "-fflags", "+bitexact",
                "-f", "wav", output));
    }

    /** Makes an MP4 video of the still frame for as long as the audio, scaled to the given width. */
    public void createVideo(FFmpegListener listener, String frame, String audio, String output, int width) throws InterruptedException {
        run(listener, Arrays.asList("ffmpeg", "-y", "-nostdin", "-loop", "1", "-i", frame, "-i", audio,
                "-map", "0:v", "-map", "1:a", "-vf", "scale=" + width + ":-2", "-c:v", "libx264",
                "-tune", "stillimage", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", "-fflags", "+shortest",
                "-max_interleave_delta", "100M", "-movflags", "+faststart", output));
    }

    /** Kills the running command, if any. */
    public void kill(boolean waitForEnd, boolean keepOutput) {
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    private void run(final FFmpegListener listener, List<String> command) throws InterruptedException {
        final Process p;
        try {
            if (workDir != null) {
                workDir.mkdirs();
            }
            p = new ProcessBuilder(command).directory(workDir != null && workDir.isDirectory() ? workDir : null)
                    .redirectErrorStream(true).start();
        } catch (IOException e) {
            listener.onOutput(e.toString());
            listener.onExit(1);
            return;
        }
        process = p;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        listener.onOutput(line);
                    }
                } catch (IOException ignored) {
                    // The command was killed.
                }
            }
        });
        reader.start();
        int exitCode = p.waitFor();
        reader.join();
        process = null;
        listener.onExit(exitCode);
    }
}

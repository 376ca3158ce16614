// Stands in for the ffmpeg wrapper library the app uses (class f.a.a.b_2, listener f.a.a.d_2.a_2):
// it runs the machine's `ffmpeg` command (Debian's package) instead of a bundled binary. Output
// lines and the exit code go to the listener; an interrupt of the waiting thread surfaces as
// InterruptedException, and a(false, false) then kills the running command.
package f.a.a;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import f.a.a.d_2.a_2;

public class b_2 {
    private final File workDir;
    private Process process;

    public b_2(Context context, File tmpDir) {
        workDir = tmpDir;
    }

    /** Transcodes any audio input to a mono 16-bit PCM WAV at the given rate (a WAV has no bitrate to set). */
    public void a(a_2 listener, String input, String output, int rate, int bitrate) throws InterruptedException {
        run(listener, Arrays.asList("ffmpeg", "-y", "-nostdin", "-i", input, "-vn", "-map_metadata", "-1",
                "-ac", "1", "-ar", String.valueOf(rate), "-c:a", "pcm_s16le", "-fflags", "+bitexact",
                "-f", "wav", output));
    }

    /** Makes an MP4 video of the still frame for as long as the audio, scaled to the given width. */
    public void a(a_2 listener, String frame, String audio, String output, int width) throws InterruptedException {
        run(listener, Arrays.asList("ffmpeg", "-y", "-nostdin", "-loop", "1", "-i", frame, "-i", audio,
                "-map", "0:v", "-map", "1:a", "-vf", "scale=" + width + ":-2", "-c:v", "libx264",
                "-tune", "stillimage", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", "-fflags", "+shortest",
                "-max_interleave_delta", "100M", "-movflags", "+faststart", output));
    }

    /** Kills the running command, if any. */
    public void a(boolean waitForEnd, boolean keepOutput) {
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    private void run(final a_2 listener, List<String> command) throws InterruptedException {
        final Process p;
        try {
            if (workDir != null) {
                workDir.mkdirs();
            }
            p = new ProcessBuilder(command).directory(workDir != null && workDir.isDirectory() ? workDir : null)
                    .redirectErrorStream(true).start();
        } catch (IOException e) {
            listener.a(e.toString());
            listener.a(1);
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
                        listener.a(line);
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
        listener.a(exitCode);
    }
}

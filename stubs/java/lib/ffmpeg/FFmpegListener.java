// Stands in for the listener of the ffmpeg wrapper library (FFmpeg): it receives each output line
// of an ffmpeg run and its exit code.
package lib.ffmpeg;

public interface FFmpegListener {
    /** One line the ffmpeg command printed. */
    void onOutput(String line);

    /** The exit code of the ffmpeg command, once it has ended. */
    void onExit(int exitCode);
}

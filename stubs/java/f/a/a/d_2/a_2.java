// Stands in for the listener of the ffmpeg wrapper library (f.a.a.b_2): it receives each output
// line of an ffmpeg run and its exit code.
package f.a.a.d_2;

public interface a_2 {
    /** One line the ffmpeg command printed. */
    void a(String line);

    /** The exit code of the ffmpeg command, once it has ended. */
    void a(int exitCode);
}

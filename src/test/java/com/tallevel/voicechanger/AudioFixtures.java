package com.tallevel.voicechanger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/** Test audio made and measured with the machine's ffmpeg and ffprobe. */
public final class AudioFixtures {
    /** Writes a tone of the given length as a mono 16-bit WAV with a plain 44-byte header. */
    public static File tone(File file, double seconds, int rate, int channels) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-loglevel", "error", "-y", "-nostdin", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-ac", String.valueOf(channels), "-ar", String.valueOf(rate), "-fflags", "+bitexact", file.getAbsolutePath());
        return file;
    }

    /** ffprobe's answer for one entry, e.g. "format=duration" or "stream=channels". */
    public static String probe(File file, String entry) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0", file.getAbsolutePath()).trim();
    }

    public static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** The loudest sample in dB (about -91 for silence). */
    public static double maxVolume(File file) throws Exception {
        String out = run("ffmpeg", "-nostdin", "-i", file.getAbsolutePath(), "-af", "volumedetect", "-f", "null", "-");
        return Double.parseDouble(out.replaceAll("(?s).*max_volume: (\\S+) dB.*", "$1"));
    }

    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = in.readLine()) != null; ) out.append(line).append('\n');
        if (p.waitFor() != 0) throw new AssertionError(String.join(" ", command) + ": " + out);
        return out.toString();
    }
}

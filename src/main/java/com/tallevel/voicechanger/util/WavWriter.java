/*
 * Rewrites a WAV file as 16-bit mono PCM with a fresh 44-byte header and optional trailing
 * silence. writeWithSilence computes the new data size, writes the header through writeWavHeader,
 * copies the input past its first 44 bytes, then appends whole seconds of zero bytes. The static
 * fields set the format both methods use. The input's own header is skipped, not read, so the
 * input must have a 44-byte header over audio in the same format.
 */
package com.tallevel.voicechanger.util;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavWriter{
    public static int headerSize = 44;
    public static short bitsPerSample = 16;
    public static short channels = 1;
    public static int fmtChunkSize = 16;

    public static void writeWithSilence(String inputFile, int sampleRate, String outputFile, int silenceInSeconds){
        FileInputStream in = null;
        DataOutputStream out = null;
        // Bytes per second of audio: at 44100 Hz, 16 bits and 1 channel this is 16 * 44100 * 1 / 8
        // = 88200.
        int byteRate = bitsPerSample * sampleRate * channels / 8;

        try {
            in = new FileInputStream(inputFile);
            out = new DataOutputStream(new FileOutputStream(outputFile, false));

            // The data size is the input length minus its header, plus the silence; for example, a
            // 1044-byte input with 2 s of silence at 88200 B/s gives 1000 + 176400 = 177400.
            int size = (int)(in.getChannel().size() - headerSize);
            size += (byteRate * silenceInSeconds);

            writeWavHeader(out, channels, sampleRate, fmtChunkSize, bitsPerSample, size);

            byte[] bytes = new byte[1024 * 4];
            int read = 0;

            in.skip(headerSize);
            while((read=in.read(bytes))!=-1){
                out.write(bytes, 0, read);
            }
            if (silenceInSeconds>0){
                // One second of silence is byteRate zero bytes, written once per requested second;
                // zero samples are silence in signed 16-bit PCM.
                byte[] silence = new byte[byteRate];
                for (int i=0; i<silence.length; i++){
                    silence[i] = 0;
                }
                for (int i=0; i<silenceInSeconds; i++){
                    out.write(silence);
                }
            }
            in.close();

            out.flush();
            out.close();
        } catch(IOException ioe){
            // I/O errors are only logged, so the output file may be left partly written.
            ioe.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeWavHeader(DataOutputStream out, short channels, int sampleRate, int fmtSize, short bitsPerSample, int size) throws IOException {
        int byteRate = bitsPerSample * sampleRate * channels / 8;
        // Bytes per sample frame: 1 channel * 16 bits / 8 = 2.
        short blockAlign = (short) (channels * bitsPerSample/8);
        // DataOutputStream writes big-endian values, so each multi-byte field below is
        // byte-reversed into the little-endian order that WAV uses.
        out.writeBytes("RIFF"); 									// ChunkID
        // The RIFF size counts everything after this field, which is the 36 remaining header bytes
        // plus the data, so 177400 data bytes give 177436.
        out.writeInt(Integer.reverseBytes(36 + size)); 				// ChunkSize in little-endian format
        out.writeBytes("WAVE"); 									// Format
        out.writeBytes("fmt "); 									// Subchunk1ID
        out.writeInt(Integer.reverseBytes(fmtSize)); 				// Subchunk1Size in little-endian format
        out.writeShort(Short.reverseBytes((short) 1));  			// AudioFormat in little-endian format
        out.writeShort(Short.reverseBytes(channels)); 				// NumChannels in little-endian format
        out.writeInt(Integer.reverseBytes(sampleRate)); 			// SampleRate in little-endian format
        out.writeInt(Integer.reverseBytes(byteRate)); 				// ByteRate in little-endian format
        out.writeShort(Short.reverseBytes(blockAlign)); 			// BlockAlign in little-endian format
        out.writeShort(Short.reverseBytes(bitsPerSample)); 			// BitsPerSample in little-endian format
        out.writeBytes("data"); 									// Subchunk2ID
        out.writeInt(Integer.reverseBytes(size)); 					// Audiodata in little-endian format
    }
}

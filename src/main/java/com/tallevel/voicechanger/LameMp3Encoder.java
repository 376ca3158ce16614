/*
 * Single shared wrapper over the native mp3lame library. Each encode call runs init, file encoding
 * and teardown on the native encoder in that order. cancelEncoding forwards to the native cancel.
 */
package com.tallevel.voicechanger;

public class LameMp3Encoder {
	private static LameMp3Encoder instance;

	static {
		System.loadLibrary("mp3lame");
	}
	
	public static LameMp3Encoder getInstance() {
		if (instance == null) {
			instance = new LameMp3Encoder();
		}
		return instance;
	}

	public int encode(String inputFilename, int inputAudioSampleRate, String outputFilename, int encoderSampleRate) {
		int errors = 0;
		// The arguments map to one channel, encoderSampleRate as inSampleRate, 64 as outBitrate,
		// quality 3 and mode 2. The input file's own rate goes separately to encodeFile.
		initEncoder(1, encoderSampleRate, 64, 3, 2);
		errors = encodeFile(inputFilename, inputAudioSampleRate, outputFilename);
		destroyEncoder();
		return errors;
	}
	
	public void cancelEncoding() {
		cancel();
	}

	private native void initEncoder(int numChannels, int inSampleRate, int outBitrate, int quality, int mode);

	private native int encodeFile(String inFilename, int sampleRate, String outFilename);

	private native void destroyEncoder();
	
	private native void cancel();
}

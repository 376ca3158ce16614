/*
 * Thread that deletes the file at the converter's outputPath, reading the path when the thread
 * runs. TextToWavFile.cancel starts it so the deletion stays off the calling thread.
 */
package com.tallevel.voicechanger;

import java.io.File;

class OutputDeleter extends Thread {
    final TextToWavFile converter;
    OutputDeleter(TextToWavFile converter) {
        this.converter = converter;
    }

    public void run() {
        if (this.converter.outputPath != null) {
            new File(this.converter.outputPath).delete();
        }
        return;
    }
}

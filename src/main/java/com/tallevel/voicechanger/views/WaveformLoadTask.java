/*
 * Reads a 16-bit little-endian PCM file on a background thread and reduces it to one min/max pair
 * per display line for WaveformView. doInBackground takes the path and the line count as strings,
 * splits the data after the header into equal chunks, and reads at most 4096 bytes of each chunk,
 * skipping the rest. Percentages go to the view's progress field through onProgressUpdate, and
 * onPostExecute hands over the data, sets progress to 100 and redraws. Lines left unread are
 * filled with zeros.
 */
package com.tallevel.voicechanger.views;

import android.os.AsyncTask;
import android.util.Log;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.util.WavWriter;

import java.io.FileInputStream;

class WaveformLoadTask extends AsyncTask<String, Integer, WaveformView.WaveformData> {

    final WaveformView waveformView;

    WaveformLoadTask(WaveformView waveformView) {
        this.waveformView = waveformView;
    }

    @Override
    protected WaveformView.WaveformData doInBackground(String... params) {
        final String filePath = params[0];
        // The second parameter is the line count as decimal text, as built by runAsyncTask.
        final int numLines = Integer.parseInt(params[1]);
        WaveformView.WaveformData waveData = new WaveformView.WaveformData(numLines);
        int bytesPerLine, skipMore;
        byte[] buffer;
        int i = 0;

        //read file sample by sample
        FileInputStream stream = null;
        try {
            //if numlines is 0 then we're probably not set up, return an empty array
            if(numLines == 0) throw new Exception("WaveformView: numLines is 0");
            stream = new FileInputStream(filePath);
            // 882000 data bytes over 360 lines gives 2450.
            bytesPerLine = (int)(stream.getChannel().size() - WavWriter.headerSize) / numLines;
            //if bytesPerLine is odd, make it even
            if(bytesPerLine % 2 == 1) --bytesPerLine;

            //try to downsample by skipping
            if(bytesPerLine > 4096){
                // Example: 10000 bytes per line reads the first 4096 and skips the other 5904, so
                // each line is judged from the start of its chunk.
                skipMore = bytesPerLine - 4096;
                bytesPerLine = 4096;
            } else skipMore = 0;

            // Under 2 bytes per line no sample fits; the exception is caught below, so every line
            // ends up zero.
            if(bytesPerLine < 2) throw new Exception("WaveformView: sound file length is too short");

            buffer = new byte[bytesPerLine];
            stream.skip(WavWriter.headerSize); //dont read wave header

            //read sample by sample and calculate waveform data for a line
            int readBytes, hi, lo;
            // Stops at end of file, after numLines lines, or on cancel; a short last read still
            // makes a line from the bytes it got.
            while((readBytes = stream.read(buffer)) != -1 && i < numLines && !isCancelled()){
                if(readBytes < 2) break;
                // An odd trailing byte is dropped by the integer division.
                int[] values = new int[readBytes / 2];
                int byteIndex =0;
                for(int j=0;j<values.length && !isCancelled();j++){
                    //low, high
                    lo = buffer[byteIndex++] & 0xff;
                    // hi keeps the byte's sign, so (hi<<8)+lo is a signed value in -32768..32767;
                    // bytes 0x00 then 0x80 give -32768.
                    hi = buffer[byteIndex++];

                    values[j] = (hi<<8) + lo;
                }
                // Starting both at 0 means a line of only positive samples reports min 0, and one
                // of only negative samples reports max 0.
                int max = 0, min = 0;
                for(int j=0;j<values.length && !isCancelled();j++){
                    if(values[j] > max) max = values[j];
                    if(values[j] < min) min = values[j];
                }
                if(!isCancelled()){
                    // Dividing by 32768 maps samples into -1 to just under 1; setSample also
                    // raises the running peak.
                    waveData.setSample(i, min/32768f, max/32768f);
                    //subsample by skipping
                    if(skipMore > 0) stream.skip(skipMore);
                }
                //report progress
                WaveformLoadTask.this.publishProgress((int)((i * 100f)/numLines));
                ++i;
            }
        } catch (Exception e) {
            // Any failure, including the two checks above, ends reading here; lines already read
            // are kept and the rest are zero-filled below.
            e.printStackTrace();
        }finally {
            if(stream != null){
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //Fill any remaining points with zeros
        for(;i<numLines && !isCancelled();i++) waveData.setSample(i, 0, 0);

        return waveData;
    }

    @Override
    protected void onCancelled() {
        if (AppFlags.debug) {
            Log.v("VOICE_CHANGER", "WaveformView -> AsyncTask.onCancelled");
        }
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread; until loading ends the view draws a line across this percentage
        // of its width.
        waveformView.progress = values[0];
        waveformView.invalidate();
    }

    @Override
    protected void onPostExecute(WaveformView.WaveformData data) {
        if (AppFlags.debug) {
            Log.v("VOICE_CHANGER", "WaveformView -> AsyncTask.onPostExecute");
        }
        super.onPostExecute(data);
        // progress 100 together with non-null data switches onDraw from the progress line to the
        // waveform bitmap.
        waveformView.waveData = data;
        waveformView.progress = 100;
        waveformView.invalidate();
    }
}

/*
 * Runs one playback or save pass over the service's loaded sound on a background thread, holding
 * the service lock throughout. Mode 0 plays to the speaker and feeds the play position to the
 * timed effects. Mode 1 sends output to a WAV file, may first load a copy padded with silence, and
 * drives the effects from a clock built from the buffer size and frequencies. It then encodes the
 * WAV to MP3, tags it and restores speaker output. The returned Bundle is always empty and reaches
 * the status broadcast in onPostExecute.
 */
package com.tallevel.voicechanger.services;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.util.WavWriter;

import java.io.File;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

class PlaybackAsyncTask extends AsyncTask<Integer, Void, Bundle> {
    private final FMODService service;
    /**
     * 0 plays to the speaker, 1 saves to a file.
     */
    private final int mode;
    private final int effect;
    /**
     * May be null; the tag then falls back to a fixed title.
     */
    private final String mp3Title;

    PlaybackAsyncTask(FMODService pService, int pPlaybackMode, int pIdEffect, String pMp3Title) {
        service = pService;
        mode = pPlaybackMode;
        effect = pIdEffect;
        mp3Title = pMp3Title;
    }

    @Override
    protected Bundle doInBackground(Integer... idEffect) {
        // Held through playback, encoding and tagging, so an engine rebuild or onDestroy waits for
        // the whole pass.
        synchronized (service.lock) {        
	        Bundle asyncTaskStatus = new Bundle();

	        if (mode == 1) {
		        // Record to file
	            service.setFileOutput(AppPaths.voiceWavPath, service.baseFrequency);

	        	// getExtraSilenceSeconds gives the seconds of silence added to a copy of the
	        	// recording, and that copy is loaded instead.
	        	if (service.getExtraSilenceSeconds(effect) > 0) {
		        	if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> Adding silence seconds...");
		        	final int extraSilenceSeconds = service.getExtraSilenceSeconds(effect);
		        	WavWriter.writeWithSilence(AppPaths.recordWavPath, service.baseFrequency, AppPaths.record2WavPath, extraSilenceSeconds);
		        	service.loadSound(AppPaths.record2WavPath);
	        	} else {
	        		service.loadSound(AppPaths.recordWavPath);
	        	}
	        }

	        // Playback the sound that have been loaded
	        if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> playing..." + hashCode());

	        int bandMode = service.getBandMode(effect);
	        int pitchBand = service.getPitchBand(effect);

	        // Order matters: the engine is prepared with band settings, the effect is added, and
	        // only then does playback start.
	        service.prepareForPlay(pitchBand, bandMode);
	        service.applyEffect(effect);
	        service.playPrepared();
	
	        float timeMs = 0;
	        // Each iteration advances the clock by dspBufferSize * 1000 * currentFrequency /
	        // baseFrequency^2, e.g. 1024, 44100 and 44100 give about 23.2 ms, and doubling
	        // currentFrequency doubles it.
	        final float msPerTick = service.dspBufferSize * 1000f / ((float)service.baseFrequency * service.baseFrequency);
	
	        service.update();
	
	        // Ends when the service cancels the task or the engine stops playing.
	        while (!isCancelled() && service.isPlaying()) {
	
	        	service.applyTimedEffect(effect, mode == 0?service.getPlayPosition():(long)timeMs);
	
	            if (mode == 1) {
	            	timeMs += msPerTick * service.currentFrequency;
	            }
	
	            service.update();
	        }
	
	        service.update();

	        if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> Finished playing..." + hashCode());

	        if (mode == 1) {
		        // Deleted even when no padded copy was made.
		        new File(AppPaths.record2WavPath).delete();

                // Speaker output and the unpadded recording are restored for later playback,
                // unless the service is being destroyed.
                if (!service.stopping) {
		            service.setSpeakerOutput();
                    service.loadSound(AppPaths.recordWavPath);
                }

		        if (!isCancelled()) {
		        	if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> MP3 encoding...");
		        	
		        	new File(AppPaths.voiceMp3Path).delete();
		        	// The WAV is removed once it has been encoded to MP3.
		        	LameMp3Encoder.getInstance().encode(AppPaths.voiceWavPath, 69, AppPaths.voiceMp3Path, service.baseFrequency);
		        	new File(AppPaths.voiceWavPath).delete();
		        }

		        if (!isCancelled()) {
		            try
		            {
		            	if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> Writing ID3 Tag...");
			            final File mp3file = new File(AppPaths.voiceMp3Path);
			            final MusicMetadataSet metadataSet = new MyID3().read(mp3file);
			            final MusicMetadata meta = (MusicMetadata)metadataSet.getSimplified();

                        final String artist = service.getString(R.string.app_name) + " (http://audio-app.example)";
                        meta.setArtist(artist);
                        meta.setSongTitle(mp3Title != null ? mp3Title : "http://audio-app.example");
                        meta.setComment("http://audio-app.example");
			            new MyID3().update(mp3file, metadataSet, meta);
		            }
		            catch (Exception e) {
		                e.printStackTrace();
		            }
		        }

		        // A cancelled save leaves no partial output files.
		        if (isCancelled()) {
		        	if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> Cancelled, deleting files...");
		        	new File(AppPaths.voiceMp3Path).delete();
		        	new File(AppPaths.voiceWavPath).delete();
		        }
	        }
	        
	        return asyncTaskStatus;
        }
    }

    @Override
    protected void onPostExecute(Bundle asyncTaskStatus) {
        super.onPostExecute(asyncTaskStatus);

        // AsyncTask does not call this for a cancelled task. Status returns to 0 only if nothing
        // is playing.
        if (!isCancelled() && !service.isPlaying()) {
            service.setStatus(0, asyncTaskStatus);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (AppFlags.debug)Log.v("VOICE_CHANGER", "FMODService -> mFMODAsyncTask cancelled. " + hashCode());
    }
}

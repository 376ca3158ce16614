/*
 * Runs one frame of the piano animation loop: it steps the engine, moves waveform markers for
 * playing channels and reposts itself while the engine is ready.
 */
package com.tallevel.voicechanger.activities;

class PianoTickRunnable implements Runnable
{
	final PianoActivity activity;

	PianoTickRunnable(final PianoActivity act)
	{
		activity = act;
	}

	public void run()
	{
		long start = System.currentTimeMillis();

		activity.updateEngine();
		if (activity.playMode == 1 || activity.playMode == 2)
		{
			// A key whose channel has stopped loses its channel entry and its marker.
			for (int key=0; key < 88; key++)
			{
				Integer channel = activity.keyChannels.get(key);

				if (channel != null && activity.isChannelPlaying(channel))
				{
					activity.waveformView.addMarker(key, activity.waveformHighlightColor, activity.getPosition(channel),  0);
				}
				else
				{
					activity.keyChannels.remove(key);
					activity.waveformView.hideMarker(key);
				}
			}
		}
		else if (activity.playMode == 3)
		{
			if (activity.isChannelPlaying(0))
			{
				activity.waveformView.addMarker(0, activity.waveformHighlightColor, activity.getPosition(0),  0);
			}
			else
			{
				activity.waveformView.hideMarker(0);
			}
		}

		if (activity.mEngineReady)
		{
			int deltaTime = (int)(System.currentTimeMillis() - start);
			// The frame period is 1000/30 = 33 ms, so 10 ms of work gives a 23 ms delay and 40 ms
			// gives 0.
			int sleepTime = Math.max(0, 1000 / 30 - deltaTime);

			activity.handler.postDelayed(this, sleepTime);
		}
	}
}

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
			for (int i=0; i < 88; i++)
			{
				Integer index = activity.keyChannels.get(i);

				if (index != null && activity.isKeyPlaying(index))
				{
					activity.waveformView.addMarker(i, activity.waveformHighlightColor, activity.getPosition(index),  0);
				}
				else
				{
					activity.keyChannels.remove(i);
					activity.waveformView.hideMarker(i);
				}
			}
		}
		else if (activity.playMode == 3)
		{
			if (activity.isKeyPlaying(0))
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
			int sleepTime = Math.max(0, 1000 / 30 - deltaTime);

			activity.handler.postDelayed(this, sleepTime);
		}
	}
}

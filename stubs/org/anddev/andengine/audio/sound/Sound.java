// Stand-in for AndEngine's Sound (not the real engine): plays nothing, keeps whether it plays.
package org.anddev.andengine.audio.sound;

public class Sound {
	private boolean mPlaying;

	public void play() {
		mPlaying = true;
	}

	public void stop() {
		mPlaying = false;
	}
}

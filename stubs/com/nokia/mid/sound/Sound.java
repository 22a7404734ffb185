package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's sound device, which no registry serves: it has only the
 * members SoundPlayer calls and plays nothing, as a phone without a speaker would.
 */
public class Sound {
	public static final int FORMAT_TONE = 1;

	public Sound (byte[] data, int type) {
	}

	/**
	 * play and stop do nothing, unlike the Nokia class, which sounds.
	 */
	public void play (int loop) {
	}

	public void stop () {
	}
}

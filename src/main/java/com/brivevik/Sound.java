package com.brivevik;

/**
 * The app-wide sound and music levels, 0 to 100, kept in memory while the app runs.
 */
public class Sound {

	private static Sound instance;

	private int soundV = 50;
	private int musicV = 50;

	public static synchronized Sound getInstance() {
		if (instance == null)
			instance = new Sound();
		return instance;
	}

	public int getSoundV() {
		return soundV;
	}

	public void setSoundV(int v) {
		soundV = v;
	}

	public int getMusicV() {
		return musicV;
	}

	public void setMusicV(int v) {
		musicV = v;
	}
}

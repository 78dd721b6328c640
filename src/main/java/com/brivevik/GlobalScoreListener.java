package com.brivevik;

/**
 * Told by Leadboard how the global score download ended.
 */
public interface GlobalScoreListener {
	/** The scores arrived (or the download was cancelled); Leadboard.getContent() holds them. */
	void completed();

	/** The score server could not be reached. */
	void failed();
}

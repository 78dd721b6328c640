package com.brivevik.http;

/**
 * One piece of network work that ConnectQueue runs on its worker thread.
 */
public interface DL {
	/** Does the work; runs off the main thread. */
	void downLoad();

	/** A text describing the work, or null. */
	String getHint();

	/** Called from ConnectQueue.cancel() while this work is running. */
	void cancel();
}

package com.brivevik.http;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the added DLs one at a time, in order, on a single background thread.
 */
public class ConnectQueue {
	private static ConnectQueue instance;

	private final LinkedBlockingQueue<DL> queue = new LinkedBlockingQueue<DL>();
	private volatile DL running;

	public static synchronized ConnectQueue getInstance() {
		if (instance == null)
			instance = new ConnectQueue();
		return instance;
	}

	private ConnectQueue() {
		Thread worker = new Thread("ConnectQueue") {
			public void run() {
				while (true) {
					try {
						running = queue.take();
						running.downLoad();
					} catch (InterruptedException e) {
						return;
					} catch (RuntimeException e) {
						e.printStackTrace();
					} finally {
						running = null;
					}
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public void addDL(DL dl) {
		queue.add(dl);
	}

	/**
	 * Cancels the DL that is running, if any.
	 */
	public void cancel() {
		DL dl = running;
		if (dl != null)
			dl.cancel();
	}
}

package com.brivevik;

import android.view.GestureDetector;

/**
 * provide a gesture listener of a node
 *
 */
public interface NodeGesture {
	/**
	 * Gesture callbacks for this node, paired with its z value below.
	 */
	GestureDetector.SimpleOnGestureListener getSimpleGL();
	int getNodeZ();
}

package com.brivevik;

/**
 * have a node which can added and removed NodeGesture
 *
 */
public interface GestureContainer {

	/**
	 * Adds n to the gesture listeners held by this container; removeNodeGestListener takes it back
	 * out.
	 */
	void addNodeGestListener(NodeGesture n);
	
	void removeNodeGestListener(NodeGesture n);
}

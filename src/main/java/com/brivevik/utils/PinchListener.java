/*
 * Callback through which a pinch recognizer hands itself over, so the handler can read its current
 * scale and state.
 */
package com.brivevik.utils;

public interface PinchListener {
	void handlePinchGesture(PinchZoomRecognizer pinch);
}

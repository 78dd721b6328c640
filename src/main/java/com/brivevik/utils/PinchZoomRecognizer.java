/*
 * Turns two-finger touch events on a view into a pinch scale. A second finger going down records
 * the distance between the fingers and their midpoint and enters PINCHZOOM mode. Each move in that
 * mode sets scale to the current distance divided by the starting distance. A finger going up ends
 * the gesture. The PinchListener set through setPinchListener is called on each pinch move and on
 * each pointer up, and it reads getScale and getState back from this object.
 */
package com.brivevik.utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

public class PinchZoomRecognizer implements View.OnTouchListener {
	/**
	 * PINCHZOOM holds from a qualifying second-finger down until a pointer up or any other
	 * unhandled action; UNDEFINED covers every other moment.
	 */
	public static enum Mode { UNDEFINED, PINCHZOOM }
	private static final String TAG = "PinchZoomListener";
	
	private Mode mMode;
	
	private PinchListener pinchListener;
	
	private PointF mMidPoint;
	
	/**
	 * Finger distance at the start of the pinch, used as the divisor for scale.
	 */
	private float oldDist;
	private float scale;
	
	public PinchZoomRecognizer(Context context) {
		super();
		mMode = Mode.UNDEFINED;
		
		mMidPoint = new PointF();
		
		oldDist = 1f;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// Looks like we might be doing a pinch zoom -- hopefully the
			// user used two fingers ;)
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() > 1) {
				oldDist = spacing(event);
				// Fingers closer than 10 pixels don't start a pinch, so the later division never
				// uses a tiny starting distance.
				if (oldDist > 10f) {
					midPoint(mMidPoint, event);
					mMode = Mode.PINCHZOOM;
				}
			} else {
				handled = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Mode is reset before the listener is called, so the listener sees UNDEFINED on this
			// call and can treat it as the gesture's end; scale keeps its last value.
			mMode = Mode.UNDEFINED;
			if (pinchListener != null) {
				pinchListener.handlePinchGesture(this);
			} else {
				handled = false;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (mMode == Mode.PINCHZOOM) {
				float newDist = spacing(event);
				// Below 10 pixels the previous scale stays, but the listener is still called.
				// Example: a start of 100 and a current distance of 150 give a scale of 1.5.
				if (newDist > 10f) {
					scale = newDist / oldDist;
				}
				if (pinchListener != null) {
					pinchListener.handlePinchGesture(this);
				}
			} else {
				handled = false;
			}
			break;
		// ACTION_DOWN, ACTION_UP and every other action land here and clear any pinch in progress.
		default:
			mMode = Mode.UNDEFINED;
			handled = false;
		}
		
		
		return handled;
	}
	

	/**
	 * Reads pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	public Mode getState() {
		return mMode;
	}
	
	public float getScale() {
		return scale;
	}
	
	public void setPinchListener(PinchListener l) {
		pinchListener = l;
	}
	
	public boolean pinchListenerRegistered() {
		return pinchListener != null;
	}
}

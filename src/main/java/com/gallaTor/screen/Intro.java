/*
 * Splash screen that shows the intro layout and starts the shared background music looping if it
 * isn't already playing. The first touch or the back key takes the user to MainMenu. Music is
 * paused in onPause and started again in onResume, so it plays only while this screen is in front.
 */
package com.gallaTor.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.beldevia.LORApplication;
import com.beldevia.R;

public class Intro extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Toast.makeText(this, "apkmania.com", Toast.LENGTH_LONG).show();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro);
		
		// The music is only started when it is idle, so arriving here while it already plays
		// leaves the track where it is.
		if (!LORApplication.getInstance().getBGSound(this).isPlaying()) {
			LORApplication.getInstance().getBGSound(this).setLooping(true);
			LORApplication.getInstance().getBGSound(this).start();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		if( event.getAction() == MotionEvent.ACTION_DOWN){
			// A touch-down goes through onKeyDown as a back press, so touch and back share one
			// exit to MainMenu.
			onKeyDown( KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,  KeyEvent.KEYCODE_BACK ) );
		}else
			handled = super.onTouchEvent(event);
		return handled;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,MainMenu.class);
    		startActivity(intent);
    		// finish takes the intro off the back stack, so back from the menu can't return here.
    		finish();
		}else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LORApplication.getInstance().getBGSound(this).pause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LORApplication.getInstance().getBGSound(this).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

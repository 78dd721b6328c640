/*
 * Level picker built on a cover-flow strip of five level images. The label follows the image being
 * scrolled to. A lock icon appears on any level whose index is above the stored "passed" value.
 * Either the start button or a click on a cover launches GamePannel with the level index, unless
 * that index is above passed, in which case a lock toast appears instead. selectedLevel changes
 * only in onSelectionChanged, so the start button uses the last settled selection, which is 0
 * until the user scrolls.
 */
package com.gallaTor.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevik.CoverFlowView;
import com.beldevia.R;
import com.beldevia.game.GamePannel;

public class LevelSelect extends Activity implements CoverFlowView.Listener {
	
	private Typeface Typeface_T;
	public static final String STR_SELECTED = "selected";
	
	boolean connectionStatus = false;
	
	private TextView levelLabel;
	
	/**
	 * Highest playable level index, read from default preferences with 0 as the default; level i
	 * is open when i <= passed, so with passed 0 only the first level starts.
	 */
	private int passed;
	private int selectedLevel;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this screen is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext());
        // Read once here and not reread, so a change made while this screen is open only takes
        // effect after it is recreated.
        passed = mPrefs.getInt("passed", 0);
        
        context = this;
        
		Typeface_T = Typeface.createFromAsset(getAssets(),
				"impact.ttf");
		setContentView(R.layout.levelselect);
		
		levelLabel = (TextView)findViewById(R.id.textView_level);
		// The label starts on the first name, which matches the default selectedLevel of 0.
		levelLabel.setText(getResources().getTextArray(R.array.STR_LEVELNAME)[0]);
		levelLabel.setTypeface(Typeface_T);
		
		((TextView)findViewById(R.id.TextView_startgame)).setTypeface(Typeface_T);
		((TextView)findViewById(R.id.TextView_back)).setTypeface(Typeface_T);
		
	    coverFlow = (CoverFlowView)findViewById(R.id.RelativeLayout_Flipper);
	    coverFlow.setListener(this);
	    
	    int[] imageIds = new int[] { 
	    		R.drawable.level1,
	    		R.drawable.level2,
	    		R.drawable.level3,
	    		R.drawable.level4,
	    		R.drawable.level5
	    };
	    // Bitmap i goes into cover slot i. The callbacks use that index both as the level number
	    // and as the STR_LEVELNAME index, so the drawable order here must match the name order.
	    for ( int i = 0; imageIds != null && i < imageIds.length; i++ ) 
	    	coverFlow.setBitmapForIndex( BitmapFactory.decodeResource(getResources(), imageIds[i]), i);
	    
	    // The count comes from the same array, so adding a level means adding a drawable here and
	    // a name to STR_LEVELNAME.
	    coverFlow.setNumberOfImages(imageIds.length);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back returns to the main menu and closes this screen, rather than falling back to
		// whatever was below it.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,MainMenu.class);
    		startActivity(intent);
    		finish();
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	
	/**
	 * Handles the start and back text views; any other view id is ignored.
	 */
	public void clickMenuItem(View v) {
		switch (v.getId()) {
		// Example: with passed 1 and selectedLevel 2, 1 < 2 shows the lock toast, while
		// selectedLevel 1 starts level 1.
		case R.id.TextView_startgame:
			// Go to GamePannel
			if(passed < selectedLevel)
				Toast.makeText(this, getResources().getText(R.string.STR_LOCK), Toast.LENGTH_SHORT).show();
			else {
		        
		        
				Intent intent = new Intent(this,GamePannel.class);
				// The game screen receives the zero-based cover index under GamePannel.LEVEL.
				intent.putExtra(GamePannel.LEVEL, selectedLevel);
				startActivity(intent);
				
				finish();
			}
			break;

		case R.id.TextView_back:
			// Go to Main Menu
			Intent intent = new Intent(this,MainMenu.class);
    		startActivity(intent);
    		finish();
			break;
		}
	}

	CoverFlowView coverFlow;

	@Override
	public void onSelectionChanging(CoverFlowView coverFlow, int index) {
		// Runs while scrolling, so the label changes before the selection settles; STR_LEVELNAME
		// must have at least as many entries as there are images.
		levelLabel.setText(getResources().getTextArray(R.array.STR_LEVELNAME)[index]);
	}

	@Override
	public void onSelectionChanged(CoverFlowView coverFlow, int index) {
		
		// Same rule as the start button: the lock shows when the index is above passed and is
		// hidden otherwise.
		if(passed < index)
			findViewById(R.id.imageView_lock).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.imageView_lock).setVisibility(View.GONE);
		
		// Stored only once the selection settles; clickMenuItem reads it.
		selectedLevel = index;
	}

	@Override
	public void onSelectionClicked(CoverFlowView coverFlow, int index) {
		// Uses the clicked index directly rather than selectedLevel, so a click launches the
		// tapped cover even if it differs from the last settled one.
		if(passed < index)
			Toast.makeText(this, getResources().getText(R.string.STR_LOCK), Toast.LENGTH_SHORT).show();
		else {
	        
	        
			Intent intent = new Intent(this,GamePannel.class);
			intent.putExtra(GamePannel.LEVEL, index);
			startActivity(intent);
			
			finish();
		}
	}
}

package com.brivevik.utils;

import android.util.DisplayMetrics;

import java.util.Random;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

/**
 * Shared helpers of the game: one random source, float min/max, logarithms and the
 * density-specific asset paths (assets/mdpi or assets/hdpi).
 */
public class Utils {

	public static final Random random = new Random();

	public static float min(float a, float b) {
		return a < b ? a : b;
	}

	public static float max(float a, float b) {
		return a > b ? a : b;
	}

	/**
	 * Logarithm of value to the given base; log(8, 2) gives 3.
	 */
	public static float log(float value, float base) {
		return (float) (Math.log(value) / Math.log(base));
	}

	/**
	 * "mdpi/" + name up to 160 dpi, "hdpi/" + name above.
	 */
	public static String convertToDpiPath(String name) {
		DisplayMetrics dm = CCDirector.sharedDirector().getActivity()
				.getResources().getDisplayMetrics();
		return (dm.densityDpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi/"
				: "hdpi/") + name;
	}

	public static CCSprite spriteWithDpi(String name) {
		return CCSprite.sprite(convertToDpiPath(name));
	}
}

/*
 * Reads the default display's width, height and density once, at construction. It maps the width
 * to the default dot radius and spacing in pixels that MonIndicator falls back on. Only the width
 * bracket decides the result: at least 1400, at least 1000, at least 700, or below 700. Within
 * each bracket, every density branch returns the same value.
 */
package net.norbenix.view.monindicator;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {
	private int screenWidth;
	private int screenHeight;
	private Context context;
	private int densityDpi;

	/**
	 * The sizes are raw pixels of the default display.
	 */
	public ScreenMetrics(Context context) {
		this.context = context;
		WindowManager windowmanager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowmanager.getDefaultDisplay().getWidth();
		screenHeight = windowmanager.getDefaultDisplay().getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		windowmanager.getDefaultDisplay().getMetrics(dm);
		densityDpi = dm.densityDpi;
	}

	/**
	 * For example, width 1440 gives 50, 1080 gives 48, 720 gives 34, and any width under 700 gives
	 * 30.
	 */
	public int getRadius() {
		if (screenWidth >= 1400)
			return 50;
		else if (screenWidth >= 1000) {
			if (densityDpi >= 480)
				return 48;
			else
				return 48;
		} else if (screenWidth >= 700) {
			if (densityDpi >= 320) {
				return 34;
			} else if (densityDpi >= 240) {
				return 34;
			} else {
				return 34;
			}
		} else if (screenWidth >= 500) {
			if (densityDpi >= 320) {
				return 30;
			} else if (densityDpi >= 240) {
				return 30;
			} else {
				return 30;
			}
		} else {
			return 30;
		}
	}

	/**
	 * For example, width 1440 or 1080 gives 12, 720 gives 8, and any width under 700 gives 5.
	 */
	public int getSpacing() {
		if (screenWidth >= 1400)
			return 12;
		else if (screenWidth >= 1000) {
			if (densityDpi >= 480) {
				return 12;
			} else {
				return 12;
			}
		} else if (screenWidth >= 700) {
			if (densityDpi >= 320) {
				return 8;
			} else if (densityDpi >= 240) {
				return 8;
			} else {
				return 8;
			}
		} else if (screenWidth >= 500) {
			if (densityDpi >= 320) {
				return 5;
			} else if (densityDpi >= 240) {
				return 5;
			} else {
				return 5;
			}
		} else {
			return 5;
		}
	}
}

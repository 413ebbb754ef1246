/*
 * Computes display-based sizes once, in a static initializer that runs on first use of the class.
 * It needs TenoContext to return a WindowManager.
 */
package com.lanrodor.commons.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lanrodor.TenoContext;

public class TenoPhotoConstant {

	public static float DENSITY_CONSTANT;
	public static final Display defaultDisplay;
	public static final String FAMILY_DIARY_PHOTO_SIZE, FAMILY_PROFILE_PHOTO_SIZE;
	public static final int WIDTH;
	public static final int HEIGTH;


	static {
		final WindowManager wm = (WindowManager)TenoContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// A non-positive density falls back to 1 for DENSITY_CONSTANT and for the 120-based sizes,
		// but the photo-size strings below use the raw density.
		if (metrics.density <= 0) {
			DENSITY_CONSTANT = 1;
		} else {
			DENSITY_CONSTANT = metrics.density;
		}

		// The int cast truncates, so density 2.625 gives "/210x210/" here and "/367x367/" for 140.
		FAMILY_DIARY_PHOTO_SIZE = "/" + (int) (metrics.density * 80)
				+ "x" + (int) (metrics.density * 80) + "/";
		FAMILY_PROFILE_PHOTO_SIZE = "/" + (int) (metrics.density * 140)
				+ "x" + (int) (metrics.density * 140) + "/";

		// 120 scaled by density; density 3 gives 360.
		HEIGTH = (int) (DENSITY_CONSTANT * 120);
		WIDTH = (int) (DENSITY_CONSTANT * 120);
		defaultDisplay = wm.getDefaultDisplay();

	}

}

package com.pelvovik.teno;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Values are computed once, at class load, from TenoContext. TenoContext.getInstance() must be
 * non-null before this class is first used.
 */
public class TenoPhotoConstant {

	public static final String FAMILY_DIARY_PHOTO_SIZE;
	public static final String FAMILY_PROFILE_PHOTO_SIZE;
	public static float DENSITY_CONSTANT;
	public static final Display defaultDisplay;
	public static final int HEIGTH;
	public static final int WIDTH;
	static 
	{
		WindowManager wm = (WindowManager) TenoContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);

	    float density  = metrics.density;     // Get the screen's density (dpi/160) 
	    if(density <= 0)
	    {
	    	DENSITY_CONSTANT = 1;
		    	
	    }else
	    {
	    	DENSITY_CONSTANT = density;
	    }

        defaultDisplay = wm.getDefaultDisplay();
		// density is multiplied before truncating: 1.5 gives "/120x120/", 2.0 gives "/160x160/", and
		// 0.75 gives "/60x60/". These use the raw density, not DENSITY_CONSTANT.
		int fdfinaldensity = (int)(density * 80);
		int fpfinaldensity = (int)(density * 140);
		FAMILY_DIARY_PHOTO_SIZE =  "/" + fdfinaldensity + "x" + fdfinaldensity+"/";
		FAMILY_PROFILE_PHOTO_SIZE =  "/" + fpfinaldensity + "x" + fpfinaldensity+"/";
		// Truncated the same way: a density of 1.5 gives 180, and 3.0 gives 360.
		HEIGTH =  (int)(DENSITY_CONSTANT * 120);
		WIDTH =  (int)(DENSITY_CONSTANT * 120);
	}
}

/*
 * Fills the given DisplayMetrics with the display's real size through a static call marked for API
 * level 17.
 */
package com.directions.mapsdrivingdirections.activities;

import android.annotation.TargetApi;
import android.util.DisplayMetrics;
import android.view.Display;

@TargetApi(17)
public abstract class API17Wrapper {
	public static void getRealMetrics(Display display, DisplayMetrics metrics){
		display.getRealMetrics(metrics);
	}
}

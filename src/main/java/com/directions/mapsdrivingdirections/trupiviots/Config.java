package com.directions.mapsdrivingdirections.trupiviots;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Settings of the measuring screens (the default units) and the app's data folders.
 */
public class Config {
	private static final Unit[] LINEAR_UNITS = {
			new Unit(" m", 1), new Unit(" km", 1000), new Unit(" ft", 0.3048), new Unit(" yd", 0.9144)};
	private static final Unit[] SQUARE_UNITS = {
			new Unit(" m²", 1), new Unit(" ha", 1e4), new Unit(" km²", 1e6),
			new Unit(" ft²", 0.09290304), new Unit(" yd²", 0.83612736), new Unit(" ac", 4046.8564224)};

	private final Context context;

	private Config(Context context) {
		this.context = context;
	}

	public static Config getInstance(Context context) {
		return new Config(context);
	}

	public static SharedPreferences getConfigStorage(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * The unit stored under "default_square_unit" (0 m², 1 ha, 2 km², 3 ft², 4 yd², 5 ac) or any
	 * other key as a linear unit (0 m, 1 km, 2 ft, 3 yd); 0 when nothing is stored.
	 */
	public Unit getDefaultUnit(String key) {
		Unit[] units = "default_square_unit".equals(key) ? SQUARE_UNITS : LINEAR_UNITS;
		return units[getConfigStorage(context).getInt(key, 0)];
	}

	public static String getDataDir(Context context) {
		return dir(context, "data");
	}

	public static String getTempDir(Context context) {
		return dir(context, "temp");
	}

	public static String getImageDir(Context context) {
		return dir(context, "image");
	}

	private static String dir(Context context, String name) {
		File dir = new File(context.getFilesDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}

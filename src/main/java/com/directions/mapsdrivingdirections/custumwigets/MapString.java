package com.directions.mapsdrivingdirections.custumwigets;

import android.content.Context;
import android.content.SharedPreferences;

public class MapString 
{
	/**
	 * Returns a formated String of the latitude and longitude position
	 * in degrees, minutes, seconds and direction (N, S, E, W) for the
	 * passed latitude and longitude in seconds. 
	 * 
	 * @param latSeconds			latitude in seconds
	 * @param lonSeconds			longitude in seconds
	 * @return						String[0] = LAT
	 * 								String[1] = LON
	 */
	final static public String[] getFormattedLocationInDegree(double latSeconds, double lonSeconds) 
	{
		String[] strDMS = new String[2];
		try
		{
			// The input is multiplied by 3600 and rounded to whole arc seconds, so it is taken in
			// degrees. For example, 12.5 becomes 45000.
			int secondsLat = (int) Math.round(latSeconds * 60 * 60);
			// Integer division truncates toward zero, so degrees keep the sign. The remainder is
			// made positive. For example, -45000 gives -12 degrees and 1800 left over, which is
			// 30'0.
			int degreesLat = secondsLat / 3600;
			secondsLat = Math.abs(secondsLat % 3600);
			int minutesLat = secondsLat / 60;
			secondsLat %= 60;
	
			int secondsLon = (int) Math.round(lonSeconds * 60 * 60);
			int degreesLon = secondsLon / 3600;
			secondsLon = Math.abs(secondsLon % 3600);
			int minutesLon = secondsLon / 60;
			secondsLon %= 60;
	
			// The sign is taken from the input, since the degree part is 0 below one degree
			String direction = "N";
			if (latSeconds < 0)
			{
				direction = "S";
			}
			strDMS[0] = String.valueOf(Math.abs(degreesLat)) + "\u00B0" + minutesLat + "\'" + secondsLat + " " + direction;
	
			direction = "E";
			if (lonSeconds < 0)
			{
				direction = "W";
			}
			strDMS[1] = String.valueOf(Math.abs(degreesLon)) + "\u00B0" + minutesLon + "\'" + secondsLon + " " + direction;
		}
		catch (Exception e) 
		{
			// On any exception the array has only one element holding both values, so check the
			// length before reading [1].
			strDMS = new String[1];
			strDMS[0] = String.format("%8.5f", latSeconds) + "  " + String.format("%8.5f", lonSeconds);
		}
		
		
		return strDMS; 
	}
	
	/**
	 * Returns a formated String of the latitude and longitude position
	 * in degrees and minutes in decimal for the
	 * passed latitude and longitude in seconds. 
	 * 
	 * @param latSeconds			latitude in seconds
	 * @param lonSeconds			longitude in seconds
	 * @return						String[0] = LAT
	 * 								String[1] = LON
	 */
	final static public String[] getFormattedLocationInDegree1(double latSeconds, double lonSeconds) 
	{
		String[] strDMS = new String[2];
		try
		{
			int secondsLat = (int) Math.round(latSeconds * 60 * 60);
			int degreesLat = secondsLat / 3600;
			secondsLat = Math.abs(secondsLat % 3600);
			// Because the value was already rounded to whole seconds, minutes move in steps of
			// 1/60. For example, 1800 s gives 30.000.
			float minutesLat = secondsLat / 60.0f;
	
			int secondsLon = (int) Math.round(lonSeconds * 60 * 60);
			int degreesLon = secondsLon / 3600;
			secondsLon = Math.abs(secondsLon % 3600);
			float minutesLon = secondsLon / 60.0f;
	
			// The degree part is made absolute and no direction letter is added, so the sign does
			// not appear in this output.
			strDMS[0] = String.valueOf(Math.abs(degreesLat)) + "\u00B0" + String.format("%.3f", minutesLat);

			strDMS[1] = String.valueOf(Math.abs(degreesLon)) + "\u00B0" + String.format("%.3f", minutesLon);

		}
		catch (Exception e) 
		{
			strDMS = new String[1];
			strDMS[0] = String.format("%8.5f", latSeconds) + "  " + String.format("%8.5f", lonSeconds);
		}
		
		
		return strDMS; 
	}
	
	public static void saveSettings(Context context, String key, String value) {

		// commit() writes to disk synchronously on the calling thread.
		context.getSharedPreferences(Constant.Pref, Context.MODE_PRIVATE )
				.edit()
				.putString(key, value)
				.commit();
	}

	public static String getSetting(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(Constant.Pref, Context.MODE_PRIVATE);
		// A missing key yields an empty string.
		return prefs.getString(key, "");
	}


}

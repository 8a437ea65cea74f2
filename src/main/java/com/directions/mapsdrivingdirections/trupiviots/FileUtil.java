package com.directions.mapsdrivingdirections.trupiviots;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Config files shipped in the app's assets, and the datum choice.
 */
public class FileUtil {
	private static final String TAG = FileUtil.class.getSimpleName();

	/**
	 * The non-empty lines of the asset file at relPath; an empty list when it can't be read.
	 */
	public static List<ConfigLine> readConfigFile(Context context, String relPath) {
		List<ConfigLine> lines = new ArrayList<ConfigLine>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				context.getAssets().open(relPath), StandardCharsets.UTF_8))) {
			for (String line; (line = br.readLine()) != null; ) {
				if (!line.trim().isEmpty()) {
					lines.add(new ConfigLine(line));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		return lines;
	}

	/**
	 * The datum of the datum list with exactly this name, or null.
	 */
	public static DTODatum findOldDatumByName(Context context, String name) {
		for (ConfigLine line : readConfigFile(context, "datum/datum_full.txt")) {
			DTOTxtDatum datum = new DTOTxtDatum(line.getLine());
			if (datum.getname().equals(name)) {
				return datum;
			}
		}
		return null;
	}

	/**
	 * Lets the user pick one of the datums; the pick is sent to the handler as the message's obj.
	 */
	public static void showSelectDialog(Context context, final List<DTODatum> datums, final Handler handler) {
		String[] names = new String[datums.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = datums.get(i).getname();
		}
		new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.obtainMessage(0, datums.get(which)).sendToTarget();
			}
		}).show();
	}
}

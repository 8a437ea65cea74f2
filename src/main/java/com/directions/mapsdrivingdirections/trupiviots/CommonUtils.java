package com.directions.mapsdrivingdirections.trupiviots;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class CommonUtils {
	/** The stored local setup: a Java-serialized DTOLocalSetup in the data dir. */
	private static final String LOCAL_SETUP_FILE = "local_setup.dat";

	/**
	 * The stored local setup, or null when none is stored or it can't be read.
	 */
	public static DTOLocalSetup loadLocalSetup(Context context) {
		File file = new File(Config.getDataDir(context), LOCAL_SETUP_FILE);
		if (!file.isFile()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (DTOLocalSetup) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}

package com.directions.mapsdrivingdirections.trupiviots;

/**
 * One line of a config file.
 */
public class ConfigLine {
	private final String line;

	public ConfigLine(String line) {
		this.line = line;
	}

	public String getLine() {
		return line;
	}
}

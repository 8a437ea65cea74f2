package com.directions.mapsdrivingdirections.trupiviots;

/**
 * Simple named value
 *
 */
public class Unit {
	private String name;
	private double value;
	
	public Unit(String name, double value) {
		super();
		this.name = name;
		this.value = value;
	}
	
	/**
	 * @return the value
	 */
	public double getValue() {
		return value;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Shows the name as text
	 */
	@Override
	public String toString() {
		return getName();
	}
}

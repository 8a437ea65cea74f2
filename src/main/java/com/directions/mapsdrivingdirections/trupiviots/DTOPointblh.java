/*
 * Holds b, l and h values with an optional name and accuracy; DTOLocalSetup.getMoccantimBL builds
 * one with h set to 0.0 through the first constructor.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import java.io.Serializable;

public class DTOPointblh implements Serializable {
	 
	/**
	 * 8893776842254106407
	 */
	private static final long serialVersionUID = 8893776842254106407L; 
 
    private double b;
    private double l;
    private double h;
    private double accuracy;
    private String name;
	 
 

 

	/**
	 * Leaves name null and accuracy 0; the other constructor instead sets name and leaves h at 0.
	 */
	public DTOPointblh(double b, double l, double h) {
		super();
		this.b = b;
		this.l = l;
		this.h = h;
	}

	public DTOPointblh(double b, double l, String name) {
		super();
		this.b = b;
		this.l = l;
		this.name = name;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public double getB() {
		return b;
	}

 

	public double getH() {
		return h;
	}

 

	public double getL() {
		return l;
	}

 

	public String getName() {
		return name;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

 

	public void setB(double b) {
		this.b = b;
	}

	public void setH(double h) {
		this.h = h;
	}

 

	public void setL(double l) {
		this.l = l;
	}

	 

	public void setName(String name) {
		this.name = name;
	}

}

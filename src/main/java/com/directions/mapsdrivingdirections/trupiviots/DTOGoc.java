/*
 * Holds an angle as three parts, doGoc, phut and giay, and can fold them into one float.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import java.io.Serializable;

public class DTOGoc implements Serializable {
	 
	/**
	 * 8893776842254106407
	 */
	private static final long serialVersionUID = 8893776842254106407L;
 
	//doGoc -> phut' -> giay"
	int doGoc;
	int phut;
	double giay;
	 
	public DTOGoc( int doGoc, int phut, double giay) { 
		this.doGoc = doGoc;
		this.phut = phut;
		this.giay = giay;
	}

	public int getDoGoc() {
		return doGoc;
	}

 

	public double getGiay() {
		return giay;
	}

 

	public int getPhut() {
		return phut;
	}

 

	public void setDoGoc(int doGoc) {
		this.doGoc = doGoc;
	}

 

	public void setGiay(double giay) {
		this.giay = giay;
	}

 

	public void setPhut(int phut) {
		this.phut = phut;
	}

	/**
	 * Adds doGoc, phut/60 and giay/3600 in float arithmetic; e.g. 105, 30, 36.0 gives 105 + 0.5 +
	 * 0.01 = 105.51. Parts are not normalized, so phut 90 simply adds 1.5, and each part is added
	 * with its own sign.
	 */
	public  float toDecimalValues(){
		return doGoc + phut / 60F + (float) giay / 3600F;
	}
 
}

/*
 * Extends ListItems with two float values, calcs and calcc, that stay 0 until their setters are
 * called.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import java.io.Serializable;

public class DTOListCalcS extends ListItems implements Serializable {
	 
	/**
	 * 8893776842254106407
	 */
	private static final long serialVersionUID = 8893776842254106407L; 
 
	float calcs;
	float calcc;
	 

	/**
	 * Fills the title and fileName fields inherited from ListItems; calcs and calcc keep their
	 * default of 0.
	 */
	public DTOListCalcS(String title,String fileName) { 
		this.title = title;
		this.fileName = fileName;
	}
	
	

	public DTOListCalcS() {
	}



	public float getCalcc() {
		return calcc;
	}



	public float getCalcs() {
		return calcs;
	}



	public void setCalcc(float calcc) {
		this.calcc = calcc;
	}



	public void setCalcs(float calcs) {
		this.calcs = calcs;
	}

}

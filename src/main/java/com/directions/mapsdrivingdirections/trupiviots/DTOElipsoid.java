/*
 * Holds a name with two doubles, a and f, set by the constructor and replaceable through setters.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import java.io.Serializable;

public class DTOElipsoid implements Serializable {
		 
	/**
	 * 8893776842254106407
	 */
	private static final long serialVersionUID = 8893776842254106407L;
	private String name;
    private double a;
    private double f; 
    
 

	/**
	 * Stores the arguments unchecked; there is no toString, so printing the object shows only
	 * Object's default text.
	 */
	public DTOElipsoid(String name, double a, double f) {
		this.name = name;
		this.a = a;
		this.f = f;
	}



	public double geta() {
		return a;
	}

 

	public double getf() {
		return f;
	}

 

	public String getname() {
		return name;
	}
     

  

	public void seta(double a) {
		this.a = a;
	}

 
 
	public void setf(double f) {
		this.f = f;
	}

 

	public void setname(String name) {
		this.name = name;
	}

}

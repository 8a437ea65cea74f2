/*
 * Holds a name and seven double values (dx, dy, dz, wx, wy, wz, m) with plain getters and setters
 * and a one-line text form; the constructor sets every value and the setters can replace any of
 * them later.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import java.io.Serializable;

public class DTODatum implements Serializable {
	 
	/**
	 * 8893776842254106407
	 */
	private static final long serialVersionUID = 8893776842254106407L;
	private String name;
    private double dx;
    private double dy;
    private double dz;
    private double wx;
    private double wy;
    private double wz;
    private double m; 
    
    /**
     * Stores each argument as given, with no range or null checks, so name may be null.
     */
    public DTODatum(String name, double dx, double dy, double dz, double wx,
			double wy, double wz, double m) { 
		this.name = name;
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
		this.wx = wx;
		this.wy = wy;
		this.wz = wz;
		this.m = m;
	}


	public double getdx() {
		return dx;
	}


	public double getdy() {
		return dy;
	}


	public double getdz() {
		return dz;
	}


	public double getm() {
		return m;
	}


	public String getname() {
		return name;
	}


	public double getwx() {
		return wx;
	}


	public double getwy() {
		return wy;
	}
 

	public double getwz() {
		return wz;
	}

 

	public void setdx(double dx) {
		this.dx = dx;
	}

 

	public void setdy(double dy) {
		this.dy = dy;
	}


 

	public void setdz(double dz) {
		this.dz = dz;
	}


  

	public void setm(double m) {
		this.m = m;
	}

 

	public void setname(String name) {
		this.name = name;
	}


  
	public void setwx(double wx) {
		this.wx = wx;
	}


 
	public void setwy(double wy) {
		this.wy = wy;
	}


	public void setwz(double wz) {
		this.wz = wz;
	}

	/**
	 * Joins name and the seven values in constructor order inside parentheses with "; " between
	 * them; e.g. name "A" with 1, 2, 3, 0, 0, 0, 0 gives "A(1.0; 2.0; 3.0; 0.0; 0.0; 0.0; 0.0)",
	 * and a null name prints as "null".
	 */
	@Override
	public String toString() {
		return name + "("+ dx + "; "+ dy + "; "+ dz + "; "+ wx + "; "+ wy + "; "+ wz + "; "+ m + ")";
	}

 
}

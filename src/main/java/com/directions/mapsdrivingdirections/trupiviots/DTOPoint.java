/*
 * Holds one point with several separate groups of values: x, y and z; b and l; b_wgs84, l_wgs84
 * and h_wgs84. It also holds a name, time, accuracy, an origine flag and a link to a
 * DTOLocalSetup. Each constructor fills a different subset and leaves the rest at 0, null or
 * false, so callers must know which constructor built a point before trusting a field.
 * DTOLocalSetup.getMoccantimBL reads b and l from here.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import java.io.Serializable;
import java.util.Date;

public class DTOPoint implements Serializable {
	 
	/**
	 * 7
	 */
	private static final long serialVersionUID = 7L;
	private double x;
	private double y;
	private double z;//chieu cao
	private String name;
	/**
	 * Package-private, unlike the other fields. A DTOLocalSetup held here may itself hold a
	 * DTOPoint as moccantim; Java serialization keeps such shared or circular references intact.
	 */
	DTOLocalSetup localSetup;
	private double accuracy;
	private Date time;
	private double b_wgs84;
	private double l_wgs84;
	private double h_wgs84;
	private double b;
	private double l;
	private boolean origine;

	/**
	 * Sets every field except accuracy, which stays 0 until setAccuracy.
	 */
	public DTOPoint(double x, double y, double z, String name,DTOLocalSetup localSetup,  Date time, double b_wgs84, double l_wgs84, double h_wgs84, boolean origine, double b, double l) { 
		this.x = x;
		this.y = y;
		this.z = z;
		this.name = name;
		this.localSetup = localSetup;
		this.time = time;
		this.b_wgs84 = b_wgs84;
		this.l_wgs84 = l_wgs84;
		this.h_wgs84 = h_wgs84;
		this.origine = origine;
		this.b = b;
		this.l = l;
	}

	/**
	 * b, l and the wgs84 values stay 0 and origine stays false.
	 */
	public DTOPoint(double x, double y, double z, String name, DTOLocalSetup localSetup, Date time) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.name = name;
		this.localSetup = localSetup;
		this.time = time;
	}
 
	/**
	 * localSetup and time stay null, and the wgs84 values stay 0.
	 */
	public DTOPoint(double x, double y, double z, String name, double b, double l) { 
		this.x = x;
		this.y = y;
		this.z = z;
		this.name = name;
		this.b = b;
		this.l = l;
	}

	/**
	 * Only name and the wgs84 b and l are set; x, y and z stay 0, so toString prints "0.0 : 0.0".
	 */
	public DTOPoint(double b_wgs84,double l_wgs84,String name) { 
		this.b_wgs84 = b_wgs84;
		this.l_wgs84 = l_wgs84;
		this.name = name;
	}

	public DTOPoint(double x, double y,double z,  String name) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.name = name;
	}
 
	public double getAccuracy() {
		return accuracy;
	}

	public double getB() {
		return b;
	}

	public double getB_wgs84() {
		return b_wgs84;
	}

	public double getH_wgs84() {
		return h_wgs84;
	}

	public double getL() {
		return l;
	}

	public double getL_wgs84() {
		return l_wgs84;
	}

	public DTOLocalSetup getLocalSetup() {
		return localSetup;
	} 

	public String getName() {
		return name;
	}

	public Date getTime() {
		return time;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
	
	public boolean isOrigine() {
		return origine;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}  

	public void setB(double b) {
		this.b = b;
	}

	public void setB_wgs84(double b_wgs84) {
		this.b_wgs84 = b_wgs84;
	}

	public void setH_wgs84(double h_wgs84) {
		this.h_wgs84 = h_wgs84;
	}

	public void setL(double l) {
		this.l = l;
	}

	public void setL_wgs84(double l_wgs84) {
		this.l_wgs84 = l_wgs84;
	}

	public void setLocalSetup(DTOLocalSetup localSetup) {
		this.localSetup = localSetup;
	}

 

	public void setName(String name) {
		this.name = name;
	}

	public void setOrigine(boolean origine) {
		this.origine = origine;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

 

	/**
	 * Prints only x and y, e.g. 1.5 and 2.0 give "1.5 : 2.0"; z, name and the other fields are
	 * left out.
	 */
	@Override
	public String toString() { 
		return Double.toString(this.x)+" : "+Double.toString(this.y);
	}

}

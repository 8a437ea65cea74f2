/*
 * Holds one point's position, label text and image file name, the values FileUtils reads from and
 * writes to ';'-separated text lines.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import com.google.android.gms.maps.model.LatLng;

/**
 * A Point have lat lng and info
 *
 */
public class GPoint{
	private String pointId;
	/**
	 * In files saved under a local XY setup this holds X and lng holds Y, until extractTXT
	 * converts them.
	 */
	private double lat; //lat or X
	private double lng; // lng or Y
	private String info;
	private String image;

	/**
	 * Leaves info and image null, whereas the two-argument constructor sets both to empty strings.
	 */
	public GPoint() {};
	
	public GPoint(double lat, double lng){
		this.lat = lat;
		this.lng = lng;
		this.info = "";
		this.image = "";
	}

	public String getID(){
		return pointId;
	}
	
	public String getImage() {
		return image;
	}
	public String getInfo() {
		return info;
	}
	public double getLat() {
		return lat;
	}
	public double getLng() {
		return lng;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setPosition(double lat, double lng){
		this.lat = lat;
		this.lng = lng;
	}

	public void setPosition(LatLng latLng) {
		this.lat = latLng.latitude;
		this.lng = latLng.longitude;
	}
}

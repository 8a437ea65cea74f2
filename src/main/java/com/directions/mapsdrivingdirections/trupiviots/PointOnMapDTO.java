package com.directions.mapsdrivingdirections.trupiviots;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PointOnMapDTO implements Serializable{
	/**
	 * A fixed serialVersionUID keeps stored objects readable as long as the fields do not change.
	 */
	private static final long serialVersionUID = 8893776842254106407L;
	
	private float zoom;	
	// LatLng is Parcelable, not Serializable: writeObject and readObject carry it as two doubles.
	private transient LatLng latlng;
	
	public PointOnMapDTO(float zoom, LatLng latlng) {
		super();
		this.zoom = zoom;
		this.latlng = latlng;
	}
	/**
	 * @return the lat, lng
	 */
	public LatLng getLatlng() {
		return latlng;
	}
	
	/**
	 * @return the zoom
	 */
	public float getZoom() {
		return zoom;
	}
	/**
	 * @param latlng the lat, lng to set
	 */
	public void setLatlng(LatLng latlng) {
		this.latlng = latlng;
	}
	
	
	
	/**
	 * @param zoom the zoom to set
	 */
	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
	@Override
	public String toString() {
		return "zoom: " + zoom +  " lat-lon " + latlng.toString();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeDouble(latlng.latitude);
		out.writeDouble(latlng.longitude);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		latlng = new LatLng(in.readDouble(), in.readDouble());
	}


}

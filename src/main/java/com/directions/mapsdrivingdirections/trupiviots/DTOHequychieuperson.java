/*
 * Pairs one DTOElipsoid with one DTODatum so both travel together, as in DTOLocalSetup; the
 * getters return the stored references themselves, so a change made through one holder is seen by
 * every other holder.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import java.io.Serializable;

public class DTOHequychieuperson implements Serializable {
		 
	/**
	 * 4
	 */
	private static final long serialVersionUID = 4L;
	
    private DTOElipsoid elipsoid;
    private DTODatum datum; 
    
  	public DTOHequychieuperson(DTOElipsoid elipsoid, DTODatum datum) {
		this.elipsoid = elipsoid;
		this.datum = datum;
	}
	public DTODatum getDatum() {
		return datum;
	}
	public DTOElipsoid getElipsoid() {
		return elipsoid;
	}
	public void setDatum(DTODatum datum) {
		this.datum = datum;
	}
	public void setElipsoid(DTOElipsoid elipsoid) {
		this.elipsoid = elipsoid;
	}

}

package com.directions.mapsdrivingdirections.trupiviots;

/**
 * A datum read from one line of the datum list: "name,dx,dy,dz,wx,wy,wz,m" (metres, arc-seconds,
 * local to WGS84; m a scale factor, 1.0 = none).
 */
public class DTOTxtDatum extends DTODatum {

	public DTOTxtDatum(String line) {
		this(line.split(","));
	}

	private DTOTxtDatum(String[] f) {
		super(f[0].trim(), Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]),
				Double.parseDouble(f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[6]),
				Double.parseDouble(f[7]));
	}
}

/*
 * Bundles the settings for one local coordinate setup: a DTOPoint reference, a DTOGoc angle, a
 * muichieu string, X and Y offsets, an axis-swap flag, a DTOHequychieuperson and a height value,
 * plus name, unit and scale fields that only the setters fill. getK turns muichieu into a factor,
 * and getMoccantimBL copies the reference point's b and l into a DTOPointblh. clone makes a
 * shallow copy, so the point, angle and DTOHequychieuperson objects stay shared between the
 * original and the copy.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import java.io.Serializable;

public class DTOLocalSetup implements Serializable,Cloneable {
	 
	/**
	 * 6
	 */
	private static final long serialVersionUID = 6L;
	//ten he toa do tinh
	private String namePROJCS;
	//he toa do phang
	private String unitDaiName;
	private double unitDaiVal;
	private String unitGName;
	private double unitGVal;
	private double scaleFactor;
	//mo cua tim he toa do nguoi dung = X0,Y0(moccantim) kinh tuyen truc +  toa do phang 
	private DTOPoint moccantim;
	 //=L0
	private DTOGoc kinhtuyentruc;
	private String muichieu;
	private float dolechX;
	private float dolechY;
	//doi x = y, y = x 
	private boolean coordiXY;
	private DTOHequychieuperson hequychieuNguoidung;
	private float docaomucnuocbien;
	
	/**
	 * Leaves namePROJCS, the unit names and values, and scaleFactor at null or 0; callers must set
	 * these afterwards.
	 */
	public DTOLocalSetup(DTOPoint moccantim, DTOGoc kinhtuyentruc,
			String muichieu,float docaomucnuocbien,float dolechX,float dolechY,boolean coordiXY, DTOHequychieuperson hequychieuNguoidung) {
		this.moccantim = moccantim;
		this.kinhtuyentruc = kinhtuyentruc;
		this.muichieu = muichieu;
		this.dolechX = dolechX;
		this.dolechY = dolechY;
		this.coordiXY = coordiXY;
		this.hequychieuNguoidung = hequychieuNguoidung;
		this.docaomucnuocbien = docaomucnuocbien;
	}
	@Override
	public Object clone(){
	    try{
	        return super.clone();
	    }catch(CloneNotSupportedException e){
	        return null;
	    }
	}
	public float getDocaomucnuocbien() {
		return docaomucnuocbien;
	}
	public float getDolechX() {
		return dolechX;
	}



	public float getDolechY() {
		return dolechY;
	}
   
	public DTOHequychieuperson getHequychieuNguoidung() {
		return hequychieuNguoidung;
	}



	/**
	 * "3" and "6" are tested before parsing because otherwise they would parse to 3.0 and 6.0. "3"
	 * gives 0.9999 and "6" gives 0.9996. Any other numeric text is used directly, e.g. "0.9998"
	 * gives 0.9998. Null, non-numeric text and "0" all fall back to 0.9999. The scaleFactor field
	 * is not consulted.
	 */
	public double getK() {
		if("3".equals(muichieu)){
			return 0.9999;
		}
		if("6".equals(muichieu)){
			return 0.9996;
		}
		double k = 0.9999;
		try {
			k = Double.parseDouble(muichieu);
		} catch (Exception e) {
			return 0.9999;
		}
		if(k == 0){
			k = 0.9999;
		}
		return k;
	}



	public DTOGoc getKinhtuyentruc() {
		return kinhtuyentruc;
	}
	public DTOPoint getMoccantim() {
		return moccantim;
	}
 

	/**
	 * Requires moccantim to be non-null; it copies that point's b and l, not its b_wgs84 and
	 * l_wgs84, and sets h to 0.0.
	 */
	public DTOPointblh getMoccantimBL() {
		 return new DTOPointblh(moccantim.getB(), moccantim.getL(), 0.0);
	}
	public String getMuichieu() {
		return muichieu;
	}
	public String getNamePROJCS() {
		return namePROJCS;
	}
	public double getScaleFactor() {
		return scaleFactor;
	}
	public String getUnitDaiName() {
		return unitDaiName;
	}
	public double getUnitDaiVal() {
		return unitDaiVal;
	}
	public String getUnitGName() {
		return unitGName;
	}
	public double getUnitGVal() {
		return unitGVal;
	}
	
	public boolean isCoordiXY() {
		return coordiXY;
	}
 

	public void setCoordiXY(boolean coordiXY) {
		this.coordiXY = coordiXY;
	}

	public void setDocaomucnuocbien(float docaomucnuocbien) {
		this.docaomucnuocbien = docaomucnuocbien;
	}
	public void setDolechX(float dolechX) {
		this.dolechX = dolechX;
	}
	public void setDolechY(float dolechY) {
		this.dolechY = dolechY;
	}

	public void setHequychieuNguoidung(DTOHequychieuperson hequychieuNguoidung) {
		this.hequychieuNguoidung = hequychieuNguoidung;
	}

 

	public void setKinhtuyentruc(DTOGoc kinhtuyentruc) {
		this.kinhtuyentruc = kinhtuyentruc;
	}
	public void setMoccantim(DTOPoint moccantim) {
		this.moccantim = moccantim;
	}
	 
	public void setMuichieu(String muichieu) {
		this.muichieu = muichieu;
	}
	public void setNamePROJCS(String namePROJCS) {
		this.namePROJCS = namePROJCS;
	}
	public void setScaleFactor(double scaleFactor) {
		this.scaleFactor = scaleFactor;
	}  
	public void setUnitDaiName(String unitDaiName) {
		this.unitDaiName = unitDaiName;
	}
	public void setUnitDaiVal(double unitDaiVal) {
		this.unitDaiVal = unitDaiVal;
	}
	public void setUnitGName(String unitGName) {
		this.unitGName = unitGName;
	}
	public void setUnitGVal(double unitGVal) {
		this.unitGVal = unitGVal;
	}

}

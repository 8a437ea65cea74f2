/*
 * Reads values out of one projection description string, laid out as NAME["text",value,...] blocks
 * like the sample below, using plain indexOf and substring searches. Name getters return the
 * quoted text after the first matching keyword. Numeric getters parse the comma-separated values
 * after it and return 0 when the keyword is missing or the text does not parse. The first UNIT
 * block feeds the UnitG getters and the last feeds the UnitDai getters. The no-argument getters
 * all read the line given to the constructor, which must be non-null.
 */
package com.directions.mapsdrivingdirections.trupiviots;

public class DTOLocalSetupTxt {
	private String line;
	
	private final String PARAM_PROJCS = "PROJCS";
	private final String PARAM_GEOGCS = "GEOGCS";
	private final String PARAM_DATUM = "DATUM";
	private final String PARAM_SPHEROID  = "SPHEROID";
	private final String PARAM_PRIMEM  = "PRIMEM";
	private final String PARAM_UNIT_DAI  = "UNIT";
	private final String PARAM_PROJECTION  = "PROJECTION";
//	PROJCS["VN2000 TM-3 110-30", 
//		    GEOGCS["VN 2000",  --> day la GEOGCS ttin  
//		    DATUM["Vietnam National Datum",  -->day la DATUM ttin 
//		        SPHEROID["WGS84",6378137.0,298.257223563,  --> day la SPHEROID ttin 
//		            AUTHORITY["EPSG","7030"]],
//		        AUTHORITY["EPSG","6756"]],
//		    PRIMEM["Greenwich",0.0,   --> day la PRIMEM ttin 
//		        AUTHORITY["EPSG","8901"]],
//		    UNIT["degree",0.017453292519943295],  --> day la UNIT do ttin 
//		    AXIS["Geodetic longitude", EAST], 
//		    AXIS["Geodetic latitude", NORTH], 
//		    AUTHORITY["EPSG","7408"]], 
//		PROJECTION["Ellipsoid_Transverse_Mercator"],  --> day la PROJECTION ttin 
//		PARAMETER["Latitude_Of_Origin",0.0],   --> cac parameter 
//		PARAMETER["Central_Meridian",110.25], 
//		PARAMETER["Scale_Factor",0.9999], 
//		PARAMETER["False_Easting",500000.0], 
//		PARAMETER["False_Northing",0.0],
//		UNIT["Meter",1.0]]  --> day la UNIT---------MET ttin 
	
	private final String PARAM_PARAMETER_Latitude_Of_Origin = "PARAMETER[\"Latitude_Of_Origin\"";
	/**
	 * Each PARAMETER key ends at the closing quote of the parameter name, so getParmByName only
	 * has to skip the following comma to reach the number.
	 */
	private final String PARAM_PARAMETER_Central_Meridian = "PARAMETER[\"Central_Meridian\"";
	private final String PARAM_PARAMETER_Scale_Factor = "PARAMETER[\"Scale_Factor\"";
	private final String PARAM_PARAMETER_FALSE_EASTING = "PARAMETER[\"False_Easting\"";
	private final String PARAM_PARAMETER_False_Northing = "PARAMETER[\"False_Northing\"";
	
	/**
	 * The sample has no Standard_Parallel entries; when they are missing, their getters return 0.
	 */
	private final String PARAM_PARAMETER_Standard_Parallel_1 = "PARAMETER[\"Standard_Parallel_1\"";
	private final String PARAM_PARAMETER_Standard_Parallel_2 = "PARAMETER[\"Standard_Parallel_2\"";
	
	/**
	 * Same keyword as PARAM_UNIT_DAI; the two differ only in which helper uses them and so which
	 * UNIT block is picked.
	 */
	private final String PARAM_UNIT_G = "UNIT";
	
	public DTOLocalSetupTxt( String line) { 
		this.line = line;
	}
  
	/**
	 * Finds the first paramname[" and returns the text up to the next quote; e.g. PROJCS["VN2000
	 * TM-3 110-30", gives VN2000 TM-3 110-30. Returns "" when the key is missing; a missing
	 * closing quote makes substring throw, and the name getters do not catch that.
	 */
	private String getItemByName(String paramname, String content){ 
		String ret = "";
		int posj = content.indexOf(paramname+"[\"");
		if(posj >=0 ){
			int posf = content.indexOf("\"",posj+paramname.length()+2 );
			ret = content.substring(posj+paramname.length()+2, posf);   
		}
		return ret;
	}
	
	/**
	 * Works only when UNIT[ occurs at least twice. It takes the last occurrence, skips the bracket
	 * and quote (+2) and reads up to the next quote, so the sample's UNIT["Meter",1.0]] yields
	 * Meter. With one UNIT block or none it returns "".
	 */
	private String getUnitDaiName( String content){
		String ret = "";
		int posj = content.indexOf(PARAM_UNIT_DAI+"[");
		int posf = content.lastIndexOf(PARAM_UNIT_DAI+"[");
		if(posj != -1 && posf != -1 && posf > posj){//co 2 em` UNIT
			posf = posf+PARAM_UNIT_DAI.length()+2;
			ret = content.substring(posf, content.indexOf("\"",posf ));   
		}
		return ret;
		
	}
	
	/**
	 * Uses the same last-UNIT rule. It finds the quote that closes the unit name, skips that quote
	 * and the comma (+2), reads up to the next ] and keeps the first comma-separated piece. So
	 * UNIT["Meter",1.0]] gives "1.0", and fewer than two UNIT blocks give "".
	 */
	public String getUnitDaiVal(String content){
		String ret = "";
		int posj = content.indexOf(PARAM_UNIT_DAI+"[");
		int posf = content.lastIndexOf(PARAM_UNIT_DAI+"[");
		if(posj != -1 && posf != -1 && posf > posj){
			posj = content.indexOf("\"",posf+PARAM_UNIT_DAI.length()+2);
			ret = content.substring(posj+2, content.indexOf("]",posj)); 
			String[] s = ret.split(",");
			if(s.length>=1){
				ret = s[0];
			}
		}
		return ret;
		
	}
	//PARAMETER["Latitude_Of_Origin",0.0], 
	public String getItem_val_ByName(String paramname,String content, int index){
		String ret = "";
		int posj = content.indexOf(paramname+"[\"");
		if(posj >=0 ){
			int posf = content.indexOf("\"",posj+paramname.length()+2 );
			ret  =content.substring(posf+2, content.indexOf("]",posf)); 
			String[] s = ret.split(",");
			if(s.length>=index){
				ret = s[index-1];
			}
		}
		return ret;
		
	}
	/**
	 * Skips one character after paramname and parses up to the next ], so
	 * PARAMETER["Central_Meridian",110.25] gives 110.25. A missing key, a missing ] or unparsable
	 * text all give 0, so a real 0 and a missing parameter look the same.
	 */
	private double getParmByName(String paramname,String content){
		double ret =0;
		int posj = content.indexOf(paramname);
		if(posj >=0 ){
			int posf  =content.indexOf("]",posj+paramname.length() +1); 
			try {
				ret = Double.parseDouble(content.substring(posj+paramname.length() +1,posf)); 
			} catch (Exception e) {
				ret = 0;
			} 
		}
		return ret;
	}
	public String getDatumName(){
		return getItemByName(PARAM_DATUM, line);
	}
	
	public String getGeogcsName(){
		return getItemByName(PARAM_GEOGCS, line);
	}
	 
	public String getLine() {
		return line;
	}
	public String getPrimemName(){
		return getItemByName(PARAM_PRIMEM, line);
	}
	/**
	 * Any exception from the lookup or the parse is caught here and gives 0, e.g. when PRIMEM is
	 * missing and the lookup returns "".
	 */
	public double getPrimem_val1(){
		double ret = 0;
		try{
			ret = Double.parseDouble(getItem_val_ByName(PARAM_PRIMEM,line,1));
		}catch(Exception e){
			ret = 0;
		}
		return ret;
	}
	 
	public String getProjcsName(){
		return getItemByName(PARAM_PROJCS, line);
	}
	
	public String getProjectionName(){
		return getItemByName(PARAM_PROJECTION, line); 
	}
	 
	public String getSpheroidName(){
		return getItemByName(PARAM_SPHEROID, line);
	}
	public double getSpheroid_val1(){
		double ret = 0;
		try{
			ret = Double.parseDouble(getItem_val_ByName(PARAM_SPHEROID,line,1));
		}catch(Exception e){
			ret = 0;
		}
		return ret;
	}
	/**
	 * Reads the second value of the first SPHEROID block; with the sample text that is the number
	 * after the first comma.
	 */
	public double getSpheroid_val2(){
		double ret = 0;
		try{
			ret = Double.parseDouble(getItem_val_ByName(PARAM_SPHEROID,line,2));
		}catch(Exception e){
			ret = 0;
		}
		return ret;
	}

	public String getUnitDaiName() {
		return getUnitDaiName(line);
	}

	/**
	 * Gives 0 when the line has fewer than two UNIT blocks, because getUnitDaiVal then returns "".
	 */
	public double getUnitDai_val1(){
		double ret = 0;
		try{
			ret = Double.parseDouble(getUnitDaiVal(line));
		}catch(Exception e){
			ret = 0;
		}
		return ret;
	}

	/**
	 * getItemByName stops at the first UNIT[" block (degree in the sample), while getUnitDaiName
	 * reads the last one.
	 */
	public String getUnitGName(){
		return getItemByName(PARAM_UNIT_G, line);
	}
	
	public double getUnitG_val1(){
		double ret = 0;
		try{
			ret = Double.parseDouble(getItem_val_ByName(PARAM_UNIT_G,line,1));
		}catch(Exception e){
			ret = 0;
		}
		return ret;
	}


	public double getpCentral_Meridian(){
		return getParmByName(PARAM_PARAMETER_Central_Meridian, line);
	}
	public double getpFalse_Easting(){
		return getParmByName(PARAM_PARAMETER_FALSE_EASTING, line);
	}
	public double getpFalse_Northing(){
		return getParmByName(PARAM_PARAMETER_False_Northing, line);
	}
	public double getpLatitude_Of_Origin(){
		return getParmByName(PARAM_PARAMETER_Latitude_Of_Origin, line);
	} 
	public double getpScale_factor(){
		return getParmByName(PARAM_PARAMETER_Scale_Factor, line);
	}   
	public double getpStandard_Parallel_1(){
		return getParmByName(PARAM_PARAMETER_Standard_Parallel_1, line);
	}   
	public double getpStandard_Parallel_2(){
		return getParmByName(PARAM_PARAMETER_Standard_Parallel_2, line);
	}   
 
}

package com.directions.mapsdrivingdirections.trupiviots;

//province
public class ProvinceDTOlatitudepiviot {
	private String name;
	private DTOGoc goc;
	
	/**
	 * Pairs a province name with its DTOGoc; both are stored as given, with no null check.
	 */
	public ProvinceDTOlatitudepiviot(String name, DTOGoc goc) {
		super();
		this.name = name;
		this.goc = goc;
	}

	/**
	 * @return the goc
	 */
	public DTOGoc getGoc() {
		return goc;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param goc the goc to set
	 */
	public void setGoc(DTOGoc goc) {
		this.goc = goc;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	
}

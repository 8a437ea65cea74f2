package com.directions.mapsdrivingdirections.trupiviots;

import java.util.ArrayList;

//country
public class NationalDTOlatitudepiviot {
	private String name;
	private ArrayList<ProvinceDTOlatitudepiviot> listProvince;

	/**
	 * The province list is kept by reference, so later changes to the caller's list show through
	 * here and through getListProvince.
	 */
	public NationalDTOlatitudepiviot(String name, ArrayList<ProvinceDTOlatitudepiviot> listProvince) {
		super();
		this.name = name;
		this.listProvince = listProvince;
	}

	/**
	 * @return the listProvince
	 */
	public ArrayList<ProvinceDTOlatitudepiviot> getListProvince() {
		return listProvince;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param listProvince the listProvince to set
	 */
	public void setListProvince(ArrayList<ProvinceDTOlatitudepiviot> listProvince) {
		this.listProvince = listProvince;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	

}

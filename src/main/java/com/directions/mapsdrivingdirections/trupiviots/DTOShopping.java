/*
 * Holds four strings for one icon entry (a link, a name, a content text and a download link) with
 * getters and setters; unlike the other classes here it does not implement Serializable.
 */
package com.directions.mapsdrivingdirections.trupiviots;

public class DTOShopping {

	private String linkIcon; 
	private String NameIcon;
	private String ContentIcon;
	private String linkDownloadIcon;
	public DTOShopping() { 
	}
	/**
	 * The fields NameIcon and ContentIcon differ in case from the parameters nameIcon and
	 * contentIcon, so they can be assigned without this. If either side is renamed to match, this
	 * is needed, or the parameter would be assigned to itself.
	 */
	public DTOShopping(String linkIcon, String nameIcon, String contentIcon,
			String linkDownloadIcon) { 
		this.linkIcon = linkIcon;
		NameIcon = nameIcon;
		ContentIcon = contentIcon;
		this.linkDownloadIcon = linkDownloadIcon;
	}
	public String getContentIcon() {
		return ContentIcon;
	}
	public String getLinkDownloadIcon() {
		return linkDownloadIcon;
	}
	public String getLinkIcon() {
		return linkIcon;
	}
	public String getNameIcon() {
		return NameIcon;
	}
	public void setContentIcon(String contentIcon) {
		ContentIcon = contentIcon;
	}
	public void setLinkDownloadIcon(String linkDownloadIcon) {
		this.linkDownloadIcon = linkDownloadIcon;
	}
	public void setLinkIcon(String linkIcon) {
		this.linkIcon = linkIcon;
	}
	public void setNameIcon(String nameIcon) {
		NameIcon = nameIcon;
	}
}

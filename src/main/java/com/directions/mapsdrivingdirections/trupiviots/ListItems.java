/*
 * Abstract base for list entries that holds an id, a title and a file name, with fields visible to
 * the package and plain accessors.
 */
package com.directions.mapsdrivingdirections.trupiviots;

public abstract class ListItems
{
	long itemId;
	String title;
	String fileName;
	
	public String getFileName()
	{
		return 	fileName;
	}
	public long getId()
	{
		return itemId;
	}
	public String getTitle()
	{
		return title;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	public void setId(long itemId)
	{
		this.itemId = itemId;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
}

package com.directions.mapsdrivingdirections.custumwigets;

/**
 * A helper interface to communicate data changed events.
 * Objects should implement this when they wish to be 
 * notified of data events. 
 * 
 */
public interface DataChangeListener {
	
	public void onDataChanged();
	
	public void onSelectedChange(int index);

}

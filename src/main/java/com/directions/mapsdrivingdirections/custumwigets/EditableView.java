package com.directions.mapsdrivingdirections.custumwigets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.directions.mapsdrivingdirections.trupiviots.GPoint;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * An abstract base class that displays points along a polyline. 
 * It uses and extends the RelativeLayout.
 * 
 */
public abstract class EditableView extends RelativeLayout {

	
	/**
	 * Subclasses define how the selection moves along the points.
	 */
	public abstract void selectNext();
	public abstract void selectPrevious();
	
	/**
	 * Both flags start true. This class only stores them and does not act on them.
	 */
	private boolean 		addable = true;
	private boolean 		editable = true;
		
	private List<GPoint>	data;				// The data points that will be displayed

	/**
	 * Sets the point list of this view.
	 * 
	 * @param newData
	 */
	public void setPoints(List<GPoint> newData){
	    // Stores the caller's list itself, so getPoints returns that same list and edits through
	    // either are shared.
	    data = newData;
	}
	
	/**
	 * Returns the current points.
	 */
	public List<GPoint> getPoints() {
	    return data;
	}
	
	/**
	 * Returns the number of points along the polyline
	 */
	public int getCount() {
	    // A null list counts as empty.
	    if(data == null)
		return 0;
	    else
		return data.size();
	}
	
	/**
	 * Returns true if the editable portion of the view has
	 * been edited.
	 */
	public abstract boolean hasChanged();
	
	/**
	 * Directs the view to execute a user's editing request 
	 * 
	 * @param map
	 */
	public abstract void edit(GoogleMap map);
	
	/**
	 * Gets the LatLng of the currently selected point.
	 */
	public abstract LatLng getLatLongiSelected();
	
	public abstract int getSelectedIndex();
	
	public abstract void undo();
	
	/**
	 * Loads the points the view will display.
	 * 
	 * @param	points	View will display onscreen.
	 */
	public abstract void loadPoints(List<GPoint> points);
	
	/**
	 * Adds new point into the view at specified location.
	 * 
	 * @param 	index	Position where point should be added.
	 * @param	point	Point that should be added.
	 */
	public abstract void addPoint(int index, GPoint point);
	
	/**
	 * Removes the point indicated by "index" from onscreen display
	 * 
	 * @param 	index	Position of point that should be removed from view.
	 */
	public abstract void deletePoint(int index);
	
	/**
	 * Breaks the line at the point with the given index.
	 * 
	 * @param index
	 */
	public abstract void breakLine(int index);

	/**
	 * Adds a point given as a GPS location.
	 * 
	 * @param point
	 */
	public abstract void addPointGPS(LatLng point);

	/**
	 * Find centroid between two points
	 *
	 * @param start
	 * @param end
	 */
	public LatLng getCenter(LatLng start, LatLng end){
		// Takes the plain average of each coordinate rather than the midpoint along a great
		// circle. For example, (10,20) and (20,40) give (15,30).
		double lat = start.latitude + ((end.latitude - start.latitude)/2);
		double lng = start.longitude + ((end.longitude - start.longitude)/2);
		return new LatLng(lat,lng);
	}
	public abstract void setDataChangeListener(DataChangeListener dcList);

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}
	
	public void setAddable(boolean addable) {
		this.addable = addable;
	}

	public boolean isAddable() {
		return addable;
	}

	public EditableView(Context context) {
		super(context);
	}
	
	/**
	 * This constructor is the one used when the view is inflated from XML.
	 */
	public EditableView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
}

/*
 * Edits a polyline on a Google map, with one vertex marker per point and a smaller midpoint marker
 * between each pair of neighbours. The drawn line interleaves them as vertex, midpoint, vertex, so
 * vertex i sits at line index 2i and midpoint j at 2j+1. Each marker's snippet holds its selection
 * code (vertex i is i+1, midpoint j is -(j+1)); a marker tap parses it into cmk. Public edits are
 * wrapped as actions on an ActionStack whose *_n methods update points, markers and line together.
 * Dragging the finger view moves the selected point, and dragging a midpoint first turns it into a
 * vertex. edit(map) has to run before the other methods, because it creates the marker lists and
 * the stack.
 */
package com.directions.mapsdrivingdirections.custumwigets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.directions.mapsdrivingdirections.InforWindowPointAdapter;
import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.trupiviots.GPoint;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class EditPolyline extends EditableView {
	public GoogleMap mMap;

	/**
	 * Vertex markers, one per point and in the same order as getPoints().
	 */
	public List<Marker> mks;
	/**
	 * Midpoint markers; cts[j] lies between vertices j and j+1, so it holds one fewer marker than
	 * mks whenever there are points.
	 */
	public List<Marker> cts;
	private Polyline polyline;
	/**
	 * Selection code: 0 means none, k > 0 selects mks[k-1], -k selects cts[k-1]; it uses the same
	 * encoding as the snippets.
	 */
	public int cmk = 0;
	private Activity mActivity;
	/**
	 * Handle view, 40x70 dp, placed so that its top centre lies on the selected marker.
	 */
	public View finger;
	/**
	 * Undo history; each call to edit() or loadPoints() replaces it.
	 */
	private ActionStack actions;
	private DataChangeListener listener;

	public EditPolyline(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires an Activity context, which the info window adapter receives.
		mActivity = (Activity) context;
	};

	public EditPolyline(Context context) {
		super(context);
		mActivity = (Activity) context;
	}

	@Override
	public void loadPoints(List<GPoint> list) {
		if (mMap == null) {
			return;
		}
		// Deselect first, while the old marker lists still match cmk.
		clearSelect();
		getPoints().clear();
		setPoints(list);
		mMap.clear();
		mks.clear();
		cts.clear();
		actions = new ActionStack();

		int count = list.size();
		if (count == 0) {
			// clear() took the line off the map: later points go into a new, empty one.
			polyline = mMap.addPolyline(new PolylineOptions().width(4).color(Color.BLACK));
			return;
		}

		if (count == 1) {
			// add 1 point only
			LatLng po = new LatLng(list.get(0).getLat(), list.get(0).getLng());
			addMarker(po, false);
			polyline = mMap.addPolyline(new PolylineOptions().add(po).width(4).color(Color.BLACK));
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(po, 16.0f));
			if (listener != null) {
				listener.onDataChanged();
			}
			return;
		}

		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		List<LatLng> pos = new ArrayList<LatLng>();
		LatLng end, mid;
		// Each pass adds vertex i and the midpoint towards vertex i+1; e.g. points A, B, C give
		// markers A, m0, B, m1, C and the line [A, m0, B, m1, C].
		for (int i = 0; i < count - 1; i++) {
			end = new LatLng(list.get(i).getLat(), list.get(i).getLng());
			mid = new LatLng(list.get(i + 1).getLat(), list.get(i + 1).getLng());
			mid = getCenter(end, mid);
			addMarker(end, false);
			addMarker(mid, true);
			pos.add(end);
			pos.add(mid);
			bounds.include(end);
		}

		end = new LatLng(list.get(count - 1).getLat(), list.get(count - 1)
				.getLng());
		addMarker(end, false);
		bounds.include(end);

		pos.add(end);
		polyline = mMap.addPolyline(new PolylineOptions().addAll(pos).width(4).color(Color.BLACK));
		// Fits the camera to all vertices with 20 dp of padding.
		mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20,
				getContext().getResources().getDisplayMetrics())));
		if (listener != null) {
			listener.onDataChanged();
		}
	}

	public boolean hasPointSelected() {
		return cmk != 0;
	}

	@Override
	public void edit(GoogleMap mMap) {
		if (this.mMap != null) {
			// trg trang thai ban dau
			clearSelect();
			this.mMap.clear();
			this.mMap.setOnMapClickListener(null);
			this.mMap.setOnMarkerClickListener(null);
			this.mMap.setOnCameraChangeListener(null);
			this.setOnTouchListener(null);
			finger = null;
			// Detached: no points, and no map to draw on.
			setPoints(new ArrayList<GPoint>());
			this.mMap = null;
		}
		if (mMap != null) {
			// khoi tao trang thai ve
			initFinger();
			this.mMap = mMap;
			setPoints(new ArrayList<GPoint>());
			mks = new ArrayList<Marker>();
			cts = new ArrayList<Marker>();
			polyline = this.mMap.addPolyline(new PolylineOptions().width(4).color(Color.BLACK));

			actions = new ActionStack();

			this.mMap.setInfoWindowAdapter(new InforWindowPointAdapter(mActivity));

			this.mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition position) {

					// Keeps the finger on the selected marker as the map pans or zooms, and hides
					// the finger while that marker is off screen.
					if (hasPointSelected()) {
						Marker m;
						if (cmk > 0) {
							m = mks.get(Math.abs(cmk) - 1);
						} else {
							m = cts.get(Math.abs(cmk) - 1);
						}
						if (EditPolyline.this.mMap.getProjection().getVisibleRegion().latLngBounds.contains(m.getPosition()) == true) {
							
							finger.setVisibility(View.VISIBLE);
							Point p = EditPolyline.this.mMap.getProjection()
									.toScreenLocation(m.getPosition());
							
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) finger
									.getLayoutParams();
				
							// Same placement as in selectPoint: centred horizontally, with the top
							// edge on the marker.
							lp.leftMargin = p.x - lp.width/2;
							lp.topMargin = (p.y);
							finger.setLayoutParams(lp);
						} else {
							
							finger.setVisibility(View.GONE);
						}
					}
				}

			});

			this.mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng po) {
					// A map tap while something is selected only deselects; otherwise it appends a
					// point at the tap when isAddable() allows.
					if (hasPointSelected()) {
						clearSelect();
					} else if (isAddable()) {
						try {
							addPoint(
									getCount(),
									new GPoint(po.latitude, po.longitude));
						} catch (Exception e) {
						}
					}
				}
			});
			this.mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					try {
						// The snippet is the selection code, so tapping a vertex or a midpoint
						// selects it; returning true suppresses the map's default marker-click
						// behaviour.
						selectPoint(Integer.parseInt(marker.getSnippet()));
					} catch (Exception e) {
					}
					return true;
				}
			});
		}
	}

	@Override
	public void undo() {
		try {
			// Deselecting first pushes an unrecorded drag as a MoveAction, so this pop undoes that
			// drag before any earlier edit.
			clearSelect();
			actions.pop();
		} catch (Exception e) {
		}
	}

	@Override
	public void addPoint(int index, GPoint point) {
		try {
			// AddAction.execute calls addPoint_n, and its undo deletes the same index.
			actions.push(new AddAction(index, point));
		} catch (Exception e) {
		}
	}

	/**
	 * Top centre of the finger, the inverse of the placement in selectPoint, so it is the screen
	 * point of the selected marker.
	 */
	public Point getFinger() {
		return new Point(
				((RelativeLayout.LayoutParams) finger.getLayoutParams()).leftMargin
						+ finger.getLayoutParams().width / 2,
				((RelativeLayout.LayoutParams) finger.getLayoutParams()).topMargin);
	}

	@Override
	public void addPointGPS(LatLng gps) {
		if (hasPointSelected()) {
			clearSelect();
		} else if (isAddable()) {
			try {
				addPoint(getCount(), new GPoint(gps.latitude, gps.longitude));
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void deletePoint(int index) {
		if (index < 0 || index >= getPoints().size()) {
			return;
		}
		try {
			// The removed GPoint is kept in the action, so undo can reinsert it at the same index.
			actions.push(new DeleteAction(index, getPoints().get(index)));
		} catch (Exception e) {
		}
	}

	@Override
	public void breakLine(int mid) {
		try {
			// mid is an index into cts; BreakAction keeps the index of the vertex it creates so
			// that undo can delete it.
			actions.push(new BreakAction(mid));
		} catch (Exception e) {
		}
	}

	@Override
	public boolean hasChanged() {
		return actions != null && actions.size() > 0;
	}

	/**
	 * Appends a marker whose code follows from the list size, e.g. the third vertex gets "3" and
	 * the third midpoint gets "-3".
	 */
	private void addMarker(LatLng po, boolean mid) {
		if (mid) {
			cts.add(mMap.addMarker((new MarkerOptions()).draggable(false).position(po)
					.snippet(String.valueOf(-(cts.size() + 1)))
					.icon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, mid))).infoWindowAnchor(0.5f, 0)
					.anchor(0.5f, 0.5f)));
		} else {
			mks.add(mMap.addMarker((new MarkerOptions()).draggable(false).position(po)
					.snippet(String.valueOf(mks.size() + 1))
					.icon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, mid))).infoWindowAnchor(0.5f, 0)
					.anchor(0.5f, 0.5f)));
		}
	}

	/**
	 * Inserts at index, then renumbers every later marker in that list so that each code still
	 * matches its position.
	 */
	private void addMarker(int index, LatLng v, boolean mid) {
		if (mid) {
			cts.add(index,
					mMap.addMarker((new MarkerOptions()).draggable(false).position(v)
							.snippet(String.valueOf(-(index + 1)))
							.icon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, mid))).infoWindowAnchor(0.5f, 0)
							.anchor(0.5f, 0.5f)));
			for (int i = index + 1; i < cts.size(); i++) {
				cts.get(i).setSnippet(String.valueOf(-(i + 1)));
			}
		} else {
			mks.add(
					index,
					mMap.addMarker((new MarkerOptions())
							.draggable(false)
							.position(v)
							.snippet(String.valueOf(index + 1))
							.icon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, mid)))
							.infoWindowAnchor(0.5f, 0)
							.anchor(0.5f, 0.5f)));
			for (int i = index + 1; i < mks.size(); i++) {
				mks.get(i).setSnippet(String.valueOf(i + 1));
			}
		}
	}

	/**
	 * Restores the normal icon and the centre anchor. For a vertex whose position differs from
	 * tmp_pos, it records the drag as a MoveAction holding the old position. It then removes the
	 * finger and reports -1 to the listener.
	 */
	public void clearSelect() {
		if (cmk == 0) {
			return;
		} else if (cmk < 0) {
			cts.get((-cmk) - 1).setIcon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, true)));
			cts.get((-cmk) - 1).setAnchor(0.5f, 0.5f);
			cts.get((-cmk) - 1).hideInfoWindow();
		} else {
			mks.get(cmk - 1).setIcon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, false)));
			mks.get(cmk - 1).setAnchor(0.5f, 0.5f);
			mks.get(cmk - 1).hideInfoWindow();

			LatLng s = mks.get(cmk - 1).getPosition();
			if (tmp_pos != null && (s.latitude != tmp_pos.latitude || s.longitude != tmp_pos.longitude)) {
				actions.push(new MoveAction(cmk - 1, tmp_pos));
			}
			tmp_pos = null;
		}

		cmk = 0;
		this.removeAllViews();
		if (listener != null) {
			listener.onSelectedChange(getSelectedIndex());
		}
	}

	/**
	 * The selected icon is 40x70 dp to match the finger; a vertex is 16 dp; a midpoint is an 8 dp
	 * white square with a black outline.
	 */
	private Bitmap getPointIcon(boolean isSelect, boolean mid) {
		float density = getContext().getResources().getDisplayMetrics().density;
		if (isSelect) {
			// create bitmap
			Bitmap bitmap = Bitmap.createBitmap((int) (40 * density),
					(int) (70 * density), Bitmap.Config.ARGB_8888);
			Canvas bitmapCanvas = new Canvas(bitmap);
			// Draw image
			Drawable drawable;
			drawable = getContext().getResources().getDrawable(
					R.drawable.ic_point_selected);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawable.draw(bitmapCanvas);

			return bitmap;
		}
		else if (!mid) {
			// create bitmap
			Bitmap bitmap = Bitmap.createBitmap((int) (16 * density), (int) (16 * density), Bitmap.Config.ARGB_8888);
			Canvas bitmapCanvas = new Canvas(bitmap);
			// Draw image
			Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_point);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawable.draw(bitmapCanvas);

			return bitmap;
		}
		else{
			Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
			Bitmap bmp = Bitmap.createBitmap((int) (8 * density), (int) (8 * density), conf);
			Canvas canvas = new Canvas(bmp);

			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(4 * density);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			canvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), paint);
			return bmp;
		}
	}

	private List<LatLng> getPolyPoints() {
		return polyline.getPoints();
	}

	@Override
	public void selectNext() {
		int size = getCount();
		if (size == 0) {
			return;
		}
		if (cmk == 0 || cmk == size) {
			selectPoint(1);
		} else {
			selectPoint((cmk < 0) ? -cmk + 1
					: cmk + 1);
		}
		int i = getSelectedIndex();
		if (mMap != null && i >= 0 && i < mks.size()) {
			mMap.moveCamera(CameraUpdateFactory
					.newLatLng(mks.get(i).getPosition()));
		}
	}

	@Override
	public void selectPrevious() {
		int size = getCount();
		if (size == 0) {
			return;
		}
		if (cmk == 0) {
			selectPoint(1);
		} else {
			selectPoint((cmk < 0) ? -cmk
					: (cmk - 1 == 0) ? getCount() : (cmk - 1));
		}
		int i = getSelectedIndex();
		if (mMap != null && i >= 0 && i < mks.size()) {
			mMap.moveCamera(CameraUpdateFactory
					.newLatLng(mks.get(i).getPosition()));
		}
	}

	@Override
	public int getSelectedIndex() {
		if (cmk > 0) {
			return cmk - 1;
		}
		return -1;
	}

	private class AddAction implements Action {
		private int pointIndex;
		private GPoint point;

		public AddAction(int index, GPoint p) {
			pointIndex = index;
			point = p;
		}

		@Override
		public void execute() {
			addPoint_n(pointIndex, point);
		}

		@Override
		public void undo() {
			deletePoint_n(pointIndex);
		}

	}

	private class BreakAction implements Action {
		private int pointIndex;

		public BreakAction(int index) {
			pointIndex = index;
		}

		@Override
		public void execute() {
			// Keeps the index returned by breakLine_n, so undo deletes the vertex the break made;
			// a failed break returns -1, which deletePoint_n ignores.
			pointIndex = breakLine_n(pointIndex);
		}

		@Override
		public void undo() {
			deletePoint_n(pointIndex);
		}

	}

	private class DeleteAction implements Action {
		private int pointIndex;
		private GPoint point;

		public DeleteAction(int index, GPoint p) {
			pointIndex = index;
			point = p;
		}

		@Override
		public void execute() {
			deletePoint_n(pointIndex);
		}

		@Override
		public void undo() {
			addPoint_n(pointIndex, point);
		}

	}

	@Override
	public void setDataChangeListener(DataChangeListener l) {
		listener = l;
	}

	/**
	 * When this is pushed, the drag has already moved the point, so execute has nothing to do;
	 * undo moves the point back to src.
	 */
	private class MoveAction implements Action {
		private int pointIndex;
		private LatLng src;

		public MoveAction(int index, LatLng src) {
			pointIndex = index;
			this.src = src;
		}

		@Override
		public void execute() {

		}

		@Override
		public void undo() {
			movePoint(pointIndex, src);
		}

	}

	@Override
	public LatLng getLatLongiSelected() {
		int i = getSelectedIndex();
		if (mks != null && mks.size() > 0 && mMap != null
				&& i >= 0 && i < mks.size()) {
			return mks.get(i).getPosition();
		}
		return null;
	}

	public void initFinger(){
		finger = new View(this.getContext());

		float density = getContext().getResources().getDisplayMetrics().density;
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				(int)(40*density), (int)(70*density));
		finger.setLayoutParams(lp);

		finger.setOnTouchListener(new OnTouchListener() {
			

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (isEditable() == false) {
					return false;
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// Remember where inside the finger the touch landed, so the finger keeps that
					// offset while it moves.
					deltaX = event.getX();
					deltaY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					break;

				case MotionEvent.ACTION_MOVE:
					if (finger.getParent() == null) {
						break;
					}
					try {

						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) finger
								.getLayoutParams();
						// Raw screen coordinates, minus the touch offset and this view's screen
						// origin (left and top from onLayout), give the margins inside this view.
						layoutParams.leftMargin = (int) (event.getRawX() - deltaX) - left;
						layoutParams.topMargin = (int) (event.getRawY() - deltaY) - top;

						finger.setLayoutParams(layoutParams);

						// dragging a mid marker first turns it into a real point
						if (cmk < 0) {
							breakLine(-cmk - 1);
						}
						// After a break, cmk is the new vertex's positive code, so the lines below
						// address mks.
						LatLng v = mMap.getProjection().fromScreenLocation(getFinger());
						mks.get(cmk - 1).showInfoWindow();
						movePoint(cmk - 1, v);
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
				// Returning true consumes ACTION_DOWN, so the later MOVE events reach this
				// listener.
				return true;
			}
		});
	};

	/**
	 * code uses the cmk encoding, and 0 just deselects. A selected vertex stores its position in
	 * tmp_pos, so that clearSelect can tell whether it was dragged. The selected icon is anchored
	 * at its top centre, and the finger is placed at the same screen point, so the two overlap.
	 */
	public void selectPoint(int code) {

		if (code == 0) {
			clearSelect();
			return;
		}
		if (hasPointSelected()) {
			clearSelect();
		}
		cmk = code;
		Marker marker;
		if (cmk > 0) {
			mks.get(cmk - 1).setIcon(BitmapDescriptorFactory.fromBitmap(getPointIcon(true, false)));
			mks.get(cmk - 1).setAnchor(0.5f, 0);

			marker = mks.get(cmk - 1);
			tmp_pos = marker.getPosition();

		} else {
			cts.get((-cmk) - 1).setIcon(BitmapDescriptorFactory.fromBitmap(getPointIcon(true, false)));
			cts.get((-cmk) - 1).setAnchor(0.5f, 0);
			// diem mau trang
			marker = cts.get((-cmk) - 1);

		}	
		// Takes off any earlier finger before it is added again.
		removeAllViews();		
		Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) finger.getLayoutParams();	
		lp.leftMargin = p.x - lp.width/2;
		lp.topMargin = p.y;
		finger.setLayoutParams(lp);
		
		this.addView(finger);
		marker.showInfoWindow();
		if (listener != null) {
			listener.onSelectedChange(getSelectedIndex());
		}
	}

	/**
	 * index may be 0..getCount(). The method updates the point list, the vertex markers, the
	 * midpoints, the line and every snippet code, then notifies the listener.
	 */
	public void addPoint_n(int index, GPoint point) {
		getPoints().add(index, point);
		LatLng v = new LatLng(point.getLat(), point.getLng());
		addMarker(index, v, false);
		List<LatLng> poly = getPolyPoints();

		if (getCount() == 1) {
			poly.add(v);
		} else {
			// Inserting between two vertices replaces their midpoint with two. For [A, m, B] with
			// X at 1: add(2, X) gives [A, m, X, B], set(1, l) gives [A, l, X, B], add(3, r) gives
			// [A, l, X, r, B].
			if (index > 0 && index < getCount() - 1) {
				cts.remove(index - 1).remove();
				LatLng left, right;
				left = getCenter(mks.get(index - 1).getPosition(), v);
				right = getCenter(v, mks.get(index + 1).getPosition());
				addMarker(index - 1, left, true);
				addMarker(index, right, true);
				poly.add(index * 2, v);
				poly.set(index * 2 - 1, left);
				poly.add(index * 2 + 1, right);
			} else if (index <= 0) {
				LatLng right;
				right = getCenter(v, mks.get(1).getPosition());

				addMarker(0, right, true);

				poly.add(0, right);
				poly.add(0, v);
			} else if (index >= getCount() - 1) {
				LatLng right;
				right = getCenter(
						mks.get(mks.size() - 2).getPosition(),
						v);

				addMarker(right, true);

				poly.add(right);
				poly.add(v);
			}

		}
		polyline.setPoints(poly);
		for (int i = index; i < mks.size(); i++) {
			mks.get(i).setSnippet(String.valueOf(i + 1));
		}
		for (int i = 0; i < cts.size(); i++) {
			cts.get(i).setSnippet(String.valueOf(-(i + 1)));
		}
		if (listener != null) {
			listener.onDataChanged();
		}
	}

	public void deletePoint_n(int index) {
		// Deselects before anything is removed, because removing markers shifts the positions that
		// cmk refers to.
		if (index < 0 || index >= getCount() || getCount() == 0) {
			return;
		}
		clearSelect();
		getPoints().remove(index);
		mks.remove(index).remove();
		for (int i = 0; i < mks.size(); i++) {
			mks.get(i).setSnippet(String.valueOf(i + 1));
		}
		List<LatLng> poly = getPolyPoints();
		if (getCount() == 0) {
			poly.remove(0);
		} else {
			// Deleting an inner vertex merges its two midpoints into one between its neighbours.
			// cts[index] goes before cts[index-1], so the lower index still names the right
			// marker. For [A, m0, B, m1, C] without B: set(1, centre of A and C), then remove(2)
			// twice, gives [A, c, C].
			if (index > 0 && index < getCount()) {
				cts.remove(index).remove();
				cts.remove(index - 1).remove();
				LatLng mid;
				mid = getCenter(mks.get(index - 1).getPosition(),
						mks.get(index).getPosition());
				addMarker(index - 1, mid, true);

				poly.set(index * 2 - 1, mid);

				poly.remove(index * 2);
				poly.remove(index * 2);
			} else if (index == 0) {

				cts.remove(0).remove();
				poly.remove(0);
				poly.remove(0);
			} else if (index == getCount()) {
				cts.remove(cts.size() - 1).remove();
				poly.remove(poly.size() - 1);
				poly.remove(poly.size() - 1);
			}

		}
		polyline.setPoints(poly);
		for (int i = index; i < mks.size(); i++) {
			mks.get(i).setSnippet(String.valueOf(i + 1));
		}
		for (int i = 0; i < cts.size(); i++) {
			cts.get(i).setSnippet(String.valueOf(-(i + 1)));
		}
		if (listener != null) {
			listener.onDataChanged();
		}
	}

	/**
	 * Moves vertex index, then recentres the one or two midpoints beside it, at line positions
	 * 2i-1 and 2i+1.
	 */
	public void movePoint(int index, LatLng location) {

		if (index < 0 || index >= getCount()) {
			return;
		}
		getPoints().get(index)
				.setPosition(location.latitude, location.longitude);
		mks.get(index).setPosition(location);
		// A single point has no midpoints, so the method returns before the line is updated.
		if (getCount() == 1) {
			return;
		}
		List<LatLng> poly = getPolyPoints();
		poly.set(index * 2, location);
		if (index == 0) {
			LatLng m = getCenter(location, mks.get(1).getPosition());
			cts.get(0).setPosition(m);
			poly.set(1, m);
		} else if (index == getCount() - 1) {
			LatLng m = getCenter(mks.get(getCount() - 2).getPosition(),
					location);
			cts.get(cts.size() - 1).setPosition(m);
			poly.set(index * 2 - 1, m);

		} else {
			LatLng left, right;
			left = getCenter(mks.get(index - 1).getPosition(),
					location);
			right = getCenter(location, mks.get(index + 1).getPosition());
			cts.get(index - 1).setPosition(left);
			cts.get(index).setPosition(right);
			poly.set(index * 2 - 1, left);
			poly.set(index * 2 + 1, right);
		}
		polyline.setPoints(poly);
		if (listener != null) {
			listener.onDataChanged();
		}
	}

	public int left, top;

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int[] location = new int[2];
		getLocationOnScreen(location);
		left = location[0];
		top = location[1];
	}

	public float deltaX = 0;
	public float deltaY = 0;

	/**
	 * Position of the selected vertex when it was selected, or null; clearSelect compares against
	 * it to detect a drag.
	 */
	private LatLng tmp_pos;

	/**
	 * Turns midpoint mid, which lies between vertices mid and mid+1, into vertex mid+1 at the same
	 * place. It adds a midpoint on each side and returns the new vertex index, or -1 when mid is
	 * out of range or there are fewer than 2 points.
	 */
	public int breakLine_n(int mid) {
		if (getCount() < 2 || mid < 0 || mid >= cts.size()) {
			return -1;
		}
		boolean selected = (-mid - 1) == cmk;
		LatLng left, center, right;
		left = mks.get(mid).getPosition();
		center = cts.get(mid).getPosition();
		right = mks.get(mid + 1).getPosition();
		left = getCenter(left, center);
		right = getCenter(center, right);
		// The same marker object becomes the vertex, so only its icon and anchor change; it gets
		// the selected icon if it was selected.
		cts.get(mid).setIcon(BitmapDescriptorFactory.fromBitmap(getPointIcon(selected, false)));
		cts.get(mid).setAnchor(0.5f, selected ? 0 : 0.5f);
		Marker marker = cts.remove(mid);
		mks.add(mid + 1, marker);
		getPoints().add(mid + 1,
				new GPoint(marker.getPosition().latitude, marker.getPosition().longitude));
		// Inserting right and then left at the same index leaves left at cts[mid] and right at
		// cts[mid+1].
		addMarker(mid, right, true);
		addMarker(mid, left, true);

		for (int i = mid; i < mks.size(); i++) {
			mks.get(i).setSnippet(String.valueOf(i + 1));
		}
		for (int i = 0; i < cts.size(); i++) {
			cts.get(i).setSnippet(String.valueOf(-(i + 1)));
		}
		List<LatLng> poly = getPolyPoints();
		// Before: V at 2mid, C at 2mid+1, V' at 2mid+2. Adding right first keeps 2mid+1 valid for
		// left, giving [V, left, C, right, V'], so C ends at 2(mid+1).
		poly.add((mid * 2) + 2, right);
		poly.add((mid * 2) + 1, left);
		polyline.setPoints(poly);
		// A selected midpoint becomes code mid+2, the new vertex. Later vertices and midpoints
		// each shift by one: with mid 0, cmk 2 becomes 3 and cmk -2 becomes -3.
		if (selected) {
			this.cmk = mid + 2;
		} else {
			if ((mid + 1) < cmk) {
				this.cmk += 1;
			} else if (cmk < (-mid) - 1) {
				this.cmk -= 1;
			}
		}
		return mid + 1;
	}

}

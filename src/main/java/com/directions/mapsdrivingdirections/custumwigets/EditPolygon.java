/*
 * Edits a polygon on a GoogleMap by keeping three views of the same shape in step: the point list
 * from getPoints(), vertex markers in mks and midpoint markers in cts, and a Polygon whose ring
 * alternates vertex and midpoint (v0, m0, v1, m1, ...). Each marker's title encodes its place, i +
 * 1 for vertex i and -i - 1 for midpoint i, so a marker tap turns directly into a selection code
 * held in cmk. A selected marker gets a large icon with a finger view laid over it, and dragging
 * that view moves the vertex; dragging a midpoint first turns it into a vertex. Add, delete and
 * break requests are recorded as Action objects on an ActionStack whose execute and undo methods
 * call the matching _n methods, while a move is recorded when the selection is cleared. edit(map)
 * must run with a map before the other methods, since it creates the marker lists, the action
 * stack and the map listeners.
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
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class EditPolygon extends EditableView {

    /**
     * Ring of 2n points for n vertices: vertex i at slot 2i and midpoint i at slot 2i + 1;
     * assigned once three or more vertices exist.
     */
    private Polygon polygon;
    /**
     * Position of the selected vertex at selection time; clearSelect compares it with the current
     * position to decide whether to record a MoveAction.
     */
    private LatLng tmp_pos;

    public EditPolygon(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws; the activity is handed to the
        // info-window adapter in edit.
        mActivity = (Activity) context;
    }

    public EditPolygon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
    }

    private Activity mActivity;
    private DataChangeListener listener;

    public GoogleMap mMap;

    /**
     * Vertex markers in point order; mks[i] carries title i + 1 and is kept index-aligned with
     * getPoints().
     */
    public List<Marker> mks;

    /**
     * Midpoint markers; cts[i] sits halfway between vertex i and vertex i + 1, wrapping to vertex
     * 0 for the last one, and carries title -i - 1. Empty while fewer than three vertices exist.
     */
    public List<Marker> cts;

    /**
     * Undo history; edit and loadPoints each start a new empty stack.
     */
    private ActionStack actions;

    // Selected marker: n > 0 is vertex n - 1, n < 0 is midpoint -n - 1, 0 means nothing selected.
    public int cmk = 0;

    /**
     * Builds the drag handle at 40 by 70 dp, the size of the selected marker icon, so it covers
     * that icon when selectPoint places it. Its touch listener is attached only if the view is
     * editable at this moment.
     */
    public void initFinger() {
        finger = new View(getContext());
        float density = getContext().getResources().getDisplayMetrics().density;
        finger.setLayoutParams(new RelativeLayout.LayoutParams((int) (40 * density), (int) (70 * density)));
        if (isEditable())
            finger.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motion) {
                    if (!isEditable())
                        return false;
                    switch (motion.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Keeps where inside the handle the touch landed, so the handle does
                            // not jump to put its corner under the finger.
                            dragOffsetX = motion.getX();
                            dragOffsetY = motion.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (finger.getParent() != null)
                                try {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) finger.getLayoutParams();
                                    // Raw coordinates are screen-based; subtracting left and top,
                                    // this view's screen origin from onLayout, turns them into
                                    // margins within this layout.
                                    params.leftMargin = (int) (motion.getRawX() - dragOffsetX) - left;
                                    params.topMargin = (int) (motion.getRawY() - dragOffsetY) - top;
                                    finger.setLayoutParams(params);
                                    // A selected midpoint is first turned into a vertex;
                                    // breakLine_n, which the BreakAction runs, re-points cmk at
                                    // that new vertex so the lines below move it.
                                    if (cmk < 0)
                                        breakLine(-cmk - 1);
                                    // The handle's top centre is where the selected icon is
                                    // anchored, so it maps to the vertex's new position.
                                    LatLng pos = mMap.getProjection().fromScreenLocation(getFinger());
                                    mks.get(cmk - 1).showInfoWindow();
                                    movePoint(cmk - 1, pos);

                                } catch (Exception ex) {

                                }
                            break;
                    }
                    // Consumes every event so the map under the handle does not pan during a drag.
                    return true;
                }
            });
    }

    /**
     * Screen origin of this view, refreshed in onLayout.
     */
    public int left;
    public int top;
    public float dragOffsetX;
    public float dragOffsetY;
    public View finger;

    /**
     * Restores the small icon and centred anchor of the selected marker and takes the handle off
     * the layout. For a vertex that moved since selection, one MoveAction with the old position is
     * pushed, so a whole drag becomes one undo step; e.g. selecting at A, dragging to B and then
     * deselecting pushes MoveAction(index, A).
     */
    public void clearSelect() {
        if (cmk != 0) {
            if (cmk < 0) {
                cts.get(-cmk - 1).setIcon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, true)));
                cts.get(-cmk - 1).setAnchor(0.5f, 0.5f);
                cts.get(-cmk - 1).hideInfoWindow();
            } else {
                mks.get(cmk - 1).setIcon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, false)));
                mks.get(cmk - 1).setAnchor(0.5f, 0.5f);
                mks.get(cmk - 1).hideInfoWindow();
                LatLng pos = mks.get(cmk - 1).getPosition();
                if (tmp_pos != null && (pos.latitude!= tmp_pos.latitude || pos.longitude!= tmp_pos.longitude)) {
                    actions.push(new MoveAction(cmk-1, tmp_pos));
                }
                tmp_pos = null;
            }
            cmk = 0;
            removeAllViews();
            if (listener != null)
                listener.onSelectedChange(getSelectedIndex());
        }
    }

    /**
     * Takes the same code as cmk: positive n picks vertex n - 1, negative n picks midpoint -n - 1,
     * and zero clears. Any earlier selection is cleared first so its move, if any, is recorded.
     * The selected icon uses anchor (0.5, 0) so its top centre sits on the point, and the handle's
     * top centre is placed on the same screen point.
     */
    public void selectPoint(final int index) {
        if (index == 0) {
            clearSelect();
            return;
        }
        if (hasPointSelected())
            clearSelect();
        cmk = index;
        Marker marker;
        if (index > 0) {
            mks.get(index - 1).setIcon(BitmapDescriptorFactory.fromBitmap(getPointIcon(true, false)));
            mks.get(cmk - 1).setAnchor(0.5f, 0.0f);
            marker = mks.get(cmk - 1);
            // Only vertices remember a start position; a midpoint is never moved directly, since
            // dragging breaks it into a vertex first.
            tmp_pos = marker.getPosition();
        } else {
            cts.get(-index - 1).setIcon(BitmapDescriptorFactory.fromBitmap(getPointIcon(true, false)));
            cts.get(-cmk - 1).setAnchor(0.5f, 0.0f);
            marker = cts.get(-cmk - 1);
        }
        removeAllViews();
        Point pt = mMap.getProjection().toScreenLocation(marker.getPosition());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) finger.getLayoutParams();
        params.leftMargin = pt.x - params.width / 2;
        params.topMargin = pt.y;
        finger.setLayoutParams(params);
        addView(finger);
        marker.showInfoWindow();
        if (listener != null)
            listener.onSelectedChange(getSelectedIndex());
    }

    /**
     * Acts like a map tap: with a selection it only deselects; otherwise it appends a vertex at
     * loc after the last one when isAddable allows.
     */
    @Override
    public void addPointGPS(LatLng loc) {
        if (hasPointSelected())
            clearSelect();
        else {
            if (!isAddable()) {
                return;
            }
            try {
                addPoint(getCount(), new GPoint(loc.latitude, loc.longitude));
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Detaches from the current map, if any, then binds to map and resets points, markers and
     * history; passing null only detaches. clearSelect runs before mMap.clear because it still
     * updates the selected marker.
     */
    @Override
    public void edit(GoogleMap map) {
        if (mMap != null) {
            clearSelect();
            mMap.clear();
            mMap.setOnMapClickListener(null);
            mMap.setOnMarkerClickListener(null);
            mMap.setOnCameraChangeListener(null);
            setOnTouchListener(null);
            finger = null;
            setPoints(new ArrayList<GPoint>());
            mks.clear();
            mMap = null;
        }

        if (map != null) {
            initFinger();
            mMap = map;
            setPoints(new ArrayList<GPoint>());
            mks = new ArrayList<>();
            cts = new ArrayList<>();
            mMap.setInfoWindowAdapter(new InforWindowPointAdapter(mActivity));
            actions = new ActionStack();
            // Keeps the handle on the selected marker as the camera moves, and hides it while that
            // marker is off screen.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if (hasPointSelected()) {
                        Marker marker = cmk > 0 ? mks.get(cmk-1) : cts.get(-cmk-1);
                        LatLngBounds curScreen = mMap.getProjection().getVisibleRegion().latLngBounds;
                        if (curScreen.contains(marker.getPosition())) {
                            finger.setVisibility(VISIBLE);
                            Point pt = mMap.getProjection().toScreenLocation(marker.getPosition());
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) finger.getLayoutParams();
                            params.leftMargin = pt.x - params.width / 2;
                            params.topMargin = pt.y;
                            finger.setLayoutParams(params);
                        } else
                            finger.setVisibility(GONE);
                    }
                }
            });
            // With a selection, a tap only deselects; otherwise it appends a vertex at the tapped
            // spot after the last one.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (hasPointSelected())
                        clearSelect();
                    else {
                        if (!isAddable()) {
                            return;
                        }
                        try {
                            addPoint(getCount(), new GPoint(latLng.latitude, latLng.longitude));
                        } catch (Exception ex) {

                        }
                    }
                }
            });
            // Titles hold the selection code, so parsing one selects that vertex or midpoint.
            // Returning true stops the map's default marker-click handling, which would centre the
            // camera and open the info window.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    try {
                        selectPoint(Integer.parseInt(marker.getTitle()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Inserts a vertex or midpoint marker at the given index and renumbers the titles after it.
     */
    private void addMarker(int index, LatLng latLng, boolean midpoint) {
        if (midpoint) {
            cts.add(index, mMap.addMarker(new MarkerOptions().draggable(false)
                    .position(latLng).title(String.valueOf(-index - 1))
                    .icon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, true))).anchor(0.5f, 0.0f)
                    .infoWindowAnchor(0.5f, 0.5f)));
            // Insertion shifts later midpoints up by one index, so their titles are rewritten;
            // e.g. inserting at 1 among three turns the old titles -2 and -3 into -3 and -4.
            for (int i = index + 1; i < cts.size(); i++) {
                cts.get(i).setTitle(String.valueOf(-i - 1));
            }
        } else {
            mks.add(index, mMap.addMarker(new MarkerOptions().draggable(false)
                    .position(latLng).title(String.valueOf(index + 1))
                    .icon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, false))).anchor(0.5f, 0.0f)
                    .infoWindowAnchor(0.5f, 0.5f)));
            for (int i = index + 1; i < mks.size(); i++) {
                mks.get(i).setTitle(String.valueOf(i + 1));
            }
        }
    }

    /**
     * Appends a marker; its title is computed from the size before the add, so it matches the code
     * of the new last index.
     */
    private void addMarker(LatLng latLng, boolean midpoint) {
        if (midpoint)
            cts.add(mMap.addMarker(new MarkerOptions().draggable(false)
                    .position(latLng).title(String.valueOf(-cts.size() - 1))
                    .icon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, true))).anchor(0.5f, 0.0f)
                    .infoWindowAnchor(0.5f, 0.5f)));
        else
            mks.add(mMap.addMarker(new MarkerOptions().draggable(false)
                    .position(latLng).title(String.valueOf(mks.size() + 1))
                    .icon(BitmapDescriptorFactory.fromBitmap(getPointIcon(false, false))).anchor(0.5f, 0.0f)
                    .infoWindowAnchor(0.5f, 0.5f)));
    }

    /**
     * Draws marker bitmaps in dp: the selected icon at 40 by 70 whatever the midpoint flag, a
     * vertex at 16 by 16, and a midpoint as an 8 by 8 white square with a black outline.
     */
    private Bitmap getPointIcon(boolean selected, boolean midpoint) {
        float density = getContext().getResources().getDisplayMetrics().density;
        if (selected) {
            Bitmap bm = Bitmap.createBitmap((int) (40 * density), (int) (70 * density), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_point_selected);
            drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
            drawable.draw(canvas);
            return bm;
        }
        if (!midpoint) {
            Bitmap bm = Bitmap.createBitmap((int) (16 * density), (int) (16 * density), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_point);
            drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
            drawable.draw(canvas);
            return bm;
        } else {
            Bitmap bm = Bitmap.createBitmap((int) (8 * density), (int) (8 * density), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();

            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4 * density);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, bm.getWidth(), bm.getHeight(), paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(0, 0, bm.getWidth(), bm.getHeight(), paint);
            return bm;
        }
    }

    /**
     * Position of the selected vertex, or null when nothing or a midpoint is selected, because
     * getSelectedIndex then gives -1.
     */
    @Override
    public LatLng getLatLongiSelected() {
        int index = getSelectedIndex();
        if (mks == null || mks.size() <= 0 || mMap == null || index < 0 || index >= mks.size()) {
            return null;
        }
        return mks.get(index).getPosition();
    }

    /**
     * Replaces all data with ps and clears the undo history. One point gets a marker and zoom 16;
     * two points get markers and a camera fitting both with 20 dp padding; three or more also get
     * midpoints, the last one between the final and first point, and the polygon. The listener is
     * told only for a non-empty list, and nothing happens until edit has set a map.
     */
    @Override
    public void loadPoints(final List<GPoint> ps) {
        if (mMap != null) {
            clearSelect();
            getPoints().clear();
            setPoints(ps);
            mMap.clear();
            mks.clear();
            cts.clear();
            actions = new ActionStack();
            int size = ps.size();
            if (size == 0) {
                return;
            } else if (size == 1) {
                LatLng loc = new LatLng(ps.get(0).getLat(), ps.get(0).getLng());
                addMarker(loc, false);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 16f));
                if (listener == null)
                    return;
            } else if (size == 2) {
                LatLng loc1 = new LatLng(ps.get(0).getLat(), ps.get(0).getLng());
                LatLng loc2 = new LatLng(ps.get(1).getLat(), ps.get(1).getLng());
                addMarker(loc1, false);
                addMarker(loc2, false);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(loc1);
                builder.include(loc2);
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics())));
                if (listener == null)
                    return;
            } else {
                List<LatLng> list = new ArrayList<>();
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                for (int i = 0; i < size; i++) {
                    LatLng loc = new LatLng(ps.get(i).getLat(), ps.get(i).getLng());
                    LatLng loc_e;
                    if (i < size - 1)
                        loc_e = new LatLng(ps.get(i + 1).getLat(), ps.get(i + 1).getLng());
                    else
                        loc_e = new LatLng(ps.get(0).getLat(), ps.get(0).getLng());
                    LatLng loc_mid = getCenter(loc, loc_e);
                    addMarker(loc, false);
                    addMarker(loc_mid, true);
                    list.add(loc);
                    list.add(loc_mid);
                    bounds.include(loc);
                }
                // list interleaves each vertex with its midpoint, giving the 2n-slot ring that the
                // other methods index into.
                polygon = mMap.addPolygon(new PolygonOptions().addAll(list).geodesic(true).strokeWidth(4).strokeColor(Color.BLACK).fillColor(Color.argb(63, 255, 0, 0)));
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics())));
                if (listener == null)
                    return;
            }
            listener.onDataChanged();
        }
    }

    public boolean hasPointSelected() {
        return cmk != 0;
    }

    /**
     * Steps backward: no selection goes to vertex 0, vertex 0 wraps to the last vertex, and a
     * midpoint goes to the vertex before it; e.g. cmk -3 (midpoint 2, between vertices 2 and 3)
     * becomes 3, which is vertex 2. The camera then centres on the new vertex.
     */
    @Override
    public void selectPrevious() {
        if (mks == null || mks.size() == 0)
            return;
        if (cmk == 0)
            selectPoint(1);
        else
            selectPoint(cmk < 0 ? -cmk : cmk == 1 ? mks.size() : cmk - 1);
        int index = getSelectedIndex();
        if (mMap != null && index >= 0 && index < mks.size()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(mks.get(index).getPosition()));
        }
    }


    /**
     * Steps forward: no selection, the last vertex or the last midpoint goes to vertex 0; vertex k
     * or midpoint k goes to vertex k + 1; e.g. cmk -3 (midpoint 2) becomes 4, which is vertex 3.
     */
    @Override
    public void selectNext() {
        if (getPoints() == null || getPoints().size() == 0)
            return;
        if (cmk == 0 || cmk == mks.size() || cmk == -mks.size())
            selectPoint(1);
        else
            selectPoint((cmk < 0 ? -cmk : cmk) + 1);
        int index = getSelectedIndex();
        if (mMap != null && index >= 0 && index < mks.size()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(mks.get(index).getPosition()));
        }
    }

    // Polygon points without the closing point that the map appends.
    private List<LatLng> getPolyPoints() {
        List<LatLng> points = polygon.getPoints();
        points.remove(points.size() - 1);
        return points;
    }

    /**
     * Vertex index for a selected vertex; -1 for a midpoint or for no selection.
     */
    @Override
    public int getSelectedIndex() {
        return cmk > 0 ? cmk - 1 : -1;
    }

    @Override
    public void setDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * clearSelect runs first, so a drag still held as a selection is pushed as a MoveAction and
     * becomes the step that pop takes back.
     */
    @Override
    public void undo() {
        try {
            clearSelect();
            actions.pop();
        } catch (Exception ex) {

        }
    }

    /**
     * True while any action is on the stack; edit and loadPoints start a new stack, so this turns
     * false after a load.
     */
    @Override
    public boolean hasChanged() {
        return actions != null && actions.size() > 0;
    }

    /**
     * Caches this view's screen origin, which the drag code subtracts from raw touch coordinates.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        left = location[0];
        top = location[1];
    }

    /**
     * Point under the handle's top centre, in this layout's coordinates; it matches where
     * selectPoint put the marker's anchor.
     */
    public Point getFinger() {
        return new Point(
                ((RelativeLayout.LayoutParams) finger.getLayoutParams()).leftMargin + finger.getLayoutParams().width / 2,
                ((RelativeLayout.LayoutParams) finger.getLayoutParams()).topMargin
        );
    }

    /**
     * Moves vertex index to pos in both its marker and the point list; with three or more vertices
     * it also recentres the two adjacent midpoints and rewrites the ring. E.g. with four vertices,
     * moving vertex 0 sets ring slot 0, closing midpoint cts[3] at slot 7 and cts[0] at slot 1;
     * moving vertex 2 sets slots 4, 3 and 5. The listener is told only in the three-or-more case.
     */
    public void movePoint(int index, LatLng pos) {
        if (index < 0 || index >= getCount()) return;
        // index now holds the ring slot; index / 2 recovers the vertex index in the lines below.
        index = index * 2;
        mks.get(index / 2).setPosition(pos);
        getPoints().get(index / 2).setPosition(pos.latitude, pos.longitude);
        int size = getCount();
        if (size >= 3) {
            List<LatLng> list = getPolyPoints();
            list.set(index, pos);
            LatLng loc = getCenter(mks.get(index / 2 == 0 ? mks.size() - 1 : index / 2 - 1).getPosition(), pos);
            cts.get(index / 2 == 0 ? mks.size() - 1 : index / 2 - 1).setPosition(loc);
            list.set(index / 2 == 0 ? 2 * mks.size() - 1 : index - 1, loc);
            loc = getCenter(pos, mks.get(index / 2 + 1 == mks.size() ? 0 : index / 2 + 1).getPosition());
            cts.get(index / 2).setPosition(loc);
            list.set(index + 1, loc);
            polygon.setPoints(list);
            if (listener != null)
                listener.onDataChanged();
        }
    }

    /**
     * Records a DeleteAction holding the point so its undo can re-insert it at the same index; the
     * removal itself is done in deletePoint_n.
     */
    @Override
    public void deletePoint(int i) {
        if (i >= 0 && i < getPoints().size())
            try {
                actions.push(new DeleteAction(i, getPoints().get(i)));
            } catch (Exception ex) {
            }
    }

    /**
     * Removes vertex i, its marker and both midpoints next to it, then adds one midpoint joining
     * its neighbours. E.g. with five vertices, deleting vertex 2 drops cts[2] and cts[1] and
     * inserts a new cts[1] between vertex 1 and old vertex 3, leaving four of each. Below three
     * vertices all midpoints and the polygon are removed.
     */
    public void deletePoint_n(int i) {
        if (i < 0 || i >= getCount() || getCount() == 0) return;
        // Selection codes would point at shifted markers after the removal, so the selection is
        // cleared first.
        clearSelect();
        getPoints().remove(i);
        mks.remove(i).remove();
        for (int k = 0; k < mks.size(); k++) {
            mks.get(k).setTitle(String.valueOf(k + 1));
        }
        if (getCount() < 3) {
            for (int k = cts.size() - 1; k >= 0; k--)
                cts.remove(k).remove();
            if (polygon != null)
                polygon.remove();
        } else {
            cts.remove(i).remove();
            // After the first removal, the midpoint before vertex i sits at i - 1, or at the new
            // last index when i is 0.
            cts.remove(i == 0 ? cts.size() - 1 : i - 1).remove();
            // mks no longer holds vertex i, so index i is the old vertex i + 1; it equals
            // mks.size() when the last vertex was deleted, which wraps to 0.
            LatLng loc = getCenter(mks.get(i == 0 ? mks.size() - 1 : i - 1).getPosition(), mks.get(i == mks.size() ? 0 : i).getPosition());
            addMarker(i == 0 ? cts.size() : i - 1, loc, true);
            for (int k = i == 0 ? 0 : i - 1; k < cts.size(); k++) {
                cts.get(k).setTitle(String.valueOf(-k - 1));
            }
            List<LatLng> list = getPolyPoints();
            // In the ring, slot 2i (the removed vertex) is reused for the new midpoint, and the
            // two old midpoints around it are dropped. The higher slot goes first. For i == 0 the
            // last slot (the old closing midpoint) takes it, and slots 1 and 0 are dropped.
            list.set(i == 0 ? list.size() - 1 : 2 * i, loc);
            if (list.size() > 2 * i + 1)
                list.remove(2 * i + 1);
            if (list.size() > 2 * i - 1)
                list.remove(i == 0 ? 0 : 2 * i - 1);
            polygon.setPoints(list);
        }
        if (listener != null)
            listener.onDataChanged();

    }

    @Override
    public void addPoint(int index, GPoint point) {
        try {
            actions.push(new AddAction(index, point));
        } catch (Exception ex) {

        }
    }

    /**
     * Inserts point as vertex index and keeps midpoints and the ring in step. Reaching exactly
     * three vertices builds every midpoint and the polygon; above three only the area around the
     * new vertex changes, with separate cases for the front, the middle and the end.
     */
    public void addPoint_n(int index, GPoint point) {
        getPoints().add(index, point);
        LatLng loc = new LatLng(point.getLat(), point.getLng());
        addMarker(index, loc, false);
        if (getCount() == 3) {
            List<LatLng> list = new ArrayList<>();
            for (int i = 0; i < mks.size(); i++) {
                list.add(mks.get(i).getPosition());
                LatLng loc_mid = getCenter(mks.get(i).getPosition(), mks.get(i == 2 ? 0 : i + 1).getPosition());
                addMarker(loc_mid, true);
                list.add(loc_mid);

            }
            polygon = mMap.addPolygon(new PolygonOptions().geodesic(true).addAll(list).fillColor(Color.argb(63, 255, 0, 0)).strokeColor(Color.BLACK).strokeWidth(2));
        } else if (getCount() > 3) {
            List<LatLng> list = getPolyPoints();
            // The vertex goes into ring slot 2 * index, pushing later slots up by one.
            list.add(index * 2, loc);
            // Middle: the old midpoint between the new neighbours becomes two; e.g. inserting
            // vertex 2 into four turns v1 m1 v2 into v1 a NEW b v2, with slot 3 reused for a and b
            // inserted at slot 5.
            if (index > 0 && index < getCount() - 1) {
                cts.remove(index-1).remove();
                LatLng loc1 = getCenter(mks.get(index - 1).getPosition(), loc);
                LatLng loc2 = getCenter(loc, mks.get(index + 1).getPosition());
                addMarker(index - 1, loc1, true);
                addMarker(index, loc2, true);
                list.set(index*2 - 1, loc1);
                list.add(index*2 + 1, loc2);
            } else if (index <= 0) {
                LatLng loc1 = getCenter(mks.get(mks.size() - 1).getPosition(), loc);
                LatLng loc2 = getCenter(loc, mks.get(1).getPosition());
                cts.get(cts.size() - 1).setPosition(loc1);
                addMarker(0, loc2, true);
                list.set(list.size() - 1, loc1);
                list.add(1, loc2);
            } else if (index >= getCount() - 1) {
                LatLng loc1 = getCenter(mks.get(mks.size() - 2).getPosition(), loc);
                LatLng loc2 = getCenter(loc, mks.get(0).getPosition());
                cts.get(cts.size() - 1).setPosition(loc1);
                addMarker(loc2, true);
                list.set(list.size() - 2, loc1);
                list.add(loc2);
            }
            polygon.setPoints(list);
        }
        // Titles are rewritten from one before the insertion point, covering midpoint index - 1 as
        // well as every shifted marker.
        for (int i = index == 0 ? 0 : index - 1; i < mks.size(); i++) {
            mks.get(i).setTitle(String.valueOf(i + 1));
        }
        for (int i = index == 0 ? 0 : index - 1; i < cts.size(); i++) {
            cts.get(i).setTitle(String.valueOf(-i - 1));
        }
        if (listener != null)
            listener.onDataChanged();
    }

    /**
     * Records a BreakAction for midpoint i; its undo deletes the vertex that the break created.
     */
    @Override
    public void breakLine(int i) {
        try {
            actions.push(new BreakAction(i));
        } catch (Exception ex) {

        }
    }

    // Turns midpoint i into a vertex and returns its new vertex index, or -1.
    public int breakLine_n(int i) {
        if (getCount() < 3 || i >= cts.size() || i < 0)
            return -1;
        boolean selected = -i - 1 == cmk;
        LatLng loc1 = mks.get(i).getPosition();
        LatLng loc_mid = cts.get(i).getPosition();
        LatLng loc2 = mks.get(i == cts.size() - 1 ? 0 : i + 1).getPosition();
        // The two new midpoints halve each half of the old edge: loc_e between vertex i and the
        // old midpoint, loc_s between the old midpoint and vertex i + 1.
        LatLng loc_e = getCenter(loc_mid, loc1);
        LatLng loc_s = getCenter(loc2, loc_mid);
        cts.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(getPointIcon(selected, false)));
        cts.get(i).setAnchor(0.5f, selected ? 0.0f : 0.5f);
        // The midpoint marker itself becomes vertex i + 1 and keeps its position, so nothing jumps
        // under a drag.
        Marker m = cts.remove(i);
        mks.add(i + 1, m);
        getPoints().add(i + 1, new GPoint(m.getPosition().latitude, m.getPosition().longitude));
        // Both are inserted at i, so loc_e ends up at cts[i] and loc_s at cts[i + 1].
        addMarker(i, loc_s, true);
        addMarker(i, loc_e, true);
        for (int k = i; k < mks.size(); k++) {
            mks.get(k).setTitle(String.valueOf(k + 1));
        }
        for (int k = i; k < cts.size(); k++) {
            cts.get(k).setTitle(String.valueOf(-k - 1));
        }
        List<LatLng> list = getPolyPoints();
        // The higher slot is filled first so the lower insert index stays valid: v_i m_i v_i+1
        // becomes v_i loc_e m_i loc_s v_i+1, leaving the old midpoint in vertex slot 2i + 2.
        list.add(i + i + 2, loc_s);
        list.add(i + i + 1, loc_e);
        polygon.setPoints(list);
        // Rebases cmk: the broken midpoint becomes vertex i + 1 (code i + 2), vertices after it
        // shift up one, and midpoints after i shift up one because two were added and one removed.
        if (selected) // select it
            cmk = i + 2;
        else if (i + 1 < cmk)
            cmk = cmk + 1;
        else if (cmk < -i - 1)
            cmk = cmk - 1;
        return i + 1;
    }

    /**
     * Stands for a drag already applied, so execute has nothing to do; undo moves the vertex back
     * to source.
     */
    private class MoveAction implements Action {
        private int pointIndex;
        private LatLng source;

        public MoveAction(int pointIndex, LatLng source) {
            this.pointIndex = pointIndex;
            this.source = source;
        }

        @Override
        public void execute() {

        }

        @Override
        public void undo() {
            movePoint(pointIndex, source);
        }
    }

    /**
     * execute inserts the point at pointIndex and undo removes the vertex at that same index.
     */
    private class AddAction implements Action {

        private int pointIndex;
        private GPoint point;

        public AddAction(int pointIndex, GPoint point) {
            this.pointIndex = pointIndex;
            this.point = point;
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

    /**
     * The inverse of AddAction: execute removes vertex pointIndex and undo re-inserts the saved
     * point there.
     */
    private class DeleteAction implements Action {

        private int pointIndex;
        private GPoint point;

        public DeleteAction(int pointIndex, GPoint point) {
            this.pointIndex = pointIndex;
            this.point = point;
        }

        @Override
        public void execute() {
            try {
                deletePoint_n(pointIndex);
            } catch (Exception ex) {

            }
        }

        @Override
        public void undo() {
            try {
                addPoint_n(pointIndex, point);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * execute replaces pointIndex, a midpoint index, with the vertex index returned by
     * breakLine_n, so undo deletes that new vertex.
     */
    private class BreakAction implements Action {
        private int pointIndex;

        public BreakAction(int pointIndex) {
            this.pointIndex = pointIndex;
        }

        @Override
        public void execute() {
            try {
                pointIndex = breakLine_n(pointIndex);
            } catch (Exception ex) {

            }
        }

        @Override
        public void undo() {
            try {
                deletePoint_n(pointIndex);
            } catch (Exception ex) {

            }
        }
    }
}

/*
 * Robolectric tests for the plain compass screen and the map compass screen. Sensor tests register
 * a shadow accelerometer and magnetometer before building an activity and push paired readings
 * through the shadow SensorManager. They then read the shown texts and the end angle of the dial's
 * rotate animation. Other tests drive the map through its GoogleMap, feed locations and grant
 * location by calling the result callback directly, and follow the intents the screens start. The
 * map compass controller is kept in a field so that tearDown can destroy it when a test has not.
 */
package com.directions.mapsdrivingdirections.activities;

import static com.directions.mapsdrivingdirections.ScreenTestSupport.text;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.feedLocation;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.grantLocation;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.idle;
import static com.directions.mapsdrivingdirections.ScreenTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.custumwigets.MapString;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CompassScreensTest {
    // a level device: gravity up the z axis; the field points north and down
    static final float[] FLAT = {0, 0, 9.81f}, NORTH = {0, 22, -40}, EAST = {-22, 0, -40}, NORTH_EAST = {-15.556f, 15.556f, -40};
    /**
     * Set by openMapsCompass; a test that destroys the screen itself sets this back to null so
     * tearDown does not destroy it twice.
     */
    private ActivityController<MapsCompassActivity> mapsCompass;

    @After
    public void tearDown() {
        if (mapsCompass != null) {
            mapsCompass.destroy();
        }
    }

    static ShadowSensorManager sensors() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        return shadowOf(manager);
    }

    static Sensor addSensors() {
        // feed() looks both sensors up through getDefaultSensor, so they must be added first; the
        // magnetometer is returned for direct accuracy calls.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors().addSensor(magnetometer);
        return magnetometer;
    }

    /** n readings from each sensor, as the device sends them (the screens filter and smooth them). */
    static void feed(float[] magnetic, int n) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), magnetometer = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        for (int i = 0; i < n; i++) {
            // Each event gets a copy of the constant, so nothing a listener does to event values
            // can change the shared arrays; the accelerometer reading goes first in each pair.
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, FLAT.clone()).build());
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, magnetic.clone()).build());
        }
        idle();
    }

    /** The angle a view's last rotate animation leaves it at. */
    static float turn(View view) {
        Animation animation = view.getAnimation();
        // The animation is initialised with arbitrary 100 px sizes and started at 0, so sampling
        // at 100000 ms, far past any duration, yields its final state.
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation t = new Transformation();
        animation.getTransformation(100000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // For a rotation by angle a, the matrix holds cos a in MSCALE_X and sin a in MSKEW_Y, so
        // atan2 returns a; a turn of -90 degrees gives atan2(-1, 0) = -90.
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    static int drawable(Activity activity, int id) {
        // Returns the resource id that the ImageView's current drawable was loaded from, so icons
        // can be compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void compassShowsHeadingDirectionAndTurnsTheDial() {
        addSensors();
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Many readings are sent so that the smoothed heading reaches the new direction; the
        // 90-degree swing from north to east gets 300.
        feed(NORTH, 100);
        assertEquals("0\u00B0", text(activity, R.id.degreeView));
        assertEquals("N", text(activity, R.id.directionView));
        feed(EAST, 300);
        assertEquals("90\u00B0", text(activity, R.id.degreeView));
        assertEquals("E", text(activity, R.id.directionView));
        // The dial turns opposite to the heading, so facing east at 90 degrees leaves it at -90.
        assertEquals(-90, turn(activity.findViewById(R.id.imageViewCompass)), 0.5);
    }

    @Test
    public void compassAccuracyIconsCalibrationPromptAndDialSwitch() {
        Sensor magnetometer = addSensors();
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Each row holds the accuracy status sent, the icon expected on the calibrate button and
        // the expected visibility of the calibration prompt; only the unreliable status shows the
        // prompt.
        int[][] cases = {{SensorManager.SENSOR_STATUS_UNRELIABLE, R.drawable.cpss_infor, View.VISIBLE},
                {SensorManager.SENSOR_STATUS_ACCURACY_HIGH, R.drawable.high, View.INVISIBLE},
                {SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, R.drawable.medium, View.INVISIBLE},
                {SensorManager.SENSOR_STATUS_ACCURACY_LOW, R.drawable.low, View.INVISIBLE}};
        for (int[] c : cases) {
            // The status is delivered straight to every registered listener, the way a device
            // reports an accuracy change.
            for (SensorEventListener listener : sensors().getListeners()) {
                listener.onAccuracyChanged(magnetometer, c[0]);
            }
            assertEquals(c[1], drawable(activity, R.id.calibrateButton));
            assertEquals(c[2], activity.findViewById(R.id.calibratePromotTextView).getVisibility());
        }
        activity.findViewById(R.id.btn_change).performClick();
        assertEquals(R.drawable.ic_map_compass, drawable(activity, R.id.imageViewCompass));
        activity.findViewById(R.id.btn_change).performClick();
        assertEquals(R.drawable.in_compass, drawable(activity, R.id.imageViewCompass));
    }

    static AlertDialog openCompass() {
        // The reset comes first, so getLatestAlertDialog returns null unless this opening itself
        // shows a dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(CompassActivity.class).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Intent clicked(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
        // The started intent is read from the application's record of started activities rather
        // than from one activity's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void compassAsksForARatingOnTheThirdOpeningOnly() {
        // The first two openings show no dialog. The third shows the rating dialog, and its
        // negative button opens the app's store page. A fourth opening shows nothing again.
        assertNull(openCompass());
        assertNull(openCompass());
        Intent store = clicked(openCompass(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.directions.mapsdrivingdirections", store.getDataString());
        assertNull(openCompass());
        // With IS_RATE2 stored as true in the RATE_ROAD_MAP preferences, the next opening shows
        // the dialog once more.
        RuntimeEnvironment.getApplication().getSharedPreferences("RATE_ROAD_MAP", Context.MODE_PRIVATE).edit().putBoolean("IS_RATE2", true).commit();
        // The positive button starts a chooser whose wrapped EXTRA_INTENT is a SENDTO mail intent
        // to the support address.
        Intent mail = clicked(openCompass(), AlertDialog.BUTTON_POSITIVE).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app.example", mail.getDataString());
    }

    MapsCompassActivity openMapsCompass() {
        mapsCompass = Robolectric.buildActivity(MapsCompassActivity.class).setup();
        // Idles so that work queued during setup has run before the test reads the screen or its
        // map.
        idle();
        return mapsCompass.get();
    }

    @Test
    public void mapCompassShowsHeading() {
        addSensors();
        MapsCompassActivity activity = openMapsCompass();
        // NORTH_EAST splits the horizontal field of 22 evenly, 15.556 on each axis, so the heading
        // settles at 45 degrees after 150 readings.
        feed(NORTH_EAST, 150);
        assertEquals("45", text(activity, R.id.tv_number_direction));
        assertEquals("\u00B0NE", text(activity, R.id.tv_direction_map));
        assertEquals("45\u00B0", text(activity, R.id.tv_handing));
        assertEquals(-45, turn(activity.findViewById(R.id.iv_compass_map)), 0.5);
    }

    @Test
    public void mapCompassShowsTheCentreInThreeFormats() {
        MapsCompassActivity activity = openMapsCompass();
        map(activity, R.id.map_fragment).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(48.8584, 2.2945)));
        idle();
        // For 48.8584, 0.8584 x 60 = 51.504 minutes and 0.504 x 60 = 30.24 seconds, shown as
        // 51'30. The third format shows 51.500, which equals 51 plus 30/60 rather than 51.504, so
        // it is built from the whole seconds; likewise 17' 40 gives 17.667 for the longitude.
        assertEquals("48\u00B051'30 N", text(activity, R.id.tv_lat3));
        assertEquals("2\u00B017'40 E", text(activity, R.id.tv_lon3));
        assertEquals("48.858400\u00B0", text(activity, R.id.tv_lat2));
        assertEquals("2.294500\u00B0", text(activity, R.id.tv_lon2));
        assertEquals("48\u00B051.500", text(activity, R.id.tv_lat1));
        assertEquals("2\u00B017.667", text(activity, R.id.tv_lon1));
    }

    @Test
    public void mapCompassFollowsTheLocationOnceGranted() {
        MapsCompassActivity activity = openMapsCompass();
        // This is the permission request the screen made during setup; the result callback is then
        // called by hand with one granted entry, as the user's answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        grantLocation();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        feedLocation(21.0285, 105.8542);
        // Advances the main looper clock by three seconds so delayed work has run; the camera must
        // then be on the fix at zoom 14.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GoogleMap map = map(activity, R.id.map_fragment);
        assertEquals(21.0285, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(14, map.getCameraPosition().zoom, 0);
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0)));
        activity.findViewById(R.id.iv_location_map).performClick();
        idle();
        assertEquals(105.8542, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void mapCompassLetsGoOfSensorsLocationClockAndTimerWhenClosed() throws InterruptedException {
        addSensors();
        MapsCompassActivity activity = openMapsCompass();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        grantLocation();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        feedLocation(21.0285, 105.8542);
        GoogleMap map = map(activity, R.id.map_fragment);
        mapsCompass.destroy();
        mapsCompass = null;
        // Destroying the screen must unregister every sensor listener and end the activity's
        // thread within three seconds.
        assertTrue(sensors().getListeners().isEmpty());
        activity.thread.join(3000);
        assertFalse(activity.thread.isAlive());
        // After destroy, a new fix and six seconds of clock time must change neither the stored
        // last latitude nor the camera, so no location listener or timer can still be acting.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0)));
        feedLocation(48.8584, 2.2945);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(21.0285, activity.mLastLatitude, 1e-6);
        assertEquals(0, map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void mapCompassSharesZoomsAndCyclesMapTypes() {
        MapsCompassActivity activity = openMapsCompass();
        GoogleMap map = map(activity, R.id.map_fragment);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.5, -0.12), 10));
        activity.findViewById(R.id.iv_share_map).performClick();
        // The share button starts a chooser wrapping an ACTION_SEND text intent; the text is a map
        // place link with the centre written to six decimals.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.google.com/maps/place/51.500000,-0.120000", share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.img_sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("http://www.google.com/maps/place/51.500000,-0.120000", sms.getStringExtra("sms_body"));
        // The zoom buttons step by one level: from 10 up to 11, then two steps down to 9.
        activity.findViewById(R.id.iv_zoom_in_maps).performClick();
        assertEquals(11, map.getCameraPosition().zoom, 0);
        activity.findViewById(R.id.iv_zoom_out_maps).performClick();
        activity.findViewById(R.id.iv_zoom_out_maps).performClick();
        assertEquals(9, map.getCameraPosition().zoom, 0);
        // Starting from the default map type, each pick of the menu item moves to the next type in
        // this order, and the fourth pick wraps back to normal.
        for (int type : new int[]{GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL}) {
            shadowOf(activity).clickMenuItem(R.id.action_type_map);
            assertEquals(type, map.getMapType());
        }
    }

    @Test
    public void directionSectorsAtTheirEdges() {
        addSensors();
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        MapsCompassActivity maps = openMapsCompass();
        String[] names = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
        for (int i = 0; i < 8; i++) {
            for (int side = 0; side < 2; side++) {
                // For sector i, the edge lies between 22 + 45i and 23 + 45i. Side 0 gives 23 +
                // 45i, the first degree of names[i + 1], and side 1 gives 22 + 45i, the last
                // degree of names[i]. At i = 7, 338 reads N and 337 reads NW.
                int degree = 23 + 45 * i - side;
                compass.updateDirectionText(degree);
                maps.changeCoordinate(degree);
                assertEquals(names[i + 1 - side], text(compass, R.id.directionView));
                assertEquals("\u00B0" + names[i + 1 - side], text(maps, R.id.tv_direction_map));
            }
        }
        // 0 itself must also read north, an edge the loop does not cover.
        maps.changeCoordinate(0);
        assertEquals("\u00B0N", text(maps, R.id.tv_direction_map));
    }

    @Test
    public void coordinateFormatsWithNegativeValues() {
        String[] dms = MapString.getFormattedLocationInDegree(-33.8568, -151.2153);
        // 33.8568 gives 51.408 minutes and 24.48 seconds, shown as 51'24 with S for the negative
        // latitude; 151.2153 gives 12 minutes and 55.08 seconds, shown with W.
        assertEquals("33\u00B051'24 S", dms[0]);
        assertEquals("151\u00B012'55 W", dms[1]);
        // The hemisphere comes from the sign and not from the whole degrees, so -0.5, with 0 whole
        // degrees, still reads S.
        assertEquals("0\u00B030'0 S", MapString.getFormattedLocationInDegree(-0.5, 0)[0]);
        // 12 minutes plus 55/60 gives 12.917 rather than the exact 12.918, matching the
        // whole-second rounding seen for positive values.
        assertEquals("151\u00B012.917", MapString.getFormattedLocationInDegree1(-33.8568, -151.2153)[1]);
    }
}

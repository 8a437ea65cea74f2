/*
 * Shows a live compass heading: accelerometer and magnetometer readings are low-pass filtered,
 * turned into an azimuth through a rotation matrix, eased toward each new reading, and shown as a
 * rotated dial, a degree value and a compass-point label. Sensor listeners are registered in
 * onResume only when both sensors exist and removed in onPause, so readings arrive only while the
 * screen is in the foreground. Magnetometer accuracy drives a calibration icon and prompt. A
 * launch counter kept in shared preferences triggers a one-time rating dialog whose buttons are
 * handled by inner listener classes, and leaving by back or up goes through InstertialUtils and
 * finishes when its close callback fires.
 */
package com.directions.mapsdrivingdirections.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;

import com.directions.mapsdrivingdirections.InstertialUtils;
import com.directions.mapsdrivingdirections.R;
import com.google.android.gms.ads.AdView;

public class CompassActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * Start angle of the next RotateAnimation; it holds the negated smoothed angle from the
     * previous reading, so each animation continues from where the last one ended.
     */
    private float currentAngle = 0;
    private SensorManager sensorManager;
    /**
     * Starts false, so the first tap on btnChange shows ic_map_compass and the next tap restores
     * in_compass.
     */
    private  boolean isChange;
    private byte typeAds;
    /**
     * Set true in onCreate; while true, back and up wait for the interstitial's close callback
     * before finishing.
     */
    private boolean isShowAds;
    Sensor accelerometer, magnetometer;
    /**
     * Only checked for null to know each sensor has reported at least once; the filtered arrays
     * below are what feed the orientation math.
     */
    float[] lastAccel, lastMagnet;
    Float azimuth = 0F;
    ImageView compassImage;
    TextView degreeText, directionText, calibratePromptText;
    ImageButton calibrateButton;
    public static String appPackageName;
    private Button btnChange;
    private AdView mAdView;


    boolean shouldAnimate = true;
    /**
     * Eased heading in degrees, fed back into smoothAngle on every reading and used for both the
     * text and the dial rotation.
     */
    float smoothedAngle = 0;
    boolean hasSensors = false;

    SharedPreferences prefs; // ghi du lieu xuong dien thoai
    int launchCount;
    Dialog dialog;
    /**
     * Filtered vectors start at zero, so early readings are scaled down to 3% and the estimate
     * ramps up over many events.
     */
    float[] mGravity = new float[3];
    float[] mGeoManegic = new float[3];
    int index = 0;

    /**
     * True only from the third launch on while IS_RATE2 is unset, and it clears the flag before
     * returning true, so counts 1 and 2 give false, 3 gives true, and 4 onward give false.
     */
    private boolean shouldShowRateDialog() {
        if ((launchCount > 2) && (prefs.getBoolean("IS_RATE2", true))) {
            // Show the rate dialog only once
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IS_RATE2", false);
            editor.apply();
            return true;
        }
        return false;
    }
    /**
     * Reads the stored count, adds one and writes it back with apply; launchCount then holds this
     * launch's number, which shouldShowRateDialog reads.
     */
    private void incrementLaunchCounter() {
        launchCount = prefs.getInt("counter2", 0);
        launchCount++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("counter2", launchCount);
        editor.apply();
    }
    /**
     * Moves current_a 5% of the way toward a per call, e.g. a=40, current=20 gives 21. A gap over
     * 150 is taken as crossing the ±180 seam and stepped the short way: a=170, current=-170 gives
     * -170-(10+10)*0.05=-171. The result can leave the -180..180 range, settling on a value 360
     * away from a, and callers add 360 before taking the remainder.
     */
    protected float smoothAngle(float a, float current_a) {
        float da = a - current_a;
        if(Math.abs(da) > 150) {
            // Wrap around the -180/180 boundary
            if(a > 0) {
                current_a -= ((current_a + 180) + (180 - a)) * 0.05f;
                return current_a;
            }
            current_a += ((a + 180) + (180 - current_a)) * 0.05f;
            return current_a;
        }
        da *= 0.05f;
        return current_a + da;
    }
    /**
     * Each point covers a 45° sector; N is the default for 0–22 and 338 upward, so 100 gives E and
     * 340 gives N.
     */
    void updateDirectionText(int degree){
        String dirText = "N";

        if(degree >= 23 && degree < 68) dirText = "NE";
        if(degree >= 68 && degree < 113) dirText = "E";
        if(degree >= 113 && degree < 158) dirText = "SE";
        if(degree >= 158 && degree < 203) dirText = "S";
        if(degree >= 203 && degree < 248) dirText = "SW";
        if(degree >= 248 && degree < 293) dirText = "W";
        if(degree >= 293 && degree < 338) dirText = "NW";

        directionText.setText(dirText);
    }

    /**
     * Clears IS_RATE2 too, so the dialog stays one-time even if called directly. The neutral
     * button only closes it, the positive one starts a feedback email, and the negative one opens
     * the store listing.
     */
    void showRateDialog() {
        if (prefs.getBoolean("IS_RATE2", true)){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IS_RATE2", false);
            editor.apply();
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getResources().getString(R.string.rate_improve));
        alertDialog.setTitle(getResources().getString(R.string._rate_5_stars));
        alertDialog.setCancelable(true);
        alertDialog.setIcon(R.drawable.ratingbar_staron);
        alertDialog.setNeutralButton(getResources().getString(R.string.rate_dialog_cancel), new CancelClickListener(CompassActivity.this));
        alertDialog.setPositiveButton(getResources().getString(R.string.rate_dialog_dislike), new FeedbackClickListener(CompassActivity.this));
        alertDialog.setNegativeButton(getResources().getString(R.string.rate_dialog_5stars), new RateStoreClickListener(CompassActivity.this));
        alertDialog.create().show();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only magnetometer accuracy is shown; LOW, MEDIUM and HIGH pick an icon and hide the
        // prompt, and any other value shows the info icon and the calibration prompt.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if(accuracy==SensorManager.SENSOR_STATUS_ACCURACY_LOW){
                calibrateButton.setImageResource(R.drawable.low);
            }
            if(accuracy==SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM){
                calibrateButton.setImageResource(R.drawable.medium);
            }
            if(accuracy==SensorManager.SENSOR_STATUS_ACCURACY_HIGH){
                calibrateButton.setImageResource(R.drawable.high);
            }
            if(accuracy==SensorManager.SENSOR_STATUS_ACCURACY_HIGH || accuracy==SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM || accuracy==SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
                calibratePromptText.setVisibility(View.INVISIBLE);
            } else {
                calibrateButton.setImageResource(R.drawable.cpss_infor);
                calibratePromptText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish is deferred into the ad close callback, so the screen stays open while the ad is
        // up.
        if(isShowAds){
            InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            }, this);

        } else {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //SET STATUS BAR COLOR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        // Static, so it stays set to this package name after the activity is gone.
        appPackageName = getPackageName();

        //---- Google ADs ----
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        btnChange = findViewById(R.id.btn_change);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isChange) {
                    isChange = true;
                    compassImage.setImageDrawable(ContextCompat.getDrawable(CompassActivity.this,R.drawable.ic_map_compass));
                } else {
                    isChange = false;
                    compassImage.setImageDrawable(ContextCompat.getDrawable(CompassActivity.this,R.drawable.in_compass));
                }
            }
        });
        isShowAds = true;
        compassImage = this.findViewById(R.id.imageViewCompass);
        degreeText = this.findViewById(R.id.degreeView);
        directionText = this.findViewById(R.id.directionView);
        calibratePromptText = findViewById(R.id.calibratePromotTextView);
        calibrateButton = findViewById(R.id.calibrateButton);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Without both sensors the listeners are never registered, so the heading text and dial
        // keep their layout defaults.
        if (accelerometer != null && magnetometer != null) {
            hasSensors = true;
        }
        // Must be assigned before the counter and rate checks below, which both read it.
        prefs = getSharedPreferences("RATE_ROAD_MAP", MODE_PRIVATE);
        incrementLaunchCounter();

        // With the counter already incremented, this fires on the third launch.
        if (shouldShowRateDialog()) {
            showRateDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so any other menu item is consumed with no action.
        if(item.getItemId() == android.R.id.home) {
            if(isShowAds){
                InstertialUtils.getShareInstance().showInsterstitialAd(new InstertialUtils.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                },this);
            }else {
                finish();
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the listener from both sensors, pairing with the registrations in onResume.
        sensorManager.unregisterListener(this);
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(hasSensors) {
            // Both sensors share this listener at the game rate; onSensorChanged tells them apart
            // by sensor type.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
        if (mAdView != null) {
            mAdView.resume();
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {



        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            lastAccel = event.values;
            // Exponential low-pass filter where each reading adds 3%: from 0, a reading of 9.8
            // gives 0.294.
            mGravity[0] = 0.97f *  mGravity[0] + (1 -  0.97f)  * event.values[0];
            mGravity[1] = 0.97f *  mGravity[1] + (1 -  0.97f)  * event.values[1];
            mGravity[2] = 0.97f *  mGravity[2] + (1 -  0.97f)  * event.values[2];

        }
        if (event.sensor.getType() ==  Sensor.TYPE_MAGNETIC_FIELD) {
            lastMagnet = event.values;
            mGeoManegic[0] = 0.97f *  mGeoManegic[0] + (1 -  0.97f)  * event.values[0];
            mGeoManegic[1] = 0.97f *  mGeoManegic[1] + (1 -  0.97f)  * event.values[1];
            mGeoManegic[2] = 0.97f *  mGeoManegic[2] + (1 -  0.97f)  * event.values[2];
        }

        // Waits until both sensors have reported once, so the rotation matrix never starts from a
        // never-updated vector.
        if (lastAccel != null && lastMagnet != null) {

            float[] rotationMatrix = new float[9];
            float[] inclinationMatrix = new float[9];
            // getRotationMatrix returns false when the vectors can't give an orientation, such as
            // near free fall; that reading is then skipped and the display stays unchanged.
            if(SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix ,mGravity,mGeoManegic)) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(rotationMatrix, orientation);
                azimuth = orientation[0]; // orientation contains: azimuth, pitch and roll
                // Azimuth comes in radians between -π and π and is converted to degrees, so 1.5708
                // gives about 90 before smoothing.
                smoothedAngle = smoothAngle(360.f * azimuth / (2 * 3.14159f), smoothedAngle) ;
                // Adding 360 brings negative headings into 0..359 before the remainder: -90.4
                // gives round(269.6)=270.
                int newSmoothedAngle = Math.round(smoothedAngle + 360) % 360;
                degreeText.setText(Integer.toString(newSmoothedAngle) + (char) 0x00B0);

                updateDirectionText(newSmoothedAngle);


                // Rotates the dial opposite to the heading around its centre so its north mark
                // keeps pointing north; no duration is set on the animation.
                Animation an = new RotateAnimation(currentAngle,  -smoothedAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                // Keeps the dial at the end angle after the animation rather than snapping back to
                // the layout rotation.
                an.setFillAfter(true);
                if (shouldAnimate) {
                    compassImage.startAnimation(an);
                } else {
                    compassImage.clearAnimation();
                }
                // Stored as the start angle of the next animation.
                currentAngle = -smoothedAngle;
            }
        }

    }
    /**
     * Opens a chooser for an email with a fixed subject and empty body; if no app can handle it
     * the exception is ignored, and the dialog is cancelled either way.
     */
    class FeedbackClickListener implements DialogInterface.OnClickListener{
        final CompassActivity outerActivity;

        FeedbackClickListener(CompassActivity outer){
            outerActivity = outer;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:support@app.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "compass feature!");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            try {
                outerActivity.startActivity(Intent.createChooser(intent, getResources().getString(R.string.rate_dialog_dislike_thanks)));
            }catch (ActivityNotFoundException ex){
            }
            dialog.cancel();
        }
    }

    /**
     * Opens the store page built from this app's package name through ACTION_VIEW, then closes the
     * dialog.
     */
    class RateStoreClickListener implements DialogInterface.OnClickListener{
        final CompassActivity outerActivity;

        RateStoreClickListener(CompassActivity outer){
            outerActivity = outer;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+ getPackageName()));
            outerActivity.startActivity(intent);
            dialog.cancel();
        }
    }
    /**
     * Only dismisses the dialog; IS_RATE2 is already cleared, so it won't be offered again.
     */
    class CancelClickListener implements  DialogInterface.OnClickListener{
        final CompassActivity outerActivity;
        CancelClickListener(CompassActivity outer){
            outerActivity = outer;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
}

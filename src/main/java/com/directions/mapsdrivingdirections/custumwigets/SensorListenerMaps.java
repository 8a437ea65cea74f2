/*
 * Turns accelerometer and magnetometer readings into a smoothed compass heading and drives views
 * from it. start registers this listener for both sensors and stop removes it. Between those
 * calls, onSensorChanged low-pass filters each reading into mGravity or mGeomagnetic and reports
 * the raw field strength through the EditText callback. Once Android can build a rotation matrix
 * from the two filtered vectors, it smooths the heading with smoothAzimuth, reports it as a whole
 * degree and calls adjustArrow to rotate the views. The views are public fields that the
 * constructor leaves null. arrowView gates all animation, and ivNeedle is touched on every
 * magnetic reading, so it has to be set before start.
 */
package com.directions.mapsdrivingdirections.custumwigets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class SensorListenerMaps implements SensorEventListener {

    /**
     * Rotated to follow the heading; while it is null, adjustArrow does nothing and the saved
     * angle does not advance.
     */
    public ImageView arrowView;
    public ImageView ivNeedle;

    /**
     * Rotated together with arrowView, but only when both are set.
     */
    public View loTvAzumi;

    private Context mContext;
    /**
     * Receiver of the field strength, heading and roll callbacks; this is the nested interface
     * below, not the Android widget.
     */
    private EditText mEditText;
    private SensorManager sensorManager;
    private Sensor gsensor;
    private Sensor msensor;
    /**
     * Filtered gravity and field vectors, kept across events; they start at zero, so each early
     * reading counts for only 3 percent and the heading settles over many events.
     */
    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];
    private final float[] rotationMatrix = new float[16];
    private final float[] inclinationMatrix = new float[16];
    private final float[] mMData = new float[3];

    /**
     * Smoothed heading in degrees; currectAzimuth is the angle the last animations ended at.
     */
    private float azimuth = 0f;
    private float currectAzimuth = 0f;
    /**
     * Set by the magnetic branch of onSensorChanged; adjustArrow only animates the needle while it
     * is true.
     */
    private boolean isVisibleNedle;

    Float rawAzimuth = 0.0f;

    private final float[] mOrientation = new float[3];
    private int mCount;

    @SuppressLint("WrongConstant")
    public SensorListenerMaps(Context context, EditText editText) {

        arrowView = null;
        ivNeedle = null;

        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.gsensor = this.sensorManager.getDefaultSensor(
            Sensor.TYPE_ACCELEROMETER
        );
        this.msensor = this.sensorManager.getDefaultSensor(
            Sensor.TYPE_MAGNETIC_FIELD
        );

        // Only clears the flag when a sensor is missing; nothing here sets it back to true.
        if ((this.gsensor == null) || (this.msensor == null)) {
            Constant.IS_SENSOR = false;
        }

        this.mEditText = editText;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // low-pass filter factor for the sensor readings
        final float alpha = 0.97f;
        // Example: a steady 9.8 reading starting from zero gives 0.294 after one event and 0.579
        // after two.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity[0] = alpha * mGravity[0] + (1 - alpha) * event.values[0];
            mGravity[1] = alpha * mGravity[1] + (1 - alpha) * event.values[1];
            mGravity[2] = alpha * mGravity[2] + (1 - alpha) * event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic[0] = alpha * mGeomagnetic[0] + (1 - alpha) * event.values[0];
            mGeomagnetic[1] = alpha * mGeomagnetic[1] + (1 - alpha) * event.values[1];
            mGeomagnetic[2] = alpha * mGeomagnetic[2] + (1 - alpha) * event.values[2];

            // field strength from the raw (unfiltered) reading
            double magX = event.values[0];
            double magY = event.values[1];
            double magZ = event.values[2];
            double xSquared = magX * magX;
            double xySquared = magY * magY + xSquared;
            // Euclidean length of the raw vector, so it is never negative; for example, (30, 40,
            // 0) gives 50.
            double currentVector = Math.sqrt(magZ * magZ + xySquared);

            mEditText.updateMagnetic(currentVector);

            if (currentVector >= 10.0 || currentVector <= -10.0) {
                ivNeedle.clearAnimation();
            }

            if (xySquared >= -70.0) {

                isVisibleNedle = false;
                ivNeedle.clearAnimation();
                mEditText.updateRoll(xSquared, xySquared);
            } else if (xySquared <= -105.0) {
                mEditText.updateRoll(xSquared, xySquared);
                isVisibleNedle = false;
                ivNeedle.clearAnimation();
            } else {
                isVisibleNedle = true;
            }
        }


        if (inclinationMatrix == null || rotationMatrix == null) {
            return;
        }
        float[] orientation = new float[3];
        float[] R = new float[9];
        float[] I = new float[9];
        if (SensorManager.getRotationMatrix(R, I, this.mGravity, this.mGeomagnetic)) {
            SensorManager.getOrientation(R, orientation);

            // orientation[0] is in radians from -pi to pi; scaling it by 360/2pi gives degrees
            // from -180 to 180 before smoothing.
            rawAzimuth = orientation[0];
            azimuth = smoothAzimuth(rawAzimuth * 360 / 6.28318f, azimuth);
            // Adding 360 before the modulo maps negative angles into 0..359: -90.4 becomes 269.6
            // and rounds to 270, while 180 becomes 540 and then 180.
            int iAzimuth = Math.round(azimuth + 360) % 360;
            mEditText.changeCoordinate(iAzimuth);

            adjustArrow();
        }

    }

    @SuppressLint("WrongConstant")
    public void start() {
        // Both sensors must be registered, because a heading needs fresh gravity and field
        // vectors.
        this.sensorManager.registerListener(this, this.gsensor, SensorManager.SENSOR_DELAY_GAME);
        this.sensorManager.registerListener(this, this.msensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        // Removes this listener from every sensor it was registered for.
        this.sensorManager.unregisterListener(this);
    }

    /**
     * Each animation rotates by the negative heading around the view centre, so the image turns
     * opposite to the heading.
     */
    private void adjustArrow() {

        if (arrowView != null) {
            RotateAnimation animation = new RotateAnimation(
                -currectAzimuth,
                -azimuth,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            );
            // setFillAfter keeps the final angle after the 500 ms run.
            animation.setDuration(500);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);

            arrowView.startAnimation(animation);
            if (loTvAzumi != null) {

                RotateAnimation animation2 = new RotateAnimation(
                    -currectAzimuth,
                    -azimuth,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                );
                animation2.setDuration(500);
                animation2.setRepeatCount(0);
                animation2.setFillAfter(true);
                loTvAzumi.startAnimation(animation2);
            }

            // The needle uses a shorter 200 ms run than the arrow and label.
            if (isVisibleNedle) {
                if (ivNeedle != null) {
                    RotateAnimation animNeedle = new RotateAnimation(
                        -currectAzimuth,
                        -azimuth,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    );
                    animNeedle.setDuration(200);
                    animNeedle.setRepeatCount(0);
                    animNeedle.setFillAfter(true);
                    ivNeedle.startAnimation(animNeedle);
                }
            }
            // Saves the end angle so the next animations start where these stopped.
            currectAzimuth = azimuth;
        }
    }

    public float getAzimuth() {
        return azimuth;
    }

    /**
     * Moves the current angle 5 percent of the way toward the new one; for example, 10 toward 30
     * gives 11. A gap over 150 degrees is taken as the new angle having crossed the +/-180 seam,
     * so the step goes the short way across it. For example, current 170 and new -170 give 170 +
     * (10 + 10) * 0.05 = 171, and current -170 and new 170 give -171. Results can therefore leave
     * -180..180 for a while, and the modulo in onSensorChanged folds the reported value back.
     */
    protected float smoothAzimuth(float newAzimuth, float currentAzimuth) {

        if (Math.abs(newAzimuth - currentAzimuth) > 150) {
            if (newAzimuth > 0.0f) {
                return (currentAzimuth - ((currentAzimuth + 180) + (180 - newAzimuth)) * 0.05f);
            } else {
                return (currentAzimuth + ((newAzimuth + 180) + (180 - currentAzimuth)) * 0.05f);
            }
        } else {
            return (currentAzimuth + (newAzimuth - currentAzimuth) * 0.05f);
        }
    }

    /**
     * Callbacks raised from onSensorChanged; changeCoordinate receives the whole-degree heading in
     * 0..359.
     */
    public interface EditText {
        void updateMagnetic(double magnitude);

        void changeCoordinate(float azimuth);

        void updateRoll(double xSquared, double xySquared);
    }

}

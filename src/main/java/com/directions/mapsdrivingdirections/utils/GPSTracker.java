package com.directions.mapsdrivingdirections.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.custumwigets.TransformLocationMaps;

/**
 * The device's last known position, read once when it is made: from the GPS provider, else the
 * network provider, if one of them is enabled and has a fix (and location access is granted).
 */
public class GPSTracker {
    private final Location location;

    public GPSTracker(Context context) {
        location = new TransformLocationMaps(context).getLocation();
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Asks the user to turn location on; Continue opens the location settings.
     */
    public void showSettingsAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.setting_gps))
                .setMessage(context.getString(R.string.body_setting_gps))
                .setPositiveButton(context.getString(R.string.acontinue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), null)
                .show();
    }
}

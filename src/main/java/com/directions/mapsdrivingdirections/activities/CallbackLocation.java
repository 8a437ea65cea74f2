/*
 * Callback interface that hands a single Location to its implementer through gotLocation.
 */
package com.directions.mapsdrivingdirections.activities;

import android.location.Location;

public interface CallbackLocation {
    void gotLocation(Location location);
}

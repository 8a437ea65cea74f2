// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory: makes the
// icons that markers keep.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Needs no maps initialisation, unlike the real factory, and checks no source.
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(0); // red
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}

/*
 * Holds endpoint prefixes for the Places and Geocoding web services, plus a reverse-geocoding
 * helper that turns a coordinate into newline-separated address text using the platform Geocoder.
 */
package com.directions.mapsdrivingdirections.streetviews;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class Utils {

  public static final String URL_AUTOCOMPLETE = "https://maps.googleapis.com/maps/api/place" ;
  public static final String URL_GEO_ADDRESS_LOCATION = "https://maps.googleapis.com/maps/api/geocode/json?";
  public static final String URL_NEAR_SEARCH = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?";;




  /**
   * Requests at most one address. Any failure, including an empty result list that makes get(0)
   * throw, is logged and yields the empty string, so callers never receive null.
   */
  public static String getCompleteAddressString(Context context, double LATITUDE, double LONGITUDE) {
    String strAdd = "";
    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
    try {
      List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
      if (addresses != null) {
        Address returnedAddress = addresses.get(0);
        StringBuilder strReturnedAddress = new StringBuilder("");
        if(returnedAddress.getMaxAddressLineIndex()!=0) {
          // getMaxAddressLineIndex() is the index of the last line, so it is included
          for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
            strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
          }
        }else {
          if (returnedAddress.getAddressLine(0) != null && !returnedAddress.getAddressLine(0).equals("")) {
            strReturnedAddress.append(returnedAddress.getAddressLine(0)).append("\n");
          }
        }
        strAdd = strReturnedAddress.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.w("", "My Current loction address,Canont get Address!");
    }
    return strAdd;
  }
}

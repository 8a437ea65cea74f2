package com.directions.mapsdrivingdirections.models;

import android.graphics.drawable.Drawable;

/**
 * One entry of the street view menu: its name, description and icon.
 */
public class MenuStreet {
    private String name;
    private String des;
    private Drawable drawable;

    public MenuStreet(String name, String des, Drawable drawable) {
        this.name = name;
        this.des = des;
        this.drawable = drawable;
    }

    public String getDes() {
        return des;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }
}

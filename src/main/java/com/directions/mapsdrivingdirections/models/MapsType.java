package com.directions.mapsdrivingdirections.models;

import java.io.Serializable;

/**
 * A place type: its display name and the type name the search uses. Serializable so it can go
 * into an Intent.
 */
public class MapsType implements Serializable {
    private String name;
    private String sign;

    public MapsType() {
    }

    public String getName() {
        return name;
    }

    public String getSign() {
        return sign;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

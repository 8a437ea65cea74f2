package com.directions.mapsdrivingdirections.utils;

import android.content.Context;

import com.directions.mapsdrivingdirections.custumwigets.Constant;

public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * True on a Wi-Fi or mobile network, the same check as Constant.getConnectStatus.
     */
    public boolean isConnected() {
        return Constant.getConnectStatus(context) != Constant.TYPE_NOT_CONNECTED;
    }
}

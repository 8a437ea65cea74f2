package com.directions.mapsdrivingdirections;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.util.regex.Matcher;

/**
 * The app's one request queue. It is built by hand, since no Context is at hand here. When the
 * system property "api.base" is set (e.g. "http://127.0.0.1:8080"; unset on a device), every
 * request's scheme, host and port are replaced by it, keeping path and query, so all requests
 * reach that server.
 */
public class VolleySingleTon {

    private static VolleySingleTon instance;
    private RequestQueue requestQueue;

    private VolleySingleTon() {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String base = System.getProperty("api.base");
                return base == null ? originalUrl : originalUrl.replaceFirst("^[A-Za-z]+://[^/?#]*", Matcher.quoteReplacement(base));
            }
        })));
        requestQueue.start();
    }

    public static synchronized VolleySingleTon getInstance() {
        if (instance == null) {
            instance = new VolleySingleTon();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}

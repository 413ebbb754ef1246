/*
 * Keeps one Volley RequestQueue for the whole process behind a synchronized lazy singleton, built
 * from the TenoContext application context on first use. Every added request is tagged first. A
 * tag can then cancel just its own requests, or every queued request can be cancelled at once.
 */
package com.lanrodor.commons.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanrodor.TenoContext;

/**
 * The app-wide Volley queue. Every request manager adds to it, and tags let a screen cancel its
 * own requests.
 */
public class AppController {

    public static final String TAG = "AppController";

    private static AppController instance;

    private RequestQueue mRequestQueue;

    private AppController() {
    }

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(TenoContext.getInstance().getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * An empty tag falls back to TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, Object tag) {
        // Both null and "" fall back to TAG, so such requests share the default tag with the
        // one-argument overload.
        req.setTag(tag == null || "".equals(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing before the queue exists, and never creates it just to cancel.
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void cancelAllPendingRequests() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }
}

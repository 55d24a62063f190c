/*
 * Holds the single Volley request queue that every network call in the app goes through.
 */
package com.garlelor.pro.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestHandler {
    private static RequestHandler mInstance;
    private final RequestQueue mRequestQueue;

    private RequestHandler(Context context) {
        // The application context keeps the long-lived queue from holding on to whichever activity
        // asked first.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /** One Volley queue for the app. */
    public static synchronized RequestHandler getInstance(Context context) {
        // The first caller's context creates the queue, and later contexts are ignored. The method
        // is synchronized, so two threads cannot each create one.
        if (mInstance == null) {
            mInstance = new RequestHandler(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}

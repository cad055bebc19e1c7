/*
 * Creates one RequestQueue on the first getInstance call and returns it on every later call; the
 * context passed to later calls is ignored. addToRequestQueue forwards each request to that queue.
 */
package br.com.zenlalin.sigmaOS.Mobile.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the whole app, bound to the application context.
 */
public class VolleyQueueSingleton {

    private static VolleyQueueSingleton instance;
    private final RequestQueue requestQueue;

    private VolleyQueueSingleton(Context context) {
        // Using the application context keeps the queue from holding on to the activity that first
        // asked for it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized, so two threads calling at once cannot create two queues.
     */
    public static synchronized VolleyQueueSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyQueueSingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}

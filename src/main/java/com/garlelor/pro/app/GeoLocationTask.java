/*
 * Region check that runs as soon as the object is built. It fetches whether the service is
 * available, and if the server reports an error it shows the message as a toast and finishes the
 * calling screen. Available regions, unreadable replies and network failures leave the screen
 * open.
 */
package com.garlelor.pro.app;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlelor.pro.utils.RequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocationTask {

    /** Asks whether the user's region is served; if not, shows the server's message and closes the screen. */
    public GeoLocationTask(final Activity activity) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://points-service.example/api/v1/geo_location.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The server decides the region from the request alone, because this GET
                    // carries no parameters.
                    if (obj.getBoolean("error")) {
                        Toast.makeText(activity, obj.getString("message"), Toast.LENGTH_LONG).show();
                        // Only the calling activity is finished. Any screens beneath it in the
                        // back stack stay.
                        activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed check is silent and never closes the screen.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestHandler.getInstance(activity).addToRequestQueue(stringRequest);
    }
}

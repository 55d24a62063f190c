/*
 * Checks whether the signed-in account is still allowed. The check starts as soon as the object is
 * built. It posts the stored mobile and hash, and when the server reports an error it shows the
 * message, clears the stored session and sends the user to the login screen through
 * CallBacks.loginAuth. Network failures and unreadable replies are ignored, so the user stays
 * signed in.
 */
package com.garlelor.pro.app;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlelor.pro.CallBacks;
import com.garlelor.pro.utils.RequestHandler;
import com.garlelor.pro.utils.SharedPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountStatus {

    /** Asks for the signed-in account's status; a blocked account is signed out. */
    public AccountStatus(final Activity activity) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://points-service.example/api/v1/account_status.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Any reply with "error" set signs the user out. A reply without it does
                    // nothing.
                    if (obj.getBoolean("error")) {
                        Toast.makeText(activity, obj.getString("message"), Toast.LENGTH_LONG).show();
                        // The logout must come before loginAuth, because loginAuth acts only when
                        // no mobile is stored. It also clears the saved task positions, since
                        // logout empties the whole preference file.
                        SharedPrefManager.getInstance(activity).logout();
                        CallBacks.loginAuth(activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network failures are ignored on purpose in this flow, so an unreachable server never
            // signs anyone out.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The same credential pair that HomeActivity sends with each task request.
                params.put("email", SharedPrefManager.getInstance(activity).getMobile());
                params.put("hash", SharedPrefManager.getInstance(activity).getUserHash());
                return params;
            }
        };
        RequestHandler.getInstance(activity).addToRequestQueue(stringRequest);
    }
}

/*
 * Update check that runs as soon as the object is built. It fetches the latest version number and
 * a download link. When that number is above the installed versionCode, it shows a dialog whose
 * Update button opens the link through ACTION_VIEW. Errors, an equal or older version, unreadable
 * replies and network failures all show nothing.
 */
package com.garlelor.pro.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlelor.pro.utils.RequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdate {

    /** Asks for the latest version; a newer one than the app's versionCode is offered in a dialog. */
    public CheckUpdate(final Activity activity) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://points-service.example/api/v1/check_update.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The installed app's own versionCode, looked up by package name.
                    int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    // The server's "error" flag and a strictly higher version are both required.
                    // For example, server 2 against installed 1 shows the dialog, while 2 against
                    // 2 does not.
                    if (!obj.getBoolean("error") && obj.getInt("version") > current) {
                        // The link is parsed before the dialog is built, so the button's handler
                        // only uses the final Uri.
                        final Uri link = Uri.parse(obj.getString("link"));
                        // Only a positive button is set. Dismissing the dialog any other way
                        // leaves the app as it is.
                        new AlertDialog.Builder(activity)
                                .setTitle("Update Available")
                                .setMessage(obj.getString("message"))
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, link));
                                    }
                                })
                                .show();
                    }
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed check is silent, so the app goes on as if no update existed.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestHandler.getInstance(activity).addToRequestQueue(stringRequest);
    }
}

/*
 * Sign-in screen. It reads a mobile number and a password, posts them to the login endpoint and,
 * on success, stores the mobile, username and hash in SharedPrefManager before replacing itself
 * with HomeActivity. The stored values are what the other requests later send as credentials, and
 * what CallBacks.loginAuth checks to decide whether a user is signed in. Server refusals appear as
 * toasts, and network failures appear in an ErrorCustom dialog that keeps this screen open.
 */
package com.garlelor.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlelor.pro.activity.HomeActivity;
import com.garlelor.pro.app.ErrorCustom;
import com.garlelor.pro.utils.RequestHandler;
import com.garlelor.pro.utils.SharedPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private EditText etMobile, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etMobile = findViewById(R.id.etMobile);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLogin();
            }
        });
    }

    /**
     * Runs on every tap of the login button. Each tap queues a fresh request, so repeated taps
     * send repeated logins.
     */
    private void userLogin() {
        final String mobile = etMobile.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (mobile.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Enter Mobile Number And Password!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The server answers with JSON. Its boolean "error" chooses between showing "message" and
        // storing the session. Volley delivers the callbacks on the main thread, so the toasts and
        // activity starts here run on the UI thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://points-service.example/api/v1/login.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("error")) {
                        Toast.makeText(LoginActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        // The mobile stored here is the one typed in, not one from the reply. Only
                        // "username" and "hash" come from the server.
                        SharedPrefManager.getInstance(LoginActivity.this).userLogin(mobile, obj.getString("username"), obj.getString("hash"));
                        // The login screen is finished before HomeActivity starts, so Back from
                        // home does not return here.
                        finish();
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON is only printed. The user gets no
                    // message and stays on this screen.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is cancelable and does not close the screen, so the user can retry.
                // The VolleyError's text is appended to the message.
                new ErrorCustom(LoginActivity.this, true, false, "Something Went Wrong!" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The mobile number is sent under the "email" key, which is the key this login
                // request uses for the account.
                params.put("email", mobile);
                params.put("password", password);
                return params;
            }
        };
        // The request goes onto the app-wide queue held by RequestHandler.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }
}

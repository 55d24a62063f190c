package com.garlelor.pro.activity.cap;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlelor.pro.CallBacks;
import com.garlelor.pro.LoginActivity;
import com.garlelor.pro.R;
import com.garlelor.pro.activity.HomeActivity;
import com.garlelor.pro.app.AccountStatus;
import com.garlelor.pro.app.CheckUpdate;
import com.garlelor.pro.app.CustomHeaderInt;
import com.garlelor.pro.app.ErrorCustom;
import com.garlelor.pro.app.GeoLocationTask;
import com.garlelor.pro.utils.AdsPrefManager;
import com.garlelor.pro.utils.RequestHandler;
import com.garlelor.pro.utils.SharedPrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizClaim extends AppCompatActivity {
    private Button btnClaim;
    private InterstitialAd inter;
    private ProgressBar progressBar;
    private int token;
    int adClicks = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_claim);

        //Check User State
        if (!SharedPrefManager.getInstance(this).isLoggedIn()) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }

        token = getIntent().getIntExtra("TOKEN", 0);
        if (token == 0) {
            finish();
        }

        new CustomHeaderInt(this, "Claim Reward");
        inter = new InterstitialAd(this);
        inter.setAdUnitId(AdsPrefManager.getInstance(this).getIntOne());
        btnClaim = findViewById(R.id.btnClaim);
        progressBar = findViewById(R.id.proLoad);


        btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inter.loadAd(new AdRequest.Builder().build());
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        inter.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (inter.isLoaded()) {
                    inter.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Toast.makeText(getApplicationContext(), "No Ads Found! Try Again", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                btnClaim.setEnabled(true);
            }

            @Override
            public void onAdOpened() {
                btnClaim.setEnabled(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                new AccountStatus(QuizClaim.this);
                adClicks++;
                if (adClicks > 2) {
                    invalidClickHappen();
                    finishAffinity();
                } else {
                    new CountDownTimer(60000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizapp.example/api/v1/spin_bonus_claim.php",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            try {
                                                JSONObject obj = new JSONObject(response);
                                                if (obj.getBoolean("error")) {
                                                    CallBacks.showError(QuizClaim.this, obj.getString("message"), false, true);
                                                } else {
                                                    SharedPrefManager.getInstance(QuizClaim.this).updateSpinPos(0);
                                                    startActivity(new Intent(getApplicationContext(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                    finishAffinity();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    },

                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            new ErrorCustom(QuizClaim.this, true, false, "Something Went Wrong!" + error);
                                        }
                                    }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("email", SharedPrefManager.getInstance(QuizClaim.this).getMobile());
                                    params.put("hash", SharedPrefManager.getInstance(QuizClaim.this).getUserHash());
                                    params.put("hashs", String.valueOf(token));
                                    return params;
                                }
                            };
                            RequestHandler.getInstance(QuizClaim.this).addToRequestQueue(stringRequest);
                        }
                    }.start();

                }
                btnClaim.setEnabled(false);
            }

            @Override
            public void onAdClosed() {
                btnClaim.setEnabled(false);
            }
        });

    }

    public void invalidClickHappen() {
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://quizapp.example/api/v1/invalid_click.php" + SharedPrefManager.getInstance(this).getUsernameHash(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")) {
                                Toast.makeText(QuizClaim.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(QuizClaim.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        System.exit(0);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.exit(0);
                    }
                });
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new AccountStatus(this);
        new GeoLocationTask(this);
        new CheckUpdate(this);
    }
}

/*
 * Runs a watch-video reward task: each tap on the main button shows a dialog for the fixed instant
 * amount passed in the intent. Collecting it requests an AdColony interstitial; when the ad opens,
 * the instant claim is posted and a 20-second timer starts, and at its end one watch is added to
 * the count saved in SharedPrefManager. When the count reaches the target, a separate bonus layout
 * appears whose dialog claims the bonus only when the user clicks that ad. The token from each
 * instant-claim reply is sent with the next claim.
 */
package com.garlelor.pro.activity.task;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlelor.pro.CallBacks;
import com.garlelor.pro.R;
import com.garlelor.pro.app.ErrorCustom;
import com.garlelor.pro.app.GeoLocationTask;
import com.garlelor.pro.constant.Constants;
import com.garlelor.pro.utils.RequestHandler;
import com.garlelor.pro.utils.SharedPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchVideoActivity extends AppCompatActivity {


    private CountDownTimer waitTimer;
    /**
     * getbonus_layout stays hidden and disabled until updateProgressText sees the target reached.
     */
    private LinearLayout btnWatchVideoPlay,getbonus_layout;
    private TextView tvWatchProgress, tvWatchAdsView;


    protected int progress = 0;
    protected int target = 3;
    protected int bonus_cpc = 75;
    /**
     * Points offered on every watch, taken from the CPC extra rather than from any random source.
     */
    protected int instant_cpc = 100;
    int token = 0;

    private AdColonyAdOptions adColonyOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video);
        CallBacks.loginAuth(this);
        new GeoLocationTask(this);
        // Extras default to 0, so with no TARGET the bonus layout becomes visible on the first
        // updateProgressText call.
        target = getIntent().getIntExtra("TARGET", 0);
        bonus_cpc = getIntent().getIntExtra("BONUS_CPC", 0);
        token = getIntent().getIntExtra("TOKEN", 0);
        instant_cpc = getIntent().getIntExtra("CPC", 0);
        progress = SharedPrefManager.getInstance(this).getWatchPos();
        btnWatchVideoPlay = findViewById(R.id.btnWatchVideoPlay);
        tvWatchProgress = findViewById(R.id.tvWatchProgress);
        tvWatchAdsView = findViewById(R.id.tvWatchAdsView);
        getbonus_layout=findViewById(R.id.getbonus_layout);
        // Hidden before the first updateProgressText call, which shows it again if the saved count
        // already meets the target.
        getbonus_layout.setEnabled(false);
        getbonus_layout.setVisibility(View.GONE);
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
                .setKeepScreenOn(true);
        AdColony.configure(this, appOptions, Constants.ADCOLONY_APP_ID, Constants.ADCOLONY_ZONE_ID);

        AdColonyUserMetadata userMetadata = new AdColonyUserMetadata()
                .setUserAge(20)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");
        adColonyOptions = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false)
                .setUserMetadata(userMetadata);

        // Keeps the play button disabled for the 20 seconds that follow an opened instant ad.
        waitTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnWatchVideoPlay.setEnabled(false);
                tvWatchAdsView.setText("Wait " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // The watch counts only once the wait ends, and the count is saved before the
                // labels are redrawn.
                progress++;
                SharedPrefManager.getInstance(WatchVideoActivity.this).updateWatchPos(progress);
                btnWatchVideoPlay.setEnabled(true);
                updateProgressText();
            }
        };
        btnWatchVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callAd();
            }
        });
        updateProgressText();
        // The progress check is repeated here, so the bonus dialog opens only once the target is
        // met.
        getbonus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progress >= target) {
                    winModal(bonus_cpc, 2);
                }
            }
        });

    }

    /**
     * Resets the main label on every call, then replaces it with "Claim Bonus" and reveals the
     * bonus layout once progress reaches target.
     */
    private void updateProgressText() {
        tvWatchProgress.setText(progress + "/" + target);
        tvWatchAdsView.setText("Watch Video");
        if (progress >= target) {
            getbonus_layout.setEnabled(true);
            getbonus_layout.setVisibility(View.VISIBLE);
            tvWatchAdsView.setText("Claim Bonus");
        }
    }

    /**
     * At the target the main button is only disabled; the bonus is reached through getbonus_layout
     * instead.
     */
    private void callAd() {
        if (progress >= target) {
            btnWatchVideoPlay.setEnabled(false);
        } else {
            Log.d("5656","Call The Ads");
            winModal(instant_cpc, 1);
        }
    }


    /**
     * Same flow as the spin screen: a non-cancelable full-screen dialog whose collect button
     * requests an interstitial, with the listener chosen by state.
     */
    public void winModal(final int amount, int state) {
        // state 1 is instant and 2 is bonus
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogue_for_point);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Don_to_up;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView points = dialog.findViewById(R.id.wincointext);
        points.setText("Congratulation You Got " + amount + " Points");

        dialog.findViewById(R.id.collectid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (state == 2) {
                    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {

                        @Override
                        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                            adColonyInterstitial.show();
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone zone) {
                            Toast.makeText(WatchVideoActivity.this, "No Ads Found! Trying Second", Toast.LENGTH_SHORT).show();
                        }

                        // The bonus claim is tied to the ad click, so a bonus ad that is only
                        // watched claims nothing.
                        @Override
                        public void onClicked(AdColonyInterstitial ad) {
                            claimBonus(token);
                            Log.d("adsStartApp", "Call Bonus Ads Clicked");
                        }

                    };
                    AdColony.requestInterstitial(Constants.ADCOLONY_ZONE_ID, listener, adColonyOptions);
                    Log.d("adsStartApp", "Call Bonus Ads");

                } else {
                    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {

                        @Override
                        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                            adColonyInterstitial.show();
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone zone) {
                            Toast.makeText(WatchVideoActivity.this, "No Ads Found! Trying Second", Toast.LENGTH_SHORT).show();
                        }

                        // Starting the timer and posting the claim together means each opened ad
                        // both counts one watch and sends one claim for amount.
                        @Override
                        public void onOpened(AdColonyInterstitial ad) {
                            waitTimer.start();

                            claimInstant(token, amount);

                        }

                        @Override
                        public void onClosed(AdColonyInterstitial ad) {
                        }

                    };
                    AdColony.requestInterstitial(Constants.ADCOLONY_ZONE_ID, listener, adColonyOptions);
                    Log.d("adsStartApp", "Call Second Ads");
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends the claim token and amount; an error reply is shown through CallBacks.showError and a
     * transport failure through ErrorCustom.
     */
    private void claimInstant(final int claimToken, final int amount) {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://points-service.example/api/v1/watch_instant_claim.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("error")) {
                        CallBacks.showError(WatchVideoActivity.this, obj.getString("message"), false, true);
                    } else {
                        // Stores the new token so the next instant or bonus claim sends the value
                        // the server last issued.
                        token = obj.getInt("token");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorCustom(WatchVideoActivity.this, true, false, "Something Went Wrong!" + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", SharedPrefManager.getInstance(WatchVideoActivity.this).getMobile());
                params.put("hash", SharedPrefManager.getInstance(WatchVideoActivity.this).getUserHash());
                params.put("hashs", String.valueOf(claimToken));
                params.put("pad", String.valueOf(amount));
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Posts the bonus claim; on success it zeroes the stored watch count, hides the bonus layout
     * and disables the play button.
     */
    private void claimBonus(final int claimToken) {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://points-service.example/api/v1/watch_bonus_claim.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //converting response to json object
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("error")) {
                        CallBacks.showError(WatchVideoActivity.this, obj.getString("message"), false, true);
                    } else {
                        // The in-memory progress is not reset here, so the screen keeps its
                        // current count until it is recreated.
                        SharedPrefManager.getInstance(WatchVideoActivity.this).updateWatchPos(0);
                        getbonus_layout.setEnabled(false);
                        getbonus_layout.setVisibility(View.GONE);
                        btnWatchVideoPlay.setEnabled(false);
                        tvWatchAdsView.setText("Task Finished");


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorCustom(WatchVideoActivity.this, true, false, "Something Went Wrong!" + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", SharedPrefManager.getInstance(WatchVideoActivity.this).getMobile());
                params.put("hash", SharedPrefManager.getInstance(WatchVideoActivity.this).getUserHash());
                params.put("hashs", String.valueOf(claimToken));
                return params;
            }
        };
        //adding the string request to request queue
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the cooldown so its callbacks do not reach a destroyed activity; a watch whose
        // wait is cut short is not counted.
        waitTimer.cancel();
        super.onDestroy();
    }
}

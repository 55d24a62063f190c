/*
 * Runs a spin-the-wheel reward task: each spin animates a roulette image, turns the final angle
 * into a sector, and shows a points dialog for that sector's amount. Collecting the points
 * requests an AdColony interstitial; when the ad opens, a 20-second timer starts and the instant
 * claim is posted, and the timer's end adds one to the saved spin count. Once that count reaches
 * the target passed in the intent, the button offers a bonus instead, which is claimed only if the
 * user clicks the bonus ad. The int field token is handed from each server reply to the next
 * claim.
 */
package com.garlelor.pro.activity.task;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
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
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener of each RotateAnimation it starts, so the wheel result is read
 * in onAnimationEnd.
 */
public class SpinActivity extends AppCompatActivity implements Animation.AnimationListener {

    /**
     * Cooldown run after an instant-claim ad opens; only its onFinish advances progress, so an ad
     * that never opens never counts as a spin.
     */
    private CountDownTimer waitTimer;
    private LinearLayout btnSpinPLay;
    private TextView tvSpinProgress, tvBtnSpin;

    ImageView imageRoulette;
    /**
     * Number of equal wheel slices; onAnimationEnd divides 360 by it, giving 30 degrees per slice.
     */
    int sectorCount = 12;
    /**
     * Cleared while an animation runs and set again at its end, so taps during a spin start no
     * second rotation.
     */
    boolean blnButtonRotation = true;
    /**
     * Current wheel angle, kept in 0..359 after each spin and used as the start angle of the next
     * rotation.
     */
    long lngDegrees = 0;
    /**
     * Spins counted so far, loaded from and written back to SharedPrefManager so the count
     * survives restarts.
     */
    protected int progress = 0;
    protected int target = 3;
    protected int bonus_cpc = 75;
    /**
     * Claim token sent with every claim and replaced by the value in each successful instant-claim
     * reply.
     */
    int token = 0;

    private AdColonyAdOptions adColonyOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);

        CallBacks.loginAuth(this);
        // All extras default to 0, so with no TARGET the count already meets the target and the
        // first tap offers the bonus.
        target = getIntent().getIntExtra("TARGET", 0);
        bonus_cpc = getIntent().getIntExtra("BONUS_CPC", 0);
        token = getIntent().getIntExtra("TOKEN", 0);
        progress = SharedPrefManager.getInstance(this).getSpinPos();
        imageRoulette = findViewById(R.id.spinner_logo);
        btnSpinPLay = findViewById(R.id.btnSpinPLay);
        tvBtnSpin = findViewById(R.id.tvBtnSpin);
        tvSpinProgress = findViewById(R.id.tvSpinProgress);
        updateSpinBtnText();
        // Counts 20 seconds in 1-second ticks, keeping the button disabled and showing the seconds
        // left on each tick.
        waitTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnSpinPLay.setEnabled(false);
                tvBtnSpin.setText("Wait " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Only here does a spin count; the new total is saved before the label is redrawn,
                // so leaving during the wait loses that spin.
                progress++;
                btnSpinPLay.setEnabled(true);
                tvBtnSpin.setText("Play");
                SharedPrefManager.getInstance(SpinActivity.this).updateSpinPos(progress);
                updateSpinBtnText();
            }
        };
        btnSpinPLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callAd();
            }
        });
        // AdColony is configured here, before any interstitial request that winModal makes later.
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
                .setKeepScreenOn(true);
        AdColony.configure(this, appOptions, Constants.ADCOLONY_APP_ID, Constants.ADCOLONY_ZONE_ID);
        AdColonyUserMetadata userMetadata = new AdColonyUserMetadata()
                .setUserAge(20)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");
        // Shared by both ad requests in winModal; it turns off the SDK's confirmation and results
        // dialogs.
        adColonyOptions = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false)
                .setUserMetadata(userMetadata);
        new GeoLocationTask(this);


    }

    /**
     * Shows "progress/target" and switches the button label only once the target is met; below
     * target the label is left as the timer set it.
     */
    private void updateSpinBtnText() {
        tvSpinProgress.setText(progress + "/" + target);
        if (progress >= target) {
            tvBtnSpin.setText("Claim Bonus");
        }
    }

    /**
     * At or past the target a tap opens the bonus dialog (state 2) instead of spinning.
     */
    private void callAd() {
        if (progress >= target) {
            winModal(bonus_cpc, 2);
        } else {
            onClickButtonRotation();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Blocks both new rotations and button taps until onAnimationEnd re-enables them.
        blnButtonRotation = false;
        btnSpinPLay.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d("adsStartApp", "Call First Ads");
        // Map the final wheel angle to a sector number (1..sectorCount)
        double sectorAngle = 360.0 / sectorCount;
        // Each 30-degree slice maps to one sector, counted down from 12: angle 0..29 gives 12, 45
        // gives 11 and 359 gives 1, so the result is always 1..12.
        double sectorNumber = sectorCount - Math.floor(lngDegrees / sectorAngle);
        callBackNumber((int) sectorNumber);
        blnButtonRotation = true;
        btnSpinPLay.setEnabled(true);

    }

    public void onClickButtonRotation() {
        if (blnButtonRotation) {
            // Adds 1500 to 1859 degrees, which is more than four full turns; the same number is
            // reused as the duration in milliseconds.
            int rand = new Random().nextInt(360) + 1500;
            RotateAnimation rotateAnimation = new RotateAnimation(lngDegrees, lngDegrees + rand, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            // Example: from 45 with rand 1600 the animation goes to 1645, and 1645 % 360 leaves
            // 205, which onAnimationEnd turns into sector 12 - 6 = 6.
            lngDegrees = (lngDegrees + rand) % 360;
            rotateAnimation.setDuration(rand);
            // Keeps the image at its end angle, so the next animation, starting from lngDegrees,
            // goes on from where the wheel visibly stopped.
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new DecelerateInterpolator());
            rotateAnimation.setAnimationListener(this);
            imageRoulette.setAnimation(rotateAnimation);
            imageRoulette.startAnimation(rotateAnimation);
        }
    }

    /**
     * A sector worth 0 points only shows a toast; any other sector opens the instant-claim dialog
     * with that amount.
     */
    public void callBackNumber(int number) {
        if (posToAmount(number) == 0) {
            Toast.makeText(this, "This Spin Missed", Toast.LENGTH_SHORT).show();
        } else {
            winModal(posToAmount(number), 1);
        }
    }


    /**
     * Shows a full-screen points dialog; its collect button closes it and requests an interstitial
     * whose listener depends on state.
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
                // Bonus path: no timer is started and nothing is claimed unless the user clicks
                // the ad.
                if (state == 2) {
                    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {

                        @Override
                        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                            adColonyInterstitial.show();
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone zone) {
                            Toast.makeText(SpinActivity.this, "No Ads Found! Trying Second", Toast.LENGTH_SHORT).show();
                        }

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
                            Toast.makeText(SpinActivity.this, "No Ads Found! Trying Second", Toast.LENGTH_SHORT).show();
                        }

                        // The cooldown and the instant claim both start when the ad opens, and the
                        // claim sends the token held at that moment.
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
        // Back presses and outside taps cannot close the dialog, so it is left only through the
        // collect button.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fixed payout table for sectors 1..12; any other number gives 0, which callBackNumber reports
     * as a miss.
     */
    public int posToAmount(int pos) {
        int amount;
        switch (pos) {
            case 1:
                amount = 250;
                break;
            case 12:
                amount = 200;
                break;
            case 11:
                amount = 150;
                break;
            case 10:
                amount = 100;
                break;
            case 3:
                amount = 500;
                break;
            case 9:
                amount = 75;
                break;
            case 2:
                amount = 350;
                break;
            case 8:
                amount = 50;
                break;
            case 7:
                amount = 20;
                break;
            case 6:
                amount = 10;
                break;
            case 5:
                amount = 5;
                break;
            case 4:
                amount = 1;
                break;
            default:
                amount = 0;
        }
        return amount;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Posts the instant claim for amount with the current token; on success the reply's token
     * replaces the field for the next claim.
     */
    private void claimInstant(final int claimToken, final int amount) {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://points-service.example/api/v1/spin_instant_claim.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("error")) {
                        CallBacks.showError(SpinActivity.this, obj.getString("message"), false, true);
                    } else {
                        // An error reply goes to CallBacks.showError and leaves token unchanged; a
                        // reply that fails to parse is only logged.
                        token = obj.getInt("token");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorCustom(SpinActivity.this, true, false, "Something Went Wrong!" + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", SharedPrefManager.getInstance(SpinActivity.this).getMobile());
                params.put("hash", SharedPrefManager.getInstance(SpinActivity.this).getUserHash());
                params.put("hashs", String.valueOf(claimToken));
                params.put("pad", String.valueOf(amount));
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Posts the bonus claim; on success it sets the saved spin count back to 0 and disables the
     * button for the rest of this screen.
     */
    private void claimBonus(final int claimToken) {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://points-service.example/api/v1/spin_bonus_claim.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //converting response to json object
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("error")) {
                        CallBacks.showError(SpinActivity.this, obj.getString("message"), false, true);
                    } else {
                        // Only the stored count is reset; the in-memory progress keeps its value
                        // until the activity is created again.
                        SharedPrefManager.getInstance(SpinActivity.this).updateSpinPos(0);
                        btnSpinPLay.setEnabled(false);
                        tvBtnSpin.setText("Task Finished");


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorCustom(SpinActivity.this, true, false, "Something Went Wrong!" + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", SharedPrefManager.getInstance(SpinActivity.this).getMobile());
                params.put("hash", SharedPrefManager.getInstance(SpinActivity.this).getUserHash());
                params.put("hashs", String.valueOf(claimToken));
                return params;
            }
        };
        //adding the string request to request queue
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancels the cooldown so onFinish cannot run and touch the views of an activity that is
        // gone.
        waitTimer.cancel();
        super.onDestroy();
    }
}

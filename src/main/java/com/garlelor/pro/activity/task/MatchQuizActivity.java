package com.garlelor.pro.activity.task;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.garlelor.pro.app.AccountStatus;
import com.garlelor.pro.app.ErrorCustom;
import com.garlelor.pro.app.GeoLocationTask;
import com.garlelor.pro.constant.Constants;
import com.garlelor.pro.utils.AdsPrefManager;
import com.garlelor.pro.utils.RequestHandler;
import com.garlelor.pro.utils.SharedPrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchQuizActivity extends AppCompatActivity {

    private EditText etrMatchQuiz;
    private Button btnMathQuizSubmit;
    private TextView tvMathProgress,tvMatchQuizView;

    private Random random;
    private CountDownTimer waitTimer;

    private int captchaSum;
    protected int progress=0,target=3,bonus_cpc=75,instant_cpc=100;
    private InterstitialAd mInterstitialAd;
    private AdColonyAdOptions adColonyOptions;

    int token =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_quiz);
        CallBacks.loginAuth(this);
        target = getIntent().getIntExtra("TARGET",0);
        bonus_cpc = getIntent().getIntExtra("BONUS_CPC",0);
        token = getIntent().getIntExtra("TOKEN",0);
        instant_cpc = getIntent().getIntExtra("CPC",0);
        progress = SharedPrefManager.getInstance(MatchQuizActivity.this).getCapPos();

        etrMatchQuiz = findViewById(R.id.etrMatchQuiz);
        btnMathQuizSubmit = findViewById(R.id.btnMathQuizSubmit);
        tvMathProgress = findViewById(R.id.tvMathProgress);
        tvMatchQuizView = findViewById(R.id.tvMatchQuizView);

        //InterstitialAd
        MobileAds.initialize(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdsPrefManager.getInstance(MatchQuizActivity.this).getIntOne());

        //AdColony Setup
        AdColonyAppOptions app_options = new AdColonyAppOptions().setKeepScreenOn(true);
        AdColony.configure(this, app_options, Constants.ADCOLONY_APP_ID, Constants.ADCOLONY_ZONE_ID);
        AdColonyUserMetadata user_metadata = new AdColonyUserMetadata()
                .setUserAge(20)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");
        adColonyOptions = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false)
                .setUserMetadata(user_metadata);

        waitTimer = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                btnMathQuizSubmit.setEnabled(false);
                btnMathQuizSubmit.setText("Wait "+millisUntilFinished / 1000);
            }
            public void onFinish() {
                progress++;
                SharedPrefManager.getInstance(MatchQuizActivity.this).updateCapPos(progress);
                loadCaptcha();
                updateProgressText();
            }
        };

        random = new Random();

        btnMathQuizSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAd();
            }
        });

        loadCaptcha();
        updateProgressText();
        new GeoLocationTask(MatchQuizActivity.this);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }
            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                invalidClickHappen();
                new AccountStatus(MatchQuizActivity.this);
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void invalidClickHappen(){

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://quizpoints.example/api/v1/invalid_click.php"+ SharedPrefManager.getInstance(MatchQuizActivity.this).getUsernameHash(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            if (!obj.getBoolean("error")) {
                                Toast.makeText(MatchQuizActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MatchQuizActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        RequestHandler.getInstance(MatchQuizActivity.this).addToRequestQueue(stringRequest);

    }

    private void updateProgressText(){
        tvMathProgress.setText(progress+"/"+target);
        if(progress>=target){
            btnMathQuizSubmit.setText("Claim Bonus");
        }
    }

    private void callAd(){
        if(progress>=target){
            //When Task Complete
            winModal(bonus_cpc,2);
        }else{
            String captcha = etrMatchQuiz.getText().toString().trim();
            if(captcha.isEmpty()){
                setError("Captcha Is Empty!");
            }else{
                if(captcha.matches("\\d{1,9}") && Integer.parseInt(captcha)==captchaSum){
                    Log.d("5656","Call The Ads");
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    winModal(instant_cpc,1);
                }else{
                    setError("Captcha Not Matched! -Retry");
                    btnMathQuizSubmit.setEnabled(true);
                }
            }
        }
    }

    private void loadCaptcha(){
        int rndN1 = random.nextInt(20);
        int rndN2 = random.nextInt(20);

        captchaSum = rndN1+rndN2;
        Log.d("00000000000000",""+captchaSum);
        tvMatchQuizView.setText(rndN1+" + "+rndN2);
        etrMatchQuiz.setText("");
        btnMathQuizSubmit.setEnabled(true);
        btnMathQuizSubmit.setText("Submit");
    }

    void setError(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void winModal(int amount,int state){

        final Dialog dialog = new Dialog(MatchQuizActivity.this);
        dialog.setContentView(R.layout.dialogue_for_point);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations= R.style.Don_to_up;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView winCoinText = dialog.findViewById(R.id.wincointext);
        winCoinText.setText("Congratulation You Got "+amount+" Points");
        dialog.findViewById(R.id.collectid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(state==2){
                    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                            adColonyInterstitial.show();
                        }

                        @Override
                        public void onClicked(AdColonyInterstitial ad) {
                            claimBonus(token);
                            Log.d("adsStartApp", "Call Bonus Ads Clicked");
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone adColonyZone) {
                            Toast.makeText(MatchQuizActivity.this, "No Ads Found! Trying Second", Toast.LENGTH_SHORT).show();

                        }
                    };
                    AdColony.requestInterstitial(Constants.ADCOLONY_ZONE_ID, listener, adColonyOptions);
                    Log.d("adsStartApp", "Call Bonus Ads");
                }else{
                    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                            adColonyInterstitial.show();
                        }

                        @Override
                        public void onOpened(AdColonyInterstitial ad) {
                            waitTimer.start();
                            claimInstant(token,amount);
                        }

                        @Override
                        public void onClosed(AdColonyInterstitial ad) {
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone adColonyZone) {
                            Toast.makeText(MatchQuizActivity.this, "No Ads Found! Trying Second", Toast.LENGTH_SHORT).show();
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

    private void claimInstant(int claimToken,int amount){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizpoints.example/api/v1/math_instant_claim.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    if (obj.getBoolean("error")) {
                        CallBacks.showError(MatchQuizActivity.this,obj.getString("message"),false,true);
                    } else {
                        token = obj.getInt("token");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                new ErrorCustom(MatchQuizActivity.this, true, false,"Something Went Wrong!"+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("email", SharedPrefManager.getInstance(MatchQuizActivity.this).getMobile());
                map.put("hash", SharedPrefManager.getInstance(MatchQuizActivity.this).getUserHash());
                map.put("hashs", String.valueOf(claimToken));
                map.put("pad", String.valueOf(amount));

                return map;
            }
        };

        RequestHandler.getInstance(MatchQuizActivity.this).addToRequestQueue(stringRequest);
    }

    private void claimBonus(int claimToken){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizpoints.example/api/v1/math_bonus_claim.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    if (obj.getBoolean("error")) {
                        CallBacks.showError(MatchQuizActivity.this,obj.getString("message"),false,true);
                    } else {
                        btnMathQuizSubmit.setEnabled(false);
                        btnMathQuizSubmit.setText("Task Finished");
                        SharedPrefManager.getInstance(MatchQuizActivity.this).updateCapPos(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                new ErrorCustom(MatchQuizActivity.this, true, false,"Something Went Wrong!"+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("email", SharedPrefManager.getInstance(MatchQuizActivity.this).getMobile());
                map.put("hash", SharedPrefManager.getInstance(MatchQuizActivity.this).getUserHash());
                map.put("hashs", String.valueOf(claimToken));

                return map;
            }
        };

        RequestHandler.getInstance(MatchQuizActivity.this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onDestroy() {
        waitTimer.cancel();
        super.onDestroy();
    }
}

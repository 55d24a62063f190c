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

    private Random rndm;
    private CountDownTimer counter_c;

    private int finalRandom;
    protected int spc=0,spc_target=3,bonus_cpc=75,instant_cpc=100;
    private InterstitialAd mInterstitialAd;
    private AdColonyAdOptions adColonyOptions;

    int tokenM =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_quiz);
        CallBacks.loginAuth(this);
        spc_target = getIntent().getIntExtra("TARGET",0);
        bonus_cpc = getIntent().getIntExtra("BONUS_CPC",0);
        tokenM = getIntent().getIntExtra("TOKEN",0);
        instant_cpc = getIntent().getIntExtra("CPC",0);
        spc = SharedPrefManager.getInstance(MatchQuizActivity.this).getCapPos();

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

        counter_c = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                btnMathQuizSubmit.setEnabled(false);
                btnMathQuizSubmit.setText("Wait "+millisUntilFinished / 1000);
            }
            public void onFinish() {
                spc++;
                SharedPrefManager.getInstance(MatchQuizActivity.this).updateCapPos(spc);
                loadCaptcha();
                updateSpinBtnText();
            }
        };

        rndm = new Random();

        btnMathQuizSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAd();
            }
        });

        loadCaptcha();
        updateSpinBtnText();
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

    private void updateSpinBtnText(){
        tvMathProgress.setText(spc+"/"+spc_target);
        if(spc>=spc_target){
            btnMathQuizSubmit.setText("Claim Bonus");
        }
    }

    private void callAd(){
        if(spc>=spc_target){
            //When Task Complete
            winModal(bonus_cpc,2);
        }else{
            String Captcha = etrMatchQuiz.getText().toString().trim();
            if(Captcha.isEmpty()){
                setError("Captcha Is Empty!");
            }else{
                if(Captcha.matches("\\d{1,9}") && Integer.parseInt(Captcha)==finalRandom){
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
        int rndN1 = rndm.nextInt(20);
        int rndN2 = rndm.nextInt(20);

        finalRandom = rndN1+rndN2;
        Log.d("00000000000000",""+finalRandom);
        tvMatchQuizView.setText(rndN1+" + "+rndN2);
        etrMatchQuiz.setText("");
        btnMathQuizSubmit.setEnabled(true);
        btnMathQuizSubmit.setText("Submit");
    }

    void setError(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void winModal(int pad,int state){

        final Dialog dialog = new Dialog(MatchQuizActivity.this);
        dialog.setContentView(R.layout.dialogue_for_point);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations= R.style.Don_to_up;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView _wincoin = dialog.findViewById(R.id.wincointext);
        _wincoin.setText("Congratulation You Got "+pad+" Points");
        dialog.findViewById(R.id.collectid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(state==2){
                    AdColonyInterstitialListener listener2 = new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                            adColonyInterstitial.show();
                        }

                        @Override
                        public void onClicked(AdColonyInterstitial ad) {
                            check_d(tokenM);
                            Log.d("adsStartApp", "Call Bonus Ads Clicked");
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone adColonyZone) {
                            Toast.makeText(MatchQuizActivity.this, "No Ads Found! Trying Second", Toast.LENGTH_SHORT).show();

                        }
                    };
                    AdColony.requestInterstitial(Constants.ADCOLONY_ZONE_ID, listener2, adColonyOptions);
                    Log.d("adsStartApp", "Call Bonus Ads");
                }else{
                    AdColonyInterstitialListener listener2 = new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                            adColonyInterstitial.show();
                        }

                        @Override
                        public void onOpened(AdColonyInterstitial ad) {
                            counter_c.start();
                            check_instant(tokenM,pad);
                        }

                        @Override
                        public void onClosed(AdColonyInterstitial ad) {
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone adColonyZone) {
                            Toast.makeText(MatchQuizActivity.this, "No Ads Found! Trying Second", Toast.LENGTH_SHORT).show();
                        }
                    };
                    AdColony.requestInterstitial(Constants.ADCOLONY_ZONE_ID, listener2, adColonyOptions);
                    Log.d("adsStartApp", "Call Second Ads");
                }
            }
        });


        dialog.setCancelable(false);
        dialog.show();
        
    }

    private void check_instant(int tk,int pad){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizpoints.example/api/v1/math_instant_claim.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    if (obj.getBoolean("error")) {
                        CallBacks.showError(MatchQuizActivity.this,obj.getString("message"),false,true);
                    } else {
                        tokenM = obj.getInt("token");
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
                map.put("hashs", String.valueOf(tk));
                map.put("pad", String.valueOf(pad));

                return map;
            }
        };

        RequestHandler.getInstance(MatchQuizActivity.this).addToRequestQueue(stringRequest);
    }

    private void check_d(int tk){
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
                map.put("hashs", String.valueOf(tk));

                return map;
            }
        };

        RequestHandler.getInstance(MatchQuizActivity.this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onDestroy() {
        counter_c.cancel();
        super.onDestroy();
    }
}

package com.garlelor.pro.activity.cap;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlelor.pro.LoginActivity;
import com.garlelor.pro.R;
import com.garlelor.pro.app.AccountStatus;
import com.garlelor.pro.app.CheckUpdate;
import com.garlelor.pro.app.CustomHeaderInt;
import com.garlelor.pro.app.ErrorCustom;
import com.garlelor.pro.app.GeoLocationTask;
import com.garlelor.pro.constant.Constants;
import com.garlelor.pro.utils.AdsPrefManager;
import com.garlelor.pro.utils.QuestionLibrary;
import com.garlelor.pro.utils.RequestHandler;
import com.garlelor.pro.utils.SharedPrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizActivity extends AppCompatActivity {
    private TextView scoreTV, mQuestionView, stateTV;
    private Button mButtonChoice1;
    private Button mButtonChoice2;
    private Button mButtonChoice3;
    private Button mButtonChoice4;
    InterstitialAd mInterstitialAd;
    // Keep track of the current question

    private QuestionLibrary mQuestionLibrary;
    private int mQuestionNumber;
    private String mAnswer;

    protected int target = 30, quiz_play_score = 0, interstitialClicks = 0, bannerClicks = 0;
    private int quizCount;
    protected boolean answerSelected = false, timerRunning = false, ads_open = false;
    private CircularProgressView progressTimer;
    private CountDownTimer timer;
    private int token;
    private MediaPlayer wrongSound, rightSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_main);

        //Check User State
        if (!SharedPrefManager.getInstance(this).isLoggedIn()) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }

        token = getIntent().getIntExtra("TOKEN", 0);
        target = getIntent().getIntExtra("TARGET", 0);
        if (token == 0) {
            finish();
        }


        //Ads Initiate
        MobileAds.initialize(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdsPrefManager.getInstance(this).getIntOne());

        mQuestionLibrary = new QuestionLibrary(Constants.QUIZ_SPORT);
        new CustomHeaderInt(this, "IQ Knowledge");
        mQuestionNumber = (int) Math.round(Math.floor(Math.random() * (target - 1)) + 1);
        quizCount = SharedPrefManager.getInstance(this).getSpinPos();

        mQuestionView = findViewById(R.id.question);

        mButtonChoice1 = findViewById(R.id.choice1);

        mButtonChoice2 = findViewById(R.id.choice2);

        mButtonChoice3 = findViewById(R.id.choice3);

        mButtonChoice4 = findViewById(R.id.choice4);

        scoreTV = findViewById(R.id.tvQuizScore);
        stateTV = findViewById(R.id.tvQuizState);
        progressTimer = findViewById(R.id.progressView);
        stateTV.setText(quizCount + "/" + target);
        updateQuestion();

        wrongSound = MediaPlayer.create(QuizActivity.this, R.raw.wrong);
        rightSound = MediaPlayer.create(QuizActivity.this, R.raw.right);


        mButtonChoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mButtonChoice1.getText() == mAnswer) {
                    //Right answer, do something
                    answerStatus(true, mButtonChoice1);
                } else {
                    //Wrong answer, do something
                    answerStatus(false, mButtonChoice1);
                }
            }
        });

        mButtonChoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mButtonChoice2.getText() == mAnswer) {
                    //Right answer, do something

                    answerStatus(true, mButtonChoice2);
                } else {
                    //Wrong answer, do something
                    answerStatus(false, mButtonChoice2);
                }
            }
        });

        mButtonChoice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mButtonChoice3.getText() == mAnswer) {
                    //Right answer, do something

                    answerStatus(true, mButtonChoice3);
                } else {
                    //Wrong answer, do something
                    answerStatus(false, mButtonChoice3);
                }
            }
        });

        mButtonChoice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mButtonChoice4.getText() == mAnswer) {
                    //Right answer, do something

                    answerStatus(true, mButtonChoice4);
                } else {
                    //Wrong answer, do something
                    answerStatus(false, mButtonChoice4);
                }
            }
        });

        timer = new CountDownTimer(11000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!timerRunning) {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    loadBanner();
                }
                timerRunning = true;

                int i = (int) (11 - millisUntilFinished / 1000);
                progressTimer.setProgress(i, true);
                if (answerSelected) {
                    btnEnable(false);
                }


            }

            @Override
            public void onFinish() {
                //finish all process
                timerRunning = false;

                progressTimer.setProgress(0, true);
                if (quizCount >= target && quiz_play_score > 0) {
                    gameOver(quiz_play_score);
                } else {
                    //Time is up, update question for another
                    updateQuestion();
                    if (ads_open) {
                        playNext();
                    }
                }
                btnEnable(true);
                answerSelected = false; //for next round

                ads_open = false;
            }
        };



        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Toast.makeText(QuizActivity.this, "No Ads Found For Display", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Toast.makeText(QuizActivity.this, "Ads Failed To Load!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdOpened() {
                ads_open = true;

            }

            @Override
            public void onAdLeftApplication() {

                invalidClickHappen();
                new AccountStatus(QuizActivity.this);
                interstitialClicks++;
                if (interstitialClicks >= 2) {
                    finishAffinity();
                }

            }

            @Override
            public void onAdClosed() {

            }
        });


        new AccountStatus(this);
        new GeoLocationTask(this);
        new CheckUpdate(this);
        loadBanner();


    }

    private void loadBanner() {

        LinearLayout lyt = findViewById(R.id.lytAdsContainer);
        RelativeLayout bannerContainer = findViewById(R.id.bannerQuiz);
        AdView ad = new AdView(this);
        ad.setAdSize(AdSize.BANNER);
        ad.setAdUnitId(AdsPrefManager.getInstance(this).getBanOne());
        bannerContainer.removeAllViews();
        bannerContainer.addView(ad);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                invalidClickHappen();
                new AccountStatus(QuizActivity.this);
                bannerClicks++;
                if (bannerClicks >= 2) {
                    finishAffinity();
                }
            }

            @Override
            public void onAdLoaded() {
                lyt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                lyt.setVisibility(View.GONE);
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    private void updateQuestion() {
        resetButtonBackground();
        mQuestionView.setText(mQuestionLibrary.getQuestion(mQuestionNumber));
        mButtonChoice1.setText(mQuestionLibrary.getChoice1(mQuestionNumber));
        mButtonChoice2.setText(mQuestionLibrary.getChoice2(mQuestionNumber));
        mButtonChoice3.setText(mQuestionLibrary.getChoice3(mQuestionNumber));
        mButtonChoice4.setText(mQuestionLibrary.getChoice4(mQuestionNumber));
        mAnswer = mQuestionLibrary.getCorrectAnswer(mQuestionNumber);
        mQuestionNumber = (int) Math.round(Math.floor(Math.random() * (target - 1)) + 1);
    }

    private void updateScore() {
        quiz_play_score = quiz_play_score + 3;
        scoreTV.setText(String.valueOf(quiz_play_score));
    }

    private void answerStatus(boolean answer, Button btn) {
        answerSelected = true;
        if (!timerRunning) {
            timer.start();
        }

        if (answer) {
            //Right answer, do something
            rightSound.start();
            btn.setBackground(ContextCompat.getDrawable(this, R.drawable.dr_quiz_round_right));
            updateScore();
        } else {
            //Wrong answer, do something
            wrongSound.start();
            btn.setBackground(ContextCompat.getDrawable(this, R.drawable.dr_quiz_round_wrong));
            if (mButtonChoice1.getText() == mAnswer) {
                mButtonChoice1.setBackground(ContextCompat.getDrawable(this, R.drawable.dr_quiz_round_right));
            } else if (mButtonChoice2.getText() == mAnswer) {
                mButtonChoice2.setBackground(ContextCompat.getDrawable(this, R.drawable.dr_quiz_round_right));
            } else if (mButtonChoice3.getText() == mAnswer) {
                mButtonChoice3.setBackground(ContextCompat.getDrawable(this, R.drawable.dr_quiz_round_right));
            } else if (mButtonChoice4.getText() == mAnswer) {
                mButtonChoice4.setBackground(ContextCompat.getDrawable(this, R.drawable.dr_quiz_round_right));
            }
        }
    }

    private void playNext() {
        quizCount = quizCount + 1;
        //Play Next Question Auto
        stateTV.setText(quizCount + "/" + target);
        SharedPrefManager.getInstance(QuizActivity.this).updateSpinPos(quizCount);
    }

    void btnEnable(boolean enabled) {
        if (enabled) {
            mButtonChoice1.setEnabled(true);
            mButtonChoice2.setEnabled(true);
            mButtonChoice3.setEnabled(true);
            mButtonChoice4.setEnabled(true);
        } else {
            mButtonChoice1.setEnabled(false);
            mButtonChoice2.setEnabled(false);
            mButtonChoice3.setEnabled(false);
            mButtonChoice4.setEnabled(false);
        }
    }

    void resetButtonBackground() {
        mButtonChoice1.setBackground(ContextCompat.getDrawable(this, R.drawable.dr_quiz_button_round_shape));
        mButtonChoice2.setBackground(ContextCompat.getDrawable(this, R.drawable.dr_quiz_button_round_shape));
        mButtonChoice3.setBackground(ContextCompat.getDrawable(this, R.drawable.dr_quiz_button_round_shape));
        mButtonChoice4.setBackground(ContextCompat.getDrawable(this, R.drawable.dr_quiz_button_round_shape));
    }

    private void gameOver(int score) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View v = getLayoutInflater().inflate(R.layout.lyt_quiz_game_over, null);
        builder.setView(v);
        final AlertDialog ad = builder.create();
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ad.show();
        TextView scoreView = v.findViewById(R.id.tvQuizScoreGO);
        scoreView.setText(String.valueOf(score));

        Button convert = v.findViewById(R.id.btnQuizConvertScore);
        if (quizCount < target) {
            convert.setText("Close");
            convert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    finish();
                }
            });
        } else {
            convert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(QuizActivity.this, QuizClaim.class).putExtra("TOKEN", token));
                }
            });
        }


    }


    public void invalidClickHappen() {
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://quizapp.example/api/v1/invalid_click.php" + SharedPrefManager.getInstance(this).getUsernameHash(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")) {
                                Toast.makeText(QuizActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(QuizActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (interstitialClicks >= 2 || bannerClicks >= 2) {
                            System.exit(0);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (interstitialClicks >= 2 || bannerClicks >= 2) {
                            System.exit(0);
                        }
                        Toast.makeText(getApplicationContext(), "Invalid- Error" + error.getMessage(), Toast.LENGTH_LONG).show();
                        new ErrorCustom(QuizActivity.this, true, false, "Something Went Wrong!" + error);
                    }
                });
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onDestroy() {
        if (timerRunning) {
            timer.cancel();
        }
        wrongSound.release();
        rightSound.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        gameOver(quiz_play_score);

    }


}

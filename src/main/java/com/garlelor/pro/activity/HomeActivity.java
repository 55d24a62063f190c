/*
 * Home screen that starts tasks. On creation it sends signed-out users to the login screen. Each
 * task button then asks the task-start endpoint, with the stored mobile and hash, for a fresh run
 * of that task. A successful reply opens the task's screen, carrying the run's token, target,
 * bonus and per-claim points as int extras. Server refusals and network failures appear as error
 * dialogs that leave home open.
 */
package com.garlelor.pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlelor.pro.CallBacks;
import com.garlelor.pro.R;
import com.garlelor.pro.activity.cap.QuizActivity;
import com.garlelor.pro.activity.task.MatchQuizActivity;
import com.garlelor.pro.activity.task.SpinActivity;
import com.garlelor.pro.activity.task.WatchVideoActivity;
import com.garlelor.pro.app.ErrorCustom;
import com.garlelor.pro.utils.RequestHandler;
import com.garlelor.pro.utils.SharedPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // When no one is signed in, this finishes home and starts LoginActivity. onCreate still
        // goes on to wire the buttons, but the finishing screen is never shown to the user.
        CallBacks.loginAuth(this);
        findViewById(R.id.btnSpin).setOnClickListener(this);
        findViewById(R.id.btnWatch).setOnClickListener(this);
        findViewById(R.id.btnMath).setOnClickListener(this);
        findViewById(R.id.btnQuiz).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click other than spin, watch or math falls through to the quiz, so the quiz branch
        // also serves btnQuiz.
        if (v.getId() == R.id.btnSpin) {
            openTask("spin", SpinActivity.class);
        } else if (v.getId() == R.id.btnWatch) {
            openTask("watch", WatchVideoActivity.class);
        } else if (v.getId() == R.id.btnMath) {
            openTask("math", MatchQuizActivity.class);
        } else {
            openTask("quiz", QuizActivity.class);
        }
    }

    /** Asks the server for a run of the task (token, target, bonus, points per claim) and opens its screen. */
    private void openTask(final String task, final Class<?> screen) {
        // The task name is sent as the "task" parameter, so the server decides the run's values.
        // For example, a spin reply with token 7, target 3, bonus 75 and cpc 100 opens
        // SpinActivity with exactly those extras.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://points-service.example/api/v1/task_start.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A refusal uses a cancelable dialog that does not close home.
                    if (obj.getBoolean("error")) {
                        CallBacks.showError(HomeActivity.this, obj.getString("message"), true, false);
                    } else {
                        // The extras are read with getInt, so a missing or non-numeric field
                        // throws JSONException and no screen opens.
                        startActivity(new Intent(HomeActivity.this, screen)
                                .putExtra("TOKEN", obj.getInt("token"))
                                .putExtra("TARGET", obj.getInt("target"))
                                .putExtra("BONUS_CPC", obj.getInt("bonus"))
                                .putExtra("CPC", obj.getInt("cpc")));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed. No task opens and no message is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorCustom(HomeActivity.this, true, false, "Something Went Wrong!" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getMobile and getUserHash fall back to empty strings when nothing is stored, so
                // a signed-out user still sends a request.
                params.put("email", SharedPrefManager.getInstance(HomeActivity.this).getMobile());
                params.put("hash", SharedPrefManager.getInstance(HomeActivity.this).getUserHash());
                params.put("task", task);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }
}

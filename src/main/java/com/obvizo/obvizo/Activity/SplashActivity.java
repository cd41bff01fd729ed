/*
 * Launch screen that animates the logo and welcome texts, then after SPLASH_TIME_OUT milliseconds
 * opens MainActivity when a stored employee ID and mobile number both exist, or LoginActivity
 * otherwise. The route runnable is posted on a Handler in onCreate, removed in onStop and posted
 * again in onRestart, so it fires only after the splash has stayed started for the full delay
 * without an onStop. Before routing it clears the currentcampus preferences, writes logout as
 * logstatus and, for a logged-in user, copies the saved URL into WebService.URL.
 */
package com.obvizo.obvizo.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.WebService;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before route runs.
     */
    private static int SPLASH_TIME_OUT = 3000;
    private ImageView iv_Dummy;

    //Animation
    private TextView welcomeText, welcomeText1;
    private ImageView mLogo;
    String Emp_ID; // login preference
    String Emp_Mob; // login preference
    /**
     * Created along with the activity on the main thread, so route runs on the UI thread, where it
     * can start activities.
     */
    private final Handler handler = new Handler();
    private Runnable route;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initUI();

        /*****************Handler to switch Appropriate Activity*************************/
        route = new Runnable() {
            @Override
            public void run() {
                // An EXIT extra makes the splash close itself without opening another screen.
                if (getIntent().getBooleanExtra("EXIT", false)) {
                    finish();
                } else {
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("LogPref", MODE_PRIVATE);
                    SharedPreferences userPrefs = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
                    Emp_ID = userPrefs.getString("EmpID", null); // Emp ID
                    Emp_Mob = userPrefs.getString("EmpMobile", null); // Emp Mobile

                    // Clearing currentcampus on every launch means no stored campus choice
                    // survives a restart; commit writes it before routing continues.
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("currentcampus", Context.MODE_PRIVATE);
                    settings.edit().clear().commit();

                    String loginStatus = prefs.getString("logstatus", null);
                    Intent intent;

                    // Counts as logged in only when both EmpID and EmpMobile are stored; if either
                    // is missing, the user goes to login.
                    if ((Emp_ID != null && Emp_Mob != null)) {
                        /*************************Opening Main when the user is Logged***********************/
                        SharedPreferences.Editor logEdit = prefs.edit();
                        logEdit.putString("logstatus", "logout");
                        logEdit.commit();
                        // Restores the server address saved in UserPref into the static
                        // WebService.URL before MainActivity starts; it is null if no URL was
                        // saved.
                        WebService.URL = userPrefs.getString("URL", null);

                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        /*************************Opening Login when the user is in Logout Mode***********************/
                        SharedPreferences.Editor logEdit = prefs.edit();
                        logEdit.putString("logstatus", "logout");
                        logEdit.commit();
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                // Finishing after startActivity keeps the splash out of the back stack, so back
                // from the next screen does not return here.
                finish();
            }
        };
        handler.postDelayed(route, SPLASH_TIME_OUT);
    }

    /**
     * The pending switch waits while the splash is out of sight (back, or a recreation), and its
     * delay starts again when the splash comes back.
     */
    @Override
    protected void onStop() {
        handler.removeCallbacks(route);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(route, SPLASH_TIME_OUT);
    }


    /**
     * Summary     : Method to Initialize UI Components
     **/
    private void initUI() {

        //Getting Reference of all layout UI elements
        mLogo = findViewById(R.id.logo);
        welcomeText = findViewById(R.id.welcome_text);
        welcomeText1 = findViewById(R.id.welcome_text1);
        animation2();
        // One Animation instance drives both welcome texts, so they move together.
        Animation textAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
        welcomeText.startAnimation(textAnimation);
        welcomeText1.startAnimation(textAnimation);

    }


    /**
     * Summary     : Method to animate logo from Top to Center
     **/
    private void animation2() {

        // Makes the logo fully opaque before the slide-in starts.
        mLogo.setAlpha(1.0f);
        Animation logoAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
        mLogo.startAnimation(logoAnimation);
    }

    /**
     * Summary     : Override Method to Perform Actions while pressing back button
     **/
    @Override
    public void onBackPressed() {
        // Sends the task to the home screen instead of finishing the splash; onStop then pauses
        // the pending route.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}

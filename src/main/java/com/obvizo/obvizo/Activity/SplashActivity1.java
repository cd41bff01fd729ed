/*
 * Shows a splash screen with an animated logo and two animated lines of text, then, after a delay,
 * sends the user to the login screen or the main screen. The choice depends on whether an employee
 * id and mobile number are stored in "UserPref". Before leaving, it clears the "currentcampus"
 * preferences and writes "logstatus" as "logout" in both branches. The redirect is one shared
 * Runnable that is removed in onStop and posted again in onRestart, so it only fires after the
 * splash has stayed visible for the whole delay.
 */
package com.obvizo.obvizo.Activity;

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
import com.obvizo.obvizo.kbv.KenBurnsView;

public class SplashActivity1 extends AppCompatActivity {
    /**
     * Delay in milliseconds, used both for the first post and for the repost in onRestart, so
     * every return to the splash waits the full 3000 ms again.
     */
    private static int SPLASH_TIME_OUT = 3000;
    private KenBurnsView mKenBurns;
    String Emp_ID, Emp_Mob;
    private ImageView mLogo;

    private TextView welcomeText, welcomeText1;
    /**
     * Created while the activity is constructed on the main thread, so the redirect runs on the
     * main thread and may start activities and touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Kept in a field because removeCallbacks in onStop must be given the same instance that was
     * posted.
     */
    private Runnable route;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initUI();


        route = new Runnable() {
            @Override
            public void run() {

                // A launching intent with EXIT set to true only closes the splash; no preferences
                // are read or written on that path.
                if (getIntent().getBooleanExtra("EXIT", false)) {
                    finish();
                } else {

                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LogPref", MODE_PRIVATE);
                    SharedPreferences userPrefs = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);

                    Emp_ID = userPrefs.getString("EmpID", null); // getting String
                    Emp_Mob = userPrefs.getString("EmpMobile", null); // getting String

                    SharedPreferences campusPrefs = getApplicationContext().getSharedPreferences("currentcampus", MODE_PRIVATE);

                    SharedPreferences.Editor campusEditor = campusPrefs.edit();

                    // Emptying "currentcampus" on every launch means screens that read
                    // "currentcampusid" find it missing until a campus is chosen again.
                    campusEditor.clear();
                    campusEditor.commit(); // commit changes

                    String logstatus = sharedPreferences.getString("logstatus", null);



                    // Either value missing counts as not signed in, so a stored id without a
                    // mobile number still leads to the login screen.
                    if (Emp_ID == null || Emp_Mob == null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("logstatus", "logout");

                        editor.commit(); // commit changes
                        Intent in = new Intent(SplashActivity1.this, LoginActivity.class);

                        startActivity(in);

                    } else {

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("logstatus", "logout");

                        editor.commit(); // commit changes


                        Intent in = new Intent(SplashActivity1.this, MainActivity.class);



                        startActivity(in);

                    }


                }


                // Finishing after startActivity keeps the splash out of the back stack, so Back
                // from the next screen does not return here.
                finish();
            }
        };
        handler.postDelayed(route, SPLASH_TIME_OUT);

    }

    /**
     * The pending redirect waits while the splash is out of sight (back, or a rotation that
     * recreates it), and its delay starts again when the splash comes back.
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



    private void initUI() {

        mLogo = findViewById(R.id.logo);


        welcomeText = findViewById(R.id.welcome_text);
        welcomeText1 = findViewById(R.id.welcome_text1);


        // The logo animation starts before the text animation, and both are started during
        // onCreate, before the splash is shown.
        animation2();


        // One Animation instance drives both text views, so the two lines move in step.
        Animation textAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.clockwise);
        welcomeText.startAnimation(textAnimation);
        welcomeText1.startAnimation(textAnimation);
    }

    private void animation2() {
        mLogo.setAlpha(1f);
        Animation logoAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
        mLogo.startAnimation(logoAnimation);
    }


    /**
     * Back on the splash goes to the home screen instead of finishing; the pending redirect waits
     * until the splash is shown again.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}

/*
 * Shows the schedule layout and nothing more: onCreate sets the layout, then passes the
 * application context and this activity to ConstantVariable.toolbarimage, so the layout's views
 * exist by then.
 */
package com.obvizo.obvizo.wfx;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.R;

/**
 * Schedule screen opened from the dashboard: heading, client logo and back.
 */
public class WfxSchedule extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wfx_activity_schedule);
        ConstantVariable.toolbarimage(getApplicationContext(), this);

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes only this screen and hands no result back to the one that opened
                // it.
                finish();
            }
        });
    }
}

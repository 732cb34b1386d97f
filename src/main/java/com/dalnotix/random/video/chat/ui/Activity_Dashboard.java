/*
 * Inflates the home layout and wires four buttons. Each button starts another screen on top of
 * this one without finishing it, so the back button returns here. onCreate also records this
 * instance in the static activity field.
 */
package com.dalnotix.random.video.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.setting.SettingActivity;

/**
 * Home screen and launcher. Every back button of the other screens returns here. The current
 * instance is kept in activity so that MyApplication.ServerErrorMsg can show its dialog on it.
 */
public class Activity_Dashboard extends AppCompatActivity {

    /**
     * Overwritten by every onCreate, so it holds the most recently created dashboard.
     */
    public static Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_dashbord);
        // Assigned before any listener is set, as soon as the layout is inflated.
        activity = this;

        findViewById(R.id.startCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Dashboard.this, Activity_CallDashboard.class));
            }
        });
        findViewById(R.id.advice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Dashboard.this, Activity_Advice.class));
            }
        });
        findViewById(R.id.translator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Dashboard.this, LanguageTwo.class);
                // The only extra sent from this screen: "a_or_b" set to "a".
                intent.putExtra("a_or_b", "a");
                startActivity(intent);
            }
        });
        findViewById(R.id.settimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Dashboard.this, SettingActivity.class));
            }
        });
    }
}

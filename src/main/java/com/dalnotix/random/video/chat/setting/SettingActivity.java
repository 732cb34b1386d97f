package com.dalnotix.random.video.chat.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.ui.Activity_Dashboard;

/**
 * Settings, opened from the dashboard and again after a profile is saved: edit profile,
 * feedback, and the privacy policy or terms (both shown by PrivacyActivity).
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        findViewById(R.id.editProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, EditProfileActivity.class));
            }
        });
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, PrivacyActivity.class).putExtra("term_or_privacy", "privacy"));
            }
        });
        findViewById(R.id.termsUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, PrivacyActivity.class).putExtra("term_or_privacy", "term"));
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns to the dashboard. A saved profile reopens this screen in a cleared task, so the
     * dashboard is started again when it is no longer below.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Activity_Dashboard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}

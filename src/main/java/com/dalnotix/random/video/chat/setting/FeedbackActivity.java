/*
 * Collects feedback text and hands it to an email app. On create the text field gets focus and the
 * keyboard is forced open. Two radio buttons are kept mutually exclusive by their listeners. The
 * submit handler builds a subject from the chosen button and a body with device details, then
 * opens a chooser for a send intent.
 */
package com.dalnotix.random.video.chat.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.databinding.ActivityFeedbackBinding;

public class FeedbackActivity extends AppCompatActivity {

    ActivityFeedbackBinding bind;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bind = DataBindingUtil.setContentView(FeedbackActivity.this, R.layout.activity_feedback);
        // Focus and a forced keyboard open the screen ready to type; any failure here is ignored.
        try {
            bind.txtFeedback.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(bind.txtFeedback, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
        }

        // Each listener sets the other button to the opposite state, so exactly one stays checked.
        // The echo stops after one round: checking Feedback unchecks Issue, whose listener sets
        // Feedback to true again, which is no change and fires nothing.
        bind.rbFeedback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    bind.rbIssue.setChecked(false);
                }else {
                    bind.rbIssue.setChecked(true);
                }

            }
        });
        bind.rbIssue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    bind.rbFeedback.setChecked(false);
                }else {
                    bind.rbFeedback.setChecked(true);
                }
            }
        });

    }

    public void onBtnBackPressed(View view) {
        finish();
    }

    public void onBtnSubmit(View view) {
        // The text needs at least 10 characters, spaces included.
        if (bind.txtFeedback.getText().toString().length() > 9) {
            //Device Info
            String model = android.os.Build.MODEL;
            String android_version = android.os.Build.VERSION.RELEASE;
            // versionCode is an int widened to float, so version 12 shows as 12.0; if the lookup
            // throws, 0.0 stays.
            float app_version = 0.0F;
            try {
                app_version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            } catch (Exception e) {
            }

            String emailBody = bind.txtFeedback.getText().toString() + "\n\n\n -- Information --"
                    + "\nApp name : " + getString(R.string.app_name)
                    + "\nPhone Model : " + model
                    + "\nAndroid OS : " + android_version
                    + "\nApp Version : " + app_version;
            String emailSubject;
            // Any state but Feedback checked gives the Issue subject.
            if (bind.rbFeedback.isChecked()) {
                emailSubject = getString(R.string.app_name) + " (Feedback)";
            } else {
                emailSubject = getString(R.string.app_name) + " (Issue)";
            }
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The send is limited to one app package, so the chooser only lists that app's
            // matching activities.
            emailIntent.setPackage("com.google.android.gm");
            emailIntent.setType("text/email");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
            startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
        } else {
            Toast.makeText(this, "Please write comment minimum 10 words.", Toast.LENGTH_LONG).show();
        }
    }
}

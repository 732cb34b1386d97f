/*
 * Shows either the terms text or the privacy policy, chosen by the "term_or_privacy" intent extra.
 * Terms go straight into a text view. Otherwise a bundled HTML asset loads into a WebView behind a
 * progress dialog, and the policy container appears after a fixed two-second delay rather than on
 * page load.
 */
package com.dalnotix.random.video.chat.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.databinding.ActivityPrivacyBinding;

public class PrivacyActivity extends AppCompatActivity {

    private ActivityPrivacyBinding binding;
    /**
     * Cleared in onDestroy; the delayed callback reads it before touching views.
     */
    private boolean isActivityRunning = true;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_privacy );

        // The extra must be set; "term" picks the terms, and any other value picks the policy.
        if (getIntent().getStringExtra("term_or_privacy").equals("term")){
            binding.scPrivacyPolicy.setVisibility(View.GONE);
            binding.lolTerms.setVisibility(View.VISIBLE);
            binding.lblTitle.setText(getResources().getString(R.string.terms_and_conditions));
            binding.lblDetail.setText(getString(R.string.terms_and_condition));
        }else {



            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Loading...");
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            binding.lolTerms.setVisibility(View.GONE);
            binding.lblTitle.setText(getResources().getString(R.string.privacy_policy));
            // A plain WebViewClient keeps link navigation inside this WebView instead of an
            // outside browser.
            binding.webView.setWebViewClient(new WebViewClient());
            binding.webView.loadUrl("file:///android_asset/privacy_policy.html");
            // The Handler posts to this thread's looper; two seconds later the container is shown
            // whether or not the page has finished loading.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityRunning){
                        progressDialog.dismiss();
                        binding.scPrivacyPolicy.setVisibility(View.VISIBLE);
                    }

                }
            }, 2000);



        }
    }

    public void onBtnBackPressed(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Set before super so a pending callback sees it; the dialog it would have closed is
        // closed here.
        isActivityRunning = false;
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }
}

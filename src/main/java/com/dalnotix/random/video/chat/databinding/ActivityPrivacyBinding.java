/*
 * Holds final, typed references to the privacy screen's title, scrolling container, web view,
 * terms layout and detail text, assigned once by the constructor. The parameters are sorted by
 * field name, so their order differs from the slot numbers the subclass reads them from.
 */
package com.dalnotix.random.video.chat.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for activity_privacy. ActivityPrivacyBindingImpl fills the view fields from its
 * mapped slots.
 */
public abstract class ActivityPrivacyBinding extends ViewDataBinding {
  @NonNull
  public final TextView lblDetail;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final LinearLayout lolTerms;

  @NonNull
  public final ScrollView scPrivacyPolicy;

  @NonNull
  public final WebView webView;

  /**
   * lblDetail and lblTitle are both TextViews, so swapping them still compiles.
   */
  protected ActivityPrivacyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lblDetail, TextView lblTitle, LinearLayout lolTerms, ScrollView scPrivacyPolicy,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lblDetail = lblDetail;
    this.lblTitle = lblTitle;
    this.lolTerms = lolTerms;
    this.scPrivacyPolicy = scPrivacyPolicy;
    this.webView = webView;
  }
}

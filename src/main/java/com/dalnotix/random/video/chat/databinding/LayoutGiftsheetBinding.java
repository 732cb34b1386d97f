/*
 * Holds typed references to the gift sheet's close button, root LinearLayout, tab strip and pager,
 * and offers static factories that produce them. Every inflate overload ends in inflateInternal
 * with the layout_giftsheet layout. The shorter overloads supply DataBindingUtil's default
 * component, and both bind overloads cast the result of binding an existing view against that same
 * layout.
 */
package com.dalnotix.random.video.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dalnotix.random.video.chat.R;
import com.google.android.material.tabs.TabLayout;

public abstract class LayoutGiftsheetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout lytSheet1;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final ViewPager viewpager;

  /**
   * _localFieldCount tells the base class how many observed fields the subclass tracks; the four
   * views arrive already found by the subclass.
   */
  protected LayoutGiftsheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose, LinearLayout lytSheet1, TabLayout tablayout, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.lytSheet1 = lytSheet1;
    this.tablayout = tablayout;
    this.viewpager = viewpager;
  }

  @NonNull
  public static LayoutGiftsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated sheet is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGiftsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutGiftsheetBinding>inflateInternal(inflater, R.layout.layout_giftsheet, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutGiftsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGiftsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent with false returns a detached sheet that the caller must add to a
    // container itself.
    return ViewDataBinding.<LayoutGiftsheetBinding>inflateInternal(inflater, R.layout.layout_giftsheet, null, false, component);
  }

  public static LayoutGiftsheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutGiftsheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from layout_giftsheet; bind resolves the binding
    // class through that layout id.
    return (LayoutGiftsheetBinding)bind(component, view, R.layout.layout_giftsheet);
  }
}

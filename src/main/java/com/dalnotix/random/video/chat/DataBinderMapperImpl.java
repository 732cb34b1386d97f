/*
 * Turns a layout resource id, or a root view's tag, into the generated binding for one of five
 * layouts. getDataBinder finds the id's position in LAYOUT_IDS and checks the root's tag against
 * "layout/<name>_0", built from LAYOUT_NAMES at that position. Only then does it build the binding
 * for that position. getLayoutId runs the same match from tag back to id. Both arrays and the
 * switch cases share one order.
 */
package com.dalnotix.random.video.chat;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnotix.random.video.chat.databinding.ActivityEditProfileBindingImpl;
import com.dalnotix.random.video.chat.databinding.ActivityFeedbackBindingImpl;
import com.dalnotix.random.video.chat.databinding.ActivityPrivacyBindingImpl;
import com.dalnotix.random.video.chat.databinding.ActivityStartStreamBindingImpl;
import com.dalnotix.random.video.chat.databinding.LayoutGiftsheetBindingImpl;

/**
 * Maps each bound layout to its binding class. The root view of a bound layout carries the tag
 * "layout/<name>_0", which must match the layout asked for.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Parallel to LAYOUT_IDS and to the switch cases: position 2 is activity_privacy in all three.
   * Reordering only one of them builds the wrong binding or rejects a valid tag.
   */
  private static final String[] LAYOUT_NAMES = {"activity_edit_profile", "activity_feedback",
      "activity_privacy", "activity_start_stream", "layout_giftsheet"};

  private static final int[] LAYOUT_IDS = {R.layout.activity_edit_profile, R.layout.activity_feedback,
      R.layout.activity_privacy, R.layout.activity_start_stream, R.layout.layout_giftsheet};

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For R.layout.activity_feedback this gives 1. An id that is not listed gives -1, and the null
    // return tells the caller this mapper does not know the layout.
    int index = indexOf(layoutId);
    if (index < 0) {
      return null;
    }
    final Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // For index 3 the only accepted tag is "layout/activity_start_stream_0". A missing tag and a
    // wrong tag fail with different exceptions.
    if (!("layout/" + LAYOUT_NAMES[index] + "_0").equals(tag)) {
      throw new IllegalArgumentException("The tag for " + LAYOUT_NAMES[index] + " is invalid. Received: " + tag);
    }
    switch (index) {
      case 0:
        return new ActivityEditProfileBindingImpl(component, view);
      case 1:
        return new ActivityFeedbackBindingImpl(component, view);
      case 2:
        return new ActivityPrivacyBindingImpl(component, view);
      case 3:
        return new ActivityStartStreamBindingImpl(component, view);
      // Reached only for index 4, layout_giftsheet, since indexOf has already ruled out -1 and the
      // index is 0 to 4 here.
      default:
        return new LayoutGiftsheetBindingImpl(component, view);
    }
  }

  /** None of the bound layouts has a merge root, so no binding spans several views. */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag skips the loop and returns 0, the same result as no match. For example,
    // "layout/activity_feedback_0" returns R.layout.activity_feedback.
    for (int i = 0; tag != null && i < LAYOUT_NAMES.length; i++) {
      if (tag.equals("layout/" + LAYOUT_NAMES[i] + "_0")) {
        return LAYOUT_IDS[i];
      }
    }
    return 0;
  }

  /** The layouts declare no variables: only the "_all" id (0) exists. */
  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }

  /**
   * Linear scan over five ids. The first equal entry wins, and a miss gives -1.
   */
  private static int indexOf(int layoutId) {
    for (int i = 0; i < LAYOUT_IDS.length; i++) {
      if (LAYOUT_IDS[i] == layoutId) {
        return i;
      }
    }
    return -1;
  }
}

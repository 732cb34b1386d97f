/*
 * Holds final, typed references to the three input views of the feedback screen, assigned once by
 * the constructor. The root and the observed-field count go to ViewDataBinding.
 */
package com.dalnotix.random.video.chat.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for activity_feedback. ActivityFeedbackBindingImpl fills the view fields from its
 * mapped slots.
 */
public abstract class ActivityFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton rbFeedback;

  @NonNull
  public final RadioButton rbIssue;

  @NonNull
  public final EditText txtFeedback;

  /**
   * The two RadioButton parameters share a type, so swapping them still compiles; match them by
   * name.
   */
  protected ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton rbFeedback, RadioButton rbIssue, EditText txtFeedback) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbFeedback = rbFeedback;
    this.rbIssue = rbIssue;
    this.txtFeedback = txtFeedback;
  }
}

/*
 * Declares the final, typed view references of the edit profile screen, set once in the
 * constructor. The constructor takes the views sorted by field name, not by their slot numbers. It
 * passes the component, the root and the observed-field count on to ViewDataBinding.
 */
package com.dalnotix.random.video.chat.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Base binding for activity_edit_profile. ActivityEditProfileBindingImpl fills the view fields
 * from its mapped slots.
 */
public abstract class ActivityEditProfileBinding extends ViewDataBinding {
  @NonNull
  public final RadioGroup Ugender;

  @NonNull
  public final RadioButton female;

  @NonNull
  public final CircleImageView imgProfile;

  @NonNull
  public final TextView lblAge;

  @NonNull
  public final RadioButton male;

  @NonNull
  public final RadioButton other;

  @NonNull
  public final RelativeLayout rolEditProfile;

  @NonNull
  public final EditText txtUserName;

  /**
   * Three RadioButton parameters sit among the eight, so passing female and male in swapped order
   * still compiles. Callers must match positions by name.
   */
  protected ActivityEditProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioGroup Ugender, RadioButton female, CircleImageView imgProfile, TextView lblAge,
      RadioButton male, RadioButton other, RelativeLayout rolEditProfile, EditText txtUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.Ugender = Ugender;
    this.female = female;
    this.imgProfile = imgProfile;
    this.lblAge = lblAge;
    this.male = male;
    this.other = other;
    this.rolEditProfile = rolEditProfile;
    this.txtUserName = txtUserName;
  }
}

/*
 * Holds final references to nineteen views of the stream screen plus lytSheet, assigned once by
 * the constructor in field order. Callers reach the sheet's own views through lytSheet rather than
 * through fields here. ViewDataBinding keeps the component, the root and the observed-field count.
 */
package com.dalnotix.random.video.chat.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Base binding for activity_start_stream. ActivityStartStreamBindingImpl fills the view fields
 * from its mapped slots; lytSheet is the binding of the included layout_giftsheet.
 */
public abstract class ActivityStartStreamBinding extends ViewDataBinding {
  @NonNull
  public final ImageView endcall;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final ImageView imgcountry;

  @NonNull
  public final ImageView imggift;

  @NonNull
  public final CircleImageView imgprofile;

  /**
   * A binding object rather than a View, unlike every other field here.
   */
  @NonNull
  public final LayoutGiftsheetBinding lytSheet;

  @NonNull
  public final RelativeLayout lytbottom;

  @NonNull
  public final RelativeLayout lytcommetnt;

  @NonNull
  public final RelativeLayout lytdetails;

  @NonNull
  public final LinearLayout lytname;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final RelativeLayout remoteVideo;

  @NonNull
  public final RecyclerView rvEmojis;

  @NonNull
  public final ImageView send;

  @NonNull
  public final TextView tvGirlName;

  @NonNull
  public final TextView tvbio;

  @NonNull
  public final TextView tvcountryName;

  @NonNull
  public final TextView tvrate;

  @NonNull
  public final ImageView video;

  @NonNull
  public final VideoView videoView;

  /**
   * Twenty references follow the three base arguments, in the field order above. Many of them
   * share a type: four RelativeLayouts, two RecyclerViews, four TextViews and five ImageViews. A
   * swap between any two of the same type still compiles, so callers must match positions by name.
   */
  protected ActivityStartStreamBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView endcall, EditText etComment, ImageView imgcountry, ImageView imggift,
      CircleImageView imgprofile, LayoutGiftsheetBinding lytSheet, RelativeLayout lytbottom,
      RelativeLayout lytcommetnt, RelativeLayout lytdetails, LinearLayout lytname,
      RecyclerView recyclerview, RelativeLayout remoteVideo, RecyclerView rvEmojis, ImageView send,
      TextView tvGirlName, TextView tvbio, TextView tvcountryName, TextView tvrate, ImageView video,
      VideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endcall = endcall;
    this.etComment = etComment;
    this.imgcountry = imgcountry;
    this.imggift = imggift;
    this.imgprofile = imgprofile;
    this.lytSheet = lytSheet;
    this.lytbottom = lytbottom;
    this.lytcommetnt = lytcommetnt;
    this.lytdetails = lytdetails;
    this.lytname = lytname;
    this.recyclerview = recyclerview;
    this.remoteVideo = remoteVideo;
    this.rvEmojis = rvEmojis;
    this.send = send;
    this.tvGirlName = tvGirlName;
    this.tvbio = tvbio;
    this.tvcountryName = tvcountryName;
    this.tvrate = tvrate;
    this.video = video;
    this.videoView = videoView;
  }
}

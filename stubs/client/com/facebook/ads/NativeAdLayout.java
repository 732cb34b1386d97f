/*
 * Stand-in for the Facebook Audience Network SDK. The served SDK (5.8.0) is a loader shell whose
 * implementation is a DEX file (assets/audience_network.dex) loaded at run time with a dex class
 * loader, which the JVM that runs the app here (Robolectric) cannot execute. Called members only:
 * a blank ad that loads at once, callbacks posted to the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

// Stand-in for the Unity Ads SDK's banner (com.unity3d.services.banners.BannerView), not served on
// Maven Central: an empty view that, once loaded, takes the banner's size (dp) in its container.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class BannerView extends View {
    private final UnityBannerSize size;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void load() {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
    }

    /** Nothing is held by this stand-in. */
    public void destroy() {
    }
}

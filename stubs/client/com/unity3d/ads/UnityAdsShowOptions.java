// Stand-in for the Unity Ads SDK's show options (not served on Maven Central); the app passes
// them empty.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}

// Stand-in for the StartApp SDK's ad handle (com.startapp.sdk.adsbase.Ad), which is not served
// on Maven Central. The listeners receive it; the app reads nothing from it.
package com.startapp.sdk.adsbase;

public class Ad {
}

/*
 * Holds process-wide settings as mutable static fields with built-in defaults, including three
 * config endpoint addresses, media and ad identifiers that start empty, and a local privacy-policy
 * asset path. Any class can read or overwrite these fields directly, and getInstance lazily
 * creates the single instance. CheckNet reports whether the device has a connected network.
 */
package com.dalnotix.random.video.chat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnotix.random.video.chat.R;

public class Config_Var
{
    private static Config_Var instance;
    public static String PREF_NAME;
    public static String user="";
    public static String pass="";
    public static int mode=1;
    public static int percent=4;
    public static int limit=120;
    public static String wsUrl="";
    public static String turn="";
    public static String media_number="1";
    public static boolean initiatorcheck=false;
    public static boolean video_call=false;
    public static String app_config ="http://127.0.0.1:18080/app/index_app.php?p=app_config";
    public static String app_config_alt ="http://127.0.0.1:18080/app/index_app.php?p=app_config_alt";
    public static String app_config_backup ="http://127.0.0.1:18080/app/index_app.php?p=app_config_backup";
    public static String intad="";
    public static String bannerad="";
    public static String interstitialad="";
    public static String rewardvideoad="";
    public static String appurl="";
    public static String mediaurl="";
    public static boolean which=true;
    public static String privacyPolicy="file:///android_asset/privacy_policy.html";
    /**
     * Reassigns PREF_NAME from the app_name string resource on every call, then creates the
     * instance only the first time.
     */
    public static Config_Var getInstance(Context context)
    {
        PREF_NAME=context.getString(R.string.app_name);
        if (instance == null)
        {
            instance = new Config_Var();
        }
        return instance;
    }

    /**
     * Returns true only when an active network exists and reports itself connected, and false when
     * there is no active network at all.
     */
    public static Boolean CheckNet(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
        if (activeNetworkInfo != null
                && activeNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }


}

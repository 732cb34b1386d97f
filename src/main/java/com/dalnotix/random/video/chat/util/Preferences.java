/*
 * Stores and reads one user's profile fields, login flag, permission-screen code, like and heart
 * counts, computed age, call-screen flag and a free-text note, all in the app's default
 * SharedPreferences file. Each field has a static getter and setter pair that share one key
 * constant. Every getter fetches the shared preferences afresh and returns a fixed default when
 * the key is absent. Every setter writes one key through an editor and calls apply(), so values
 * persist across launches without any instance or setup call.
 */
package com.dalnotix.random.video.chat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {


    /**
     * These strings are the on-disk key names, so renaming one leaves its stored value unreadable
     * under the new key and the getter falls back to its default.
     */
    private static String KEY_USER_NAME = "key-user-name";
    private static String KEY_IMAGE_URL = "key-image-url";
    private static String KEY_GENDER = "key-gender";
    private static String KEY_BIRTHDAY = "key-birthday";
    private static String KEY_IS_LOGIN = "key-is-login";
    private static final String KEY__PERMISSION = "key-permission";
    private static String KEY_TOTAL_LIKES = "key-likes";
    private static String KEY_TOTAL_HEARTS = "key-hearts";
    private static String KEY_CALCULATED_AGE = "key-calculated-age";
    private static String KEY_CALL_ATTENTION = "key-call-attention";
    private static String KEY_SAY_SOMETHING = "key-say-something";

    /**
     * Returns an empty string, not null, when no name has been saved, so callers can test with
     * isEmpty().
     */
    public static String getUserName(Context context) {
        SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        return prefrence.getString(KEY_USER_NAME, "");
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a getter
     * called straight after in the same process already sees the new name.
     */
    public static void setUserName(Context context, String name) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefEditor.putString(KEY_USER_NAME, name);
        prefEditor.apply();
    }

    public static String getImageUrl(Context context) {
        SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        return prefrence.getString(KEY_IMAGE_URL, "");
    }

    public static void setImageUrl(Context context, String imageUrl) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefEditor.putString(KEY_IMAGE_URL, imageUrl);
        prefEditor.apply();
    }

    public static String getGender(Context context) {
        SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        return prefrence.getString(KEY_GENDER, "");
    }

    public static void setGender(Context context, String gender) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefEditor.putString(KEY_GENDER, gender);
        prefEditor.apply();
    }

    /**
     * Returns false until setIsLogin has stored true, so a fresh install reads as logged out.
     */
    public static boolean getIsLogin(Context context) {
        SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        return prefrence.getBoolean(KEY_IS_LOGIN, false);
    }

    public static void setIsLogin(Context context, boolean IsLogin) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefEditor.putBoolean(KEY_IS_LOGIN, IsLogin);
        prefEditor.apply();
    }

    public static String getBirthday(Context context) {
        SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        return prefrence.getString(KEY_BIRTHDAY, "");
    }

    public static void setBirthday(Context context, String birthday) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefEditor.putString(KEY_BIRTHDAY, birthday);
        prefEditor.apply();
    }

    /**
     * Unlike the other string fields, this one defaults to "1" rather than an empty string when
     * nothing has been stored.
     */
    public static String getPermissionScreenValue(Context context) {
        SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        return prefrence.getString(KEY__PERMISSION, "1");
    }

    public static void setPermissionScreenValue(Context context, String code) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefEditor.putString(KEY__PERMISSION, code);
        prefEditor.apply();
    }

    /**
     * Counts are kept as strings with default "0", so callers parse them to numbers and store them
     * back as text; getString on this key would fail if it ever held a non-string value.
     */
    public static String getTotalLikes(Context context) {
        SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        return prefrence.getString(KEY_TOTAL_LIKES, "0");
    }

    public static void setTotalLikes(Context context, String totalLike) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefEditor.putString(KEY_TOTAL_LIKES, totalLike);
        prefEditor.apply();
    }

    public static String getTotalHearts(Context context) {
        SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        return prefrence.getString(KEY_TOTAL_HEARTS, "0");
    }

    public static void setTotalHearts(Context context, String hearts) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefEditor.putString(KEY_TOTAL_HEARTS, hearts);
        prefEditor.apply();
    }

    public static String getKeyCalculatedAge(Context context) {
        SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        return prefrence.getString(KEY_CALCULATED_AGE, "");
    }

    public static void setKeyCalculatedAge(Context context, String age) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefEditor.putString(KEY_CALCULATED_AGE, age);
        prefEditor.apply();
    }

    /**
     * Reads the key-call-attention flag, which defaults to false when unset.
     */
    public static boolean getShowCallScreenDialog(Context context) {
        SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        return prefrence.getBoolean(KEY_CALL_ATTENTION, false);
    }

    public static void setShowCallScreenDialog(Context context, boolean dialog) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefEditor.putBoolean(KEY_CALL_ATTENTION, dialog);
        prefEditor.apply();
    }

    public static String getSyaSomething(Context context) {
        SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        return prefrence.getString(KEY_SAY_SOMETHING, "");
    }

    public static void setSyaSomething(Context context, String values) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        prefEditor.putString(KEY_SAY_SOMETHING, values);
        prefEditor.apply();
    }

}

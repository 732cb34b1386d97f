/*
 * Runs at process start to set up ads and push messaging, then starts two network lookups whose
 * results go into static fields that other classes read. onCreate stores the instance and context,
 * then starts serverRequest, which fills the socket, server and media fields, and callapi, which
 * fills Config_Var. The config load falls through up to three endpoints in order: callapi, then
 * callapi_alt when that fails, then call_api_backup. The first two carry the payload as reversed
 * hex text in an "id" field; the last returns plain JSON. All requests share one lazily built
 * Volley queue, whose callbacks run on the main thread.
 */
package com.dalnotix.random.video.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSettings;
import com.dalnotix.random.video.chat.ui.Activity_Dashboard;
import com.dalnotix.random.video.chat.utils.Config_Var;
import com.onesignal.OneSignal;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends MultiDexApplication {

    public static final String TAG = "MyApplication";
    /**
     * Set by serverRequest from "serverurl"; it stays null until that response arrives.
     */
    public static String serverID;
    public static String socketId;
    private static MyApplication mInstance;
    /**
     * True once one pass of serverRequest has read all three keys; set false when that request
     * fails.
     */
    public static boolean serverIsReady;
    public static String mediaUrl;
    /**
     * Holds only the firstRun flag read by getFirstRun and cleared by setRunned.
     */
    SharedPreferences mPrefs;
    public static int errorcount;
    public static boolean isliveworking;
    private RequestQueue mRequestQueue;
    public static String username;
    /**
     * The application context, kept statically so code without an activity can reach it.
     */
    public static Context context;
    public static boolean islivedataloaded;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before serverRequest runs, because it queues its request through
        // getInstance().
        mInstance = this;
        Context ctx = getApplicationContext();
        context = ctx;
        mPrefs = ctx.getSharedPreferences("myAppPrefs3", Context.MODE_PRIVATE);
        isliveworking = true;
        errorcount = 0;

        // initialize the Audience Network SDK
        AudienceNetworkInitializeHelper.initialize(ctx);
        // Unlike the test device in AudienceNetworkInitializeHelper, this one is added in every
        // build type, not only debug.
        AdSettings.addTestDevice("c623592e-e538-4ec6-8b98-41a29e9020f1");


        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.os_id));

        // Both lookups are asynchronous and independent, so either may finish first.
        serverRequest();
        callapi();

    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Lazily creates one shared queue, which callapi and callapi_alt also use.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Tagging lets every request queued here be cancelled together with cancelAll(TAG);
        // callapi and callapi_alt add to the queue directly and get no tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public boolean getFirstRun() {
        // Defaults to true, so a fresh install counts as a first run until setRunned is called.
        return mPrefs.getBoolean("firstRun", true);
    }

    public void setRunned() {
        final SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean("firstRun", false);
        // commit writes synchronously, so the flag is stored before this method returns.
        mEditor.commit();
    }

    public void callapi() {
        RequestQueue requestQueue = getRequestQueue();
        // An empty object is posted as the body; the endpoint needs no parameters.
        JSONObject mainobj = new JSONObject();
        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, Config_Var.app_config, mainobj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONObject jsonObject1 = new JSONObject(response.toString());
                            String responsearray = jsonObject1.optString("id");

                            // Reverse, trim, reverse, trim, reverse leaves the trimmed id
                            // reversed: " ab12 " becomes "21ba".
                            StringBuffer sb1 = new StringBuffer(responsearray);
                            sb1.reverse();
                            StringBuffer sb2 = new StringBuffer(sb1.toString().trim());
                            sb2.reverse();
                            StringBuffer anotherReverse = new StringBuffer(sb2.toString().trim());
                            anotherReverse.reverse();
                            String keystr = anotherReverse.toString();
                            // The reversed text is hex-decoded, and the bytes are read back as a
                            // JSON string in the platform charset.
                            byte[] encryptstr = encrypt("PLACEHOLDER_KEY",keystr);
                            String ve = new String(encryptstr);

                            JSONObject responseobj = new JSONObject(ve);

                            // Fields are assigned one by one, so if a later getString throws, the
                            // earlier ones keep their new values until a fallback overwrites them.
                            Config_Var.user = responseobj.getString("user");
                            Config_Var.pass = responseobj.getString("pass");
                            Config_Var.wsUrl = responseobj.getString("wsRoom");
                            Config_Var.turn = responseobj.getString("turn");

                            Config_Var.intad = responseobj.getString("intad");
                            Config_Var.bannerad = responseobj.getString("bannerad");
                            Config_Var.interstitialad = responseobj.getString("interstitialad");
                            Config_Var.rewardvideoad = responseobj.getString("rewordvideoad");

                            Config_Var.limit = responseobj.getInt("limit");
                            Config_Var.percent = responseobj.getInt("percent");
                            Config_Var.video_call = responseobj.getBoolean("video_call");

                            Config_Var.appurl = responseobj.getString("appurl");
                            Config_Var.mediaurl = responseobj.getString("mediaurl");

                        } catch (JSONException e) {
                            Log.i("1212", "145");
                            // A response whose decoded text is not valid JSON, or lacks a key,
                            // falls through to the second endpoint, just like a network error.
                            callapi_alt();
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("1212", "151");
                        callapi_alt();
                        error.printStackTrace();

                    }
                });

        // A 30-second timeout with one retry and backoff multiplier 1, so the retry also waits 30
        // seconds; a dead endpoint can take about a minute before the fallback runs.
        jsonobj.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1f));
        // Clears the cache of the whole shared queue, not only entries for this URL.
        requestQueue.getCache().clear();
        requestQueue.add(jsonobj);

    }

    /**
     * Same decoding as callapi against a second endpoint, except that the media URL comes from one
     * of two keys and failures go to call_api_backup.
     */
    public void callapi_alt() {
        Log.i("1212", "114");
        RequestQueue requestQueue = getRequestQueue();
        JSONObject mainobj = new JSONObject();
        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, Config_Var.app_config_alt, mainobj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONObject jsonObject1 = new JSONObject(response.toString());
                            String responsearray = jsonObject1.optString("id");

                            StringBuffer sb1 = new StringBuffer(responsearray);
                            sb1.reverse();
                            StringBuffer sb2 = new StringBuffer(sb1.toString().trim());
                            sb2.reverse();
                            StringBuffer anotherReverse = new StringBuffer(sb2.toString().trim());
                            anotherReverse.reverse();
                            String keystr = anotherReverse.toString();
                            byte[] encryptstr = encrypt("PLACEHOLDER_KEY",keystr);
                            String ve = new String(encryptstr);

                            JSONObject responseobj = new JSONObject(ve);
                            Config_Var.user = responseobj.getString("user");
                            Config_Var.pass = responseobj.getString("pass");
                            Config_Var.wsUrl = responseobj.getString("wsRoom");
                            Config_Var.turn = responseobj.getString("turn");
                            Config_Var.intad = responseobj.getString("intad");
                            Config_Var.bannerad = responseobj.getString("bannerad");
                            Config_Var.interstitialad = responseobj.getString("interstitialad");
                            Config_Var.rewardvideoad = responseobj.getString("rewordvideoad");

                            Config_Var.limit = responseobj.getInt("limit");
                            Config_Var.percent = responseobj.getInt("percent");
                            Config_Var.video_call = responseobj.getBoolean("video_call");

                            Config_Var.appurl = responseobj.getString("appurl");

                            // Config_Var.which chooses "video_url" when true and "video_url1" when
                            // false; the "mediaurl" key used by callapi is not read here.
                            if (Config_Var.which) {
                                Config_Var.mediaurl = responseobj.getString("video_url");
                            } else {
                                Config_Var.mediaurl = responseobj.getString("video_url1");
                            }

                        } catch (JSONException e) {
                            Log.i("1212", "143");
                            e.printStackTrace();
                            call_api_backup();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("1212", "144");
                        call_api_backup();
                        error.printStackTrace();

                    }
                });

        jsonobj.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1f));
        requestQueue.getCache().clear();
        requestQueue.add(jsonobj);

    }

    public void call_api_backup() {
        // With no method and no body, this constructor sends a GET, and the response is used as
        // plain JSON with no hex step.
        JsonObjectRequest request = new JsonObjectRequest(Config_Var.app_config_backup, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    Config_Var.user = response.getString("user");
                    Config_Var.pass = response.getString("pass");
                    Config_Var.wsUrl = response.getString("wsRoom");
                    Config_Var.turn = response.getString("turn");
                    Config_Var.intad = response.getString("intad");
                    Config_Var.bannerad = response.getString("bannerad");
                    Config_Var.interstitialad = response.getString("interstitialad");
                    Config_Var.rewardvideoad = response.getString("rewordvideoad");

                    Config_Var.limit = response.getInt("limit");
                    Config_Var.percent = response.getInt("percent");
                    Config_Var.video_call = response.getBoolean("video_call");

                    // This path sets neither appurl nor a decoded payload; mediaurl comes from
                    // "video_url" regardless of Config_Var.which.
                    Config_Var.mediaurl = response.getString("video_url");
                    Log.i("121211", String.valueOf(Config_Var.limit));
                    Log.i("121212", Config_Var.mediaurl);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("1212", "178");
                error.printStackTrace();

            }
        });
        getInstance().addToRequestQueue(request);
    }

    private void serverRequest() {

        JsonObjectRequest request = new JsonObjectRequest(getString(R.string.holaurl),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.i("2011", "dfdf" + jsonObject);
                        // The loop runs once per top-level key but reads the same three keys each
                        // time; a missing key throws before serverIsReady is set, so that pass
                        // leaves the flag unchanged.
                        for (int i = 0; i < jsonObject.length(); i++) {
                            try {

                                socketId = jsonObject.getString("socketid");
                                serverID = jsonObject.getString("serverurl");
                                mediaUrl = jsonObject.getString("ghunturid");
                                Log.i("2011", "onResponse  " + serverID + "  k  " + socketId + "  g  " + mediaUrl);
                                serverIsReady = true;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("2011", "onErrorResponse");
                error.printStackTrace();
                serverIsReady = false;
                // The dialog needs an activity window, so it is skipped when the dashboard does
                // not exist yet.
                if (Activity_Dashboard.activity != null) {
                    ServerErrorMsg();
                }
            }
        });

        getInstance().addToRequestQueue(request);
    }

    /**
     * Shown on the home screen, Activity_Dashboard.activity, when the server lookup fails. OK
     * recreates it; Later finishes it together with the activities below it that share its
     * affinity.
     */
    public void ServerErrorMsg() {
        // Callers must ensure Activity_Dashboard.activity is non-null; this method does not check
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Dashboard.activity);
        builder.setTitle("Error");
        builder.setMessage("Unable to Connect to Server, try again?");

        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Recreating the dashboard does not resend serverRequest, which only runs from
                // onCreate.
                Activity_Dashboard.activity.recreate();
            }
        });

        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity_Dashboard.activity.finishAffinity();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // Decodes a hex string into bytes; the key argument is not used.
    public byte[] encrypt(String key, String keystr) {

        int len = keystr.length();
        // Two hex characters make one byte, e.g. "7b" gives 7 << 4 plus 11, which is 123.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // An odd-length string makes charAt(i+1) throw StringIndexOutOfBoundsException, and a
            // non-hex character gives Character.digit of -1, producing a wrong byte without any
            // exception.
            data[i / 2] = (byte) ((Character.digit(keystr.charAt(i), 16) << 4)
                    + Character.digit(keystr.charAt(i+1), 16));
        }
        return data;
    }

    int randomnumber;
    public int randomnumber() {
        Random random = new Random();
        // nextInt(44) returns 0 to 43 inclusive; the value is also stored in the field for later
        // reads.
        randomnumber = random.nextInt(44);
        return randomnumber;
    }
}

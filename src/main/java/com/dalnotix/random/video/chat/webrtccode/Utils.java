package com.dalnotix.random.video.chat.webrtccode;

import android.os.Handler;
import android.os.Looper;

import com.dalnotix.random.video.chat.MyApplication;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit access to the ICE API, whose base URL is the server lookup's serverurl
 * (MyApplication.serverID).
 */
public class Utils {

    private static Utils instance;

    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /** Built per call, so it follows the latest server lookup. Callbacks run on the main thread. */
    public IceApi getRetrofitInstance() {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(MyApplication.serverID)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build()
                .create(IceApi.class);
    }

    public interface IceApi {
        /** A room for this device and the ICE servers to reach its partner with. */
        @GET("getIceCandidates")
        Call<TurnServerCall> getIceCandidates(@Query("mode") String mode, @Query("deviceId") String deviceId);
    }
}

package com.milalio.retrofitmodule;

import com.milalio.MilaLio;
import com.milalio.R;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit (Gson) client over Retrointerface. Its base URL is the app's base_url string
 * resource, so it is built on first use, after MilaLio has started. Answers come back on the main
 * thread, as Retrofit's Android platform delivers them on a device.
 */
public class RetrofitClient {
    public static final RetrofitClient instance = new RetrofitClient();
    private final Retrointerface api;

    private RetrofitClient() {
        api = new Retrofit.Builder()
                .baseUrl(MilaLio.Companion.getInstance().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(Retrointerface.class);
    }

    public static RetrofitClient getInstance() {
        return instance;
    }

    public Retrointerface getApi() {
        return api;
    }
}

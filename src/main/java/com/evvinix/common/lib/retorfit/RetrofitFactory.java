/*
 * Builds the main API service as a synchronized singleton. getInstance reads the base URL each
 * time and builds a new Retrofit and ApiService when the URL differs from the one in use.
 * getApiService goes through getInstance, so it always returns the service for the current URL.
 * The other instance methods build request pieces: the common JSON params and a JSON request body.
 */
package com.evvinix.common.lib.retorfit;

import android.content.Context;

import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.BaseBean;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.utils.DeviceIdUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's API service. The base URL is a setting: the system property
 * {@value #BASE_URL_PROPERTY} if set, else the string resource api_base_url (this machine).
 * A change of the setting is picked up by the next getInstance().
 */
public class RetrofitFactory {
    public static final String BASE_URL_PROPERTY = "magic.api.url";
    /**
     * Request bodies are sent as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Reassigned by every new instance. Read it through getApiService to get the service for the
     * current URL.
     */
    public static ApiService apiService;
    private static RetrofitFactory instance;

    public final String baseUrl;

    private RetrofitFactory(String baseUrl) {
        this.baseUrl = baseUrl;
        apiService = build(baseUrl).create(ApiService.class);
    }

    /** The API base URL from the setting, always ending with '/'. */
    public static String baseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            // Needs MyApp.instance to be set, so this must not run before the application object
            // exists.
            url = MyApp.instance.getString(R.string.api_base_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Each call makes a new OkHttpClient: 10 s to connect and 20 s to read. Answers are parsed
     * with Gson, and calls are returned as RxJava 2 Observables.
     */
    static Retrofit build(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitFactory getInstance() {
        String url = baseUrl();
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new RetrofitFactory(url);
        }
        return instance;
    }

    public static ApiService getApiService() {
        getInstance();
        return apiService;
    }

    /** The params every request carries: the device id, app key and channel. */
    public JSONObject getCommonParams() {
        // A new object each call, so callers can add their own keys to it.
        JSONObject params = new JSONObject();
        Context context = MyApp.instance;
        try {
            params.put("uid", DeviceIdUtil.getDeviceId(context));
            params.put("appkey", context.getString(R.string.api_app_key));
            params.put("channel", context.getString(R.string.api_channel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public RequestBody toRequestBody(String json) {
        return RequestBody.create(json, JSON);
    }

    /**
     * Uses the apiService field as it is, without calling getInstance. It is the service from the
     * last instance that was built.
     */
    public Observable<BaseBean<TemplateBean>> getTemplates(String type, String keyword) {
        return apiService.getTemplates(type, keyword);
    }

    /** The AI face-swap templates: the same template list, under their own category type. */
    public Observable<BaseBean<TemplateBean>> getAiFaceTemplates(String type, String keyword) {
        // Sends the same request as getTemplates. Only the type passed in differs.
        return apiService.getTemplates(type, keyword);
    }
}

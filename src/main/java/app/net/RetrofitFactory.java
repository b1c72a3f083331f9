/*
 * Creates one lazily built CaptchaApi backed by Retrofit and OkHttp. getInstance builds it on
 * first use from buildHttpClient and buildRetrofit, then reuses it.
 */
package app.net;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

public class RetrofitFactory {
    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile CaptchaApi instance;

    public static CaptchaApi getInstance() {
        // The lock is taken only while the instance is unset, and the second check stops two
        // threads from both building one.
        if (instance == null) {
            synchronized (RetrofitFactory.class){
                if (instance==null){
                    instance=new RetrofitFactory().createCaptchaApi();
                }
            }
        }
        return instance;
    }

    private Retrofit buildRetrofit(OkHttpClient httpClient) {
        // The base URL is read from the captcha preferences once, when the singleton is built;
        // later changes to the stored value do not reach it.
        return new Retrofit.Builder().client(httpClient)
                .baseUrl(Utils.getApp().getSharedPreferences("captcha", Context.MODE_PRIVATE).getString("base_url", "https://mirror.anji-plus.com/captcha-api/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(JsonConverterFactory.create()).build();
    }

    private OkHttpClient buildHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies, including headers.
        logging.level(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient().newBuilder()
                .readTimeout(10, TimeUnit.SECONDS)// 设置读取超时时间
                .connectTimeout(10, TimeUnit.SECONDS)// 设置请求超时时间
                .writeTimeout(10, TimeUnit.SECONDS)// 设置写的超时时间
                .retryOnConnectionFailure(true)
                .addInterceptor(logging)
                .build();
    }

    public CaptchaApi createCaptchaApi() {
        // Each call builds a new client and Retrofit, so only getInstance shares one.
        return buildRetrofit(buildHttpClient()).create(CaptchaApi.class);
    }
}

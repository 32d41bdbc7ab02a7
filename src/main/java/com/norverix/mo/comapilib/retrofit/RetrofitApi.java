/*
 * Builds the Retrofit service that ApiServerManager uses for a single call. It combines lenient
 * Gson parsing, RxJava 2 call adapters, 60-second read and connect timeouts, an optional cookie
 * interceptor, and a base URL picked by server code through getApiServer. A new client and service
 * are made every time getServiceInterface runs.
 */
package com.norverix.mo.comapilib.retrofit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norverix.mo.comapilib.retrofit.interceptor.AddCookiesInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApi {

    public static final boolean RETROFIT_ENCRYPTION = false;

    /**
     * Both values are in seconds, which the TimeUnit.SECONDS calls below apply.
     */
    public static final long RETROFIT_READ_TIMEOUT = 60; // sec
    public static final long RETROFIT_CONNECT_TIMEOUT = 60; // sec

    public static ApiServerInterface getServiceInterface(final String pCookieDomain, final int pServerCodeFlag) {

        // Lenient parsing lets Gson accept loosely formed JSON instead of failing the call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.level(HttpLoggingInterceptor.Level.BODY);

        // TextUtils.isEmpty treats null as empty, so a null or empty domain adds no cookie
        // interceptor.
        if(TextUtils.isEmpty(pCookieDomain) == false) {
            clientBuilder.addInterceptor(new AddCookiesInterceptor(pCookieDomain));
        }

        clientBuilder.readTimeout(RETROFIT_READ_TIMEOUT, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(RETROFIT_CONNECT_TIMEOUT, TimeUnit.SECONDS);

        // Retrofit requires the base URL to end in '/', so values set through the system
        // properties must keep the trailing slash.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getApiServer(pServerCodeFlag))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))

                .client(clientBuilder.build());

        Retrofit retrofit = builder.build();



        return retrofit.create(ApiServerInterface.class);
    }

    /**
     * Base URLs can be set with the system properties API_SERVER_PROPERTY and IF_SERVER_PROPERTY,
     * e.g. to point a run at a local server.
     */
    public static final String API_SERVER_PROPERTY = "fashionmall.apiServer";
    public static final String IF_SERVER_PROPERTY = "fashionmall.ifServer";

    public static String getApiServer(int pSvrCodeFlag) {

        // Only IF_API_SERVER_CODE selects the IF server; 0 and any unknown flag fall through to
        // the main API server.
        switch (pSvrCodeFlag) {
            case ApiServerManager.IF_API_SERVER_CODE:
                return System.getProperty(IF_SERVER_PROPERTY, "https://if-api.example/");
            case ApiServerManager.API_SERVER_CODE:
            default:
                return System.getProperty(API_SERVER_PROPERTY, "https://api.example/");
        }
    }

}

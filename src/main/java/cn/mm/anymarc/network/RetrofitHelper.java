/*
 * Builds the shared OkHttp client and the Retrofit proxy for AnyMarcApi, and keeps both in static
 * fields. getInstance creates the helper on first call, and its constructor runs init. init calls
 * initOkHttp to build the client, then builds Retrofit on URL with the Gson converter and RxJava
 * adapter. The token interceptor reads App.getToken on every request, so a token set later is used
 * without rebuilding anything.
 */
package cn.mm.anymarc.network;

import cn.mm.anymarc.App;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    /**
     * The system property anymarc.url points the app at another server, such as a stand-in on
     * this machine.
     */
    public static final String URL = System.getProperty("anymarc.url", "https://mp.service.example/publicApp/");

    /**
     * Date fields are read and written as text in this pattern rather than as numbers; init hands
     * this instance to the Retrofit converter.
     */
    public static Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    public RetrofitHelper() {
        init();
    }

    /**
     * Filled by getInstance; each new RetrofitHelper also replaces the static httpClient and
     * anyMarcApi.
     */
    public static RetrofitHelper instance = null;

    public static OkHttpClient httpClient = null;

    public static AnyMarcApi anyMarcApi = null;

    public static OkHttpClient.Builder getBasicBuilder(boolean isCacheEnable,
            boolean isSslSocketFactory) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added before any interceptor a caller adds to the returned builder, so
        // RequestInterceptor sees the request first.
        builder.addInterceptor(new RequestInterceptor());
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(100, TimeUnit.SECONDS);
        builder.writeTimeout(100, TimeUnit.SECONDS);
        //内部已经帮我们实现了失败时重试的机制
        builder.retryOnConnectionFailure(true);

        // If building the factory throws, the error is only printed and the builder keeps OkHttp's
        // default socket factory.
        if (isSslSocketFactory) {
            try {
                builder.sslSocketFactory(getSSLSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return builder;
    }

    public static class DateSerializer implements JsonSerializer<Date> {

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                JsonSerializationContext context) {
            // Writes the date as epoch milliseconds, so a Date of 1000 ms becomes the JSON number
            // 1000.
            return new JsonPrimitive(src.getTime());
        }

    }

    public static class DateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            // Expects a numeric JSON primitive; a JSON object or array fails in
            // getAsJsonPrimitive, and non-numeric text fails in getAsLong.
            return new Date(json.getAsJsonPrimitive().getAsLong());
        }

    }

    public static RetrofitHelper getInstance() {
        if (instance == null) {
            instance =  new RetrofitHelper();
        }
        return instance;
    }

    // TLS socket factory backed by the platform's default trust store
    public static SSLSocketFactory getSSLSocketFactory() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered.
        ctx.init(null, tmf.getTrustManagers(), new SecureRandom());
        return ctx.getSocketFactory();
    }

    private void init() {
        Logger.d("网络服务初始化");
        // Must run first, because the Retrofit builder below reads httpClient.
        initOkHttp();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        anyMarcApi = retrofit.create(AnyMarcApi.class);
    }

    public static void initOkHttp() {
        // Passing false skips the custom socket factory.
        OkHttpClient.Builder builder = getBasicBuilder(false, false);
        builder.addInterceptor((Interceptor.Chain chain) -> {
            Request original = chain.request();
            Request.Builder tokenBuilder = original.newBuilder();

            // With no token, the request goes out unchanged; with one, the token is sent both as a
            // "token" query parameter and as a "token" header.
            if (null != App.getToken()) {
                // 给 URL 添加 Token
                HttpUrl newUrl = original.url()
                        .newBuilder()
                        .addQueryParameter("token", App.getToken())
                        .build();
                tokenBuilder.url(newUrl);

                // 在 header 添加 Token
                tokenBuilder.addHeader("token", App.getToken());
            }

            return chain.proceed(tokenBuilder.build());
        });
        // Calling this alone replaces the client, but a Retrofit instance already built keeps the
        // old one.
        httpClient = builder.build();
    }

    /**
     * Returns the static proxy, which is null until a RetrofitHelper has been constructed.
     */
    public AnyMarcApi getAnyMarcApi() {
        return anyMarcApi;
    }
}

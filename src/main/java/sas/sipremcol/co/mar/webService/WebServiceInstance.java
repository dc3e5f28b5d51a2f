package sas.sipremcol.co.mar.webService;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import sas.sipremcol.co.mar.utils.Constantes;

import timber.log.Timber;

/**
 * Builds the SipremWebService clients. All of them share one OkHttpClient (its connection pool
 * and threads); each adds a logging interceptor under its own tag.
 */
public class WebServiceInstance {

    private static final String TAG = "WebServiceInstance";

    private static OkHttpClient clienteBase;

    /**
     * Client for the company's server, Constantes.getBaseUrl(). The tag names the caller in the
     * log; an empty tag logs under this class's name.
     */
    public static SipremWebService getWebService(String tag) {
        return getCustomWebService(tag, Constantes.getBaseUrl());
    }

    /**
     * Client for another server, e.g. Constantes.getBaseUrlVehicles(). baseUrl must end with "/".
     */
    public static SipremWebService getCustomWebService(String tag, String baseUrl) {
        final String tagLog = tag == null || tag.isEmpty() ? TAG : tag;
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Timber.tag(tagLog).v(message));
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = getClienteBase().newBuilder()
                .addInterceptor(getAuthorizationInterceptor())
                .addInterceptor(logging)
                .build();

        // Scalars goes first so that Call<String> gets the body as it came. The callbacks of
        // enqueue run on the main thread, as Retrofit does on a device, also where the platform
        // is not recognised as Android.
        Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(handler::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SipremWebService.class);
    }

    /**
     * Interceptor added to every request to the server, the Retrofit clients' and the OkHttp
     * uploads' alike. The server asks for no credential beyond the fields of each call (the
     * login goes in the form), so the request passes through unchanged.
     */
    public static Interceptor getAuthorizationInterceptor() {
        return chain -> chain.proceed(chain.request());
    }

    private static synchronized OkHttpClient getClienteBase() {
        if (clienteBase == null) {
            clienteBase = new OkHttpClient();
        }
        return clienteBase;
    }
}

package at.lorlerex.lpa_noventa.retrofit

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * Both base URLs end with "/", which Retrofit requires for the relative endpoint paths to resolve
 * below "API/".
 */
object ServiceGenerator {
    // Read at each use, so a run or test can point the app at the backend stand-in (stubs/backend)
    // by setting the system property "lpa.baseUrl" (e.g. "http://127.0.0.1:8089/API/").
    private val AUTH_URL get() = System.getProperty("lpa.baseUrl", "https://backend.example/API/")
    private val API_URL get() = System.getProperty("lpa.baseUrl", "https://backend.example/API/")

    @JvmStatic
    fun <S> createAuthService(
        serviceClass: Class<S>, context: Context
    ): S {
        // Passes false, so no client is set and Retrofit builds its own default OkHttpClient.
        return getAuthRetrofit(context, false).create(serviceClass)
    }

    @JvmStatic
    fun <S> createApiService(
        serviceClass: Class<S>, context: Context
    ): S {
        return getApiRetrofit(context, false).create(serviceClass)
    }


    private fun getApiRetrofit(context: Context, forceInsecure: Boolean = false): Retrofit {
        val builder = Retrofit.Builder().baseUrl(API_URL)
        if (forceInsecure) {
            builder.client(getUnsafeOkHttpClient(context))
        }
        // The Jackson converter handles the request and response bodies as JSON.
        return builder.addConverterFactory(JacksonConverterFactory.create()).build()
    }

    private fun getAuthRetrofit(context: Context, forceInsecure: Boolean = false): Retrofit {
        // Callbacks of enqueued calls run on the main thread, as Retrofit does on Android; Retrofit
        // only detects Android on Dalvik, so under Robolectric they would run on OkHttp's thread.
        val builder = Retrofit.Builder().baseUrl(AUTH_URL)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        if (forceInsecure) {
            builder.client(getUnsafeOkHttpClient(context))
        }
        return builder.addConverterFactory(JacksonConverterFactory.create()).build()
    }

    // Client with its own SSL context, validated against the platform's default trust store
    private fun getUnsafeOkHttpClient(context: Context): OkHttpClient {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            val builder = OkHttpClient.Builder()
            // Assumes the first trust manager from the default factory is an X509TrustManager;
            // otherwise the cast throws, and the exception is rethrown wrapped.
            builder.sslSocketFactory(sslSocketFactory, (trustManagers[0] as X509TrustManager))
            return builder.build()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}

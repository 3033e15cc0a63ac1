/*
 * Loads the server Config on a worker thread and shows a cached copy first. onStartLoading
 * delivers any cached config, then forceLoad runs loadInBackground. Every result passes through
 * deliverResult, which writes non-null configs back to the cache. errorStatus records how the last
 * load ended.
 */
package at.lorlerex.lpa_noventa.loaders

import android.content.Context

import androidx.loader.content.AsyncTaskLoader

import at.lorlerex.lpa_noventa.helper.AuthenticationHelper
import at.lorlerex.lpa_noventa.helper.FileHelper
import at.lorlerex.lpa_noventa.models.Config
import at.lorlerex.lpa_noventa.retrofit.LPANoventaService
import at.lorlerex.lpa_noventa.retrofit.ServiceGenerator

import java.io.File
import java.io.IOException

import timber.log.Timber

class ConfigLoader(context: Context, private val cacheDirectory: File) : AsyncTaskLoader<Config?>(context) {

    /**
     * The config read from cache at start. deliverResult checks it to decide whether a null result
     * reaches the listener.
     */
    private var cachedConfig: Config? = null

    companion object {
        /**
         * HTTP status codes that errorStatus can take when the server rejects the request.
         */
        const val STATUS_CODE_LICENSE_EXPIRED = 423
        const val STATUS_CODE_NO_WORKPLACE_CONNECTED = 500

        /**
         * Both are negative, so they never clash with an HTTP status code stored in errorStatus.
         */
        const val NO_CONFIG = -2
        const val NO_ERROR = -1

        private const val LOG_TAG = "configLoader"
    }

    /**
     * Read this after a null result to learn the cause. It is 0 until a load ends, and an
     * IOException leaves the previous value unchanged.
     */
    var errorStatus = 0
        private set

    override fun onStartLoading() {

        cachedConfig = FileHelper.getConfigFromCache(cacheDirectory)

        if(cachedConfig != null)
            deliverResult(cachedConfig)

        forceLoad()
    }

    override fun loadInBackground(): Config? {

        val apiService: LPANoventaService = ServiceGenerator.createApiService(
                LPANoventaService::class.java, context
        )

        // Without a stored token no request is made, and the result is null with NO_CONFIG.
        val token = AuthenticationHelper.getToken(context)
            ?: run {
                errorStatus = NO_CONFIG
                return null
            }

        val callConfig = apiService.getConfig(token)

        try {
            val response = callConfig.execute()

            return if(response.isSuccessful) {
                errorStatus = NO_ERROR
                AuthenticationHelper.updateLastOnlineTime(context)
                response.body()
            } else {
                // For example, an expired license gives 423 here, matching
                // STATUS_CODE_LICENSE_EXPIRED.
                errorStatus = response.code()
                null
            }

        } catch(e: IOException) {
            Timber.tag(LOG_TAG).e(e, "Could not load config!")
        }

        return null
    }

    override fun deliverResult(data: Config?) {

        // A new config replaces the cache. A null result is delivered only when no cached config
        // was shown, so a failed refresh keeps the cached config on screen.
        if(data != null) {
            FileHelper.saveConfigToCache(cacheDirectory, data)
            super.deliverResult(data)
        } else if(cachedConfig == null) {
            super.deliverResult(null)
        }
    }

}

/*
 * Fetches the current Production for one workplace on a worker thread, with no cache. Every start
 * forces a new request. errorStatus follows the same scheme as the config loader.
 */
package at.lorlerex.lpa_noventa.loaders

import android.content.Context

import androidx.loader.content.AsyncTaskLoader

import at.lorlerex.lpa_noventa.helper.AuthenticationHelper
import at.lorlerex.lpa_noventa.models.Production
import at.lorlerex.lpa_noventa.retrofit.LPANoventaService
import at.lorlerex.lpa_noventa.retrofit.ServiceGenerator

import java.io.IOException

import timber.log.Timber

class ProductionLoader(context: Context, private val workplaceId: Long?) : AsyncTaskLoader<Production?>(context) {

    companion object {
        const val KEY_WORKPLACE = "KEY_WORKPLACE"

        const val NO_PRODUCTION = -2
        const val NO_ERROR = -1
    }

    /**
     * Stays 0 until a load ends; after that it is NO_PRODUCTION, NO_ERROR or the HTTP status code
     * of a failed response.
     */
    var errorStatus = 0
        private set

    override fun onStartLoading() {
        forceLoad()
    }

    override fun loadInBackground(): Production? {

        val apiService: LPANoventaService = ServiceGenerator.createApiService(
                LPANoventaService::class.java, context
        )

        val token = AuthenticationHelper.getToken(context)

        // A missing token or workplace id ends the load before any request, with NO_PRODUCTION.
        if(token == null || workplaceId == null) {
            errorStatus = NO_PRODUCTION
            return null
        }

        val callProduction = apiService.getProduction(workplaceId, token)

        try {
            val response = callProduction.execute()

            return if(response.isSuccessful) {
                errorStatus = NO_ERROR
                response.body()
            } else {
                errorStatus = response.code()
                null
            }

        } catch(e: IOException) {
            Timber.e(e)
        }

        return null
    }
}

/*
 * Production update handler that first serializes each production to the cache's production file
 * and then forwards it to the wrapped handler. A failed save is logged and the update is still
 * forwarded.
 */
package at.lorlerex.lpa_noventa.helper

import at.lorlerex.lpa_noventa.interfaces.IProductionUpdateHandler
import at.lorlerex.lpa_noventa.models.Production
import java.io.File

class CacheUpdateHandler(
	private val cacheDirectory: File,
	private val productionUpdateHandler: IProductionUpdateHandler
) : IProductionUpdateHandler {

	override fun onUpdate(production: Production) {
		// save to disk
		FileHelper.saveProductionToCache(cacheDirectory, production)
		productionUpdateHandler.onUpdate(production)
	}
}

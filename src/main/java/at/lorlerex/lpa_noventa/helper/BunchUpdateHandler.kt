package at.lorlerex.lpa_noventa.helper

import android.os.Handler
import at.lorlerex.lpa_noventa.interfaces.IProductionUpdateHandler
import at.lorlerex.lpa_noventa.models.Production

private const val WAIT_TIME: Long = 3000

/**
 * Bunches all updates which were received in three seconds
 * And passes the last one to the [IProductionUpdateHandler]
 */
class BunchUpdateHandler(private val productionUpdateHandler: IProductionUpdateHandler) :
	IProductionUpdateHandler {

	/**
	 * Only the newest pending production is kept; the runnable reads it when it fires.
	 */
	private lateinit var production: Production
	private val updateRunnable = Runnable { productionUpdateHandler.onUpdate(production) }
	/**
	 * Bound to the looper of the constructing thread.
	 */
	private val handler = Handler()

	override fun onUpdate(production: Production) {
		// Every update cancels the pending delivery; an ended production is delivered at once
		// instead of after three seconds.
		handler.removeCallbacks(updateRunnable)
		if(production.hasEnded()){
			productionUpdateHandler.onUpdate(production)
		}else {
			this.production = production
			handler.postDelayed(updateRunnable, WAIT_TIME)
		}
	}

}

/*
 * Drives a ProductionLoader for CockpitActivity. When loading finishes and no production is
 * running, it switches to the main thread. There it installs the loaded production if there is
 * one, refreshes the UI for the server configuration and restarts production.
 */
package at.lorlerex.lpa_noventa

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import at.lorlerex.lpa_noventa.loaders.ProductionLoader
import at.lorlerex.lpa_noventa.models.Production

internal class ProductionLoaderCallbacks(private val activity: CockpitActivity) :
    LoaderManager.LoaderCallbacks<Production> {


    /**
     * Null args give the loader null; args without the key give 0 from getLong.
     */
    override fun onCreateLoader(id: Int, args: Bundle?) =
        ProductionLoader(activity, args?.getLong(ProductionLoader.KEY_WORKPLACE))

    override fun onLoaderReset(loader: Loader<Production>) {
    }

    override fun onLoadFinished(loader: Loader<Production>, savedProduction: Production?) {
        // A production already running is left as is, and the UI is not refreshed.
        if (activity.production.isRunning) return
        Handler(Looper.getMainLooper()).post {
            // A null result keeps the current production but still refreshes the UI and restarts
            // it.
            if (savedProduction != null)
                activity.production = savedProduction
            activity.updateUiFunctionalityAccordingServerConfiguration()
            activity.restartProduction()
        }
    }


}

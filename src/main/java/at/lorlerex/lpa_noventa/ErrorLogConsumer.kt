/*
 * Rx error consumer that logs each throwable through Timber at error priority, tagged
 * CockpitActivity.
 */
package at.lorlerex.lpa_noventa

import io.reactivex.functions.Consumer
import timber.log.Timber

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.tag("CockpitActivity").e(error)
    }
}

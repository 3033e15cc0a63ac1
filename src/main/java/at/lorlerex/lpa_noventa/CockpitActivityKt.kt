package at.lorlerex.lpa_noventa

import at.lorlerex.lpa_noventa.models.Production

/**
 * 5 * 60 * 1000 = 300000 ms, which is five minutes.
 */
private const val AUTO_UPDATE_INTERVAL = 5 * 60 * 1000
private const val ARG_PRODUCTION = "ARG_PRODUCTION"
private const val ARG_NEXT_PRODUCT = "ARG_NEXT_PRODUCT"
private const val ARG_CORRUPT_FILE = "ARG_CORRUPT_FILE"
private const val LORLEREX_MAIL = "info@vendor.example"
private const val MAILTO_SCHEME = "mailto"
/**
 * Worker count ranges from 1 to 20 and starts at 1.
 */
private const val DEFAULT_WORKER_COUNT = 1
private const val MIN_WORKER_COUNT = 1
private const val MAX_WORKER_COUNT = 20

/**
 * A null production counts as not running.
 */
internal val Production?.isRunning get() = this != null && !hasEnded()
internal fun Production.endInterruptedDisfunction() {
    if (isInterruptedByDisfunction) endDisfunction()
}

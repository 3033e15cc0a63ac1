/*
 * Gives views the current production, possibly null, and a warning hook.
 */
package at.lorlerex.lpa_noventa.views

import at.lorlerex.lpa_noventa.models.Production

interface OnProductionRequestListener {
    fun onProductionRequested(): Production?

    fun onShowNotEnoughAreWorkingWarning()

}

/*
 * Callback interface; implementers receive a Production through onUpdate.
 */
package at.lorlerex.lpa_noventa.interfaces

import at.lorlerex.lpa_noventa.models.Production

interface IProductionUpdateHandler {

    fun onUpdate(production: Production)

}

package at.lorlerex.lpa_noventa.interfaces

import at.lorlerex.lpa_noventa.models.Production

interface IProductionUpdateHandler {

    /**
     * The production may be null, so implementations must handle that case.
     */
    fun onUpdate(production: Production?)

}

/*
 * Starts a disfunction on a Production. When at most one worker is counted, it sends a new copy of
 * the type with only name and id carried over and interrupt set.
 */
package at.lorlerex.lpa_noventa.extensions

import at.lorlerex.lpa_noventa.models.DisfunctionType
import at.lorlerex.lpa_noventa.models.Production

fun Production.startDisfunctionIfEnoughAreWorking(disfunctionType: DisfunctionType) {
    // A missing current status counts as zero workers, so both 0 and 1 take the interrupting
    // branch.
    if ((this.currentStatus?.currentWorkerCount ?: 0) <= 1) {
        val interruptedDisfunctionType = DisfunctionType()
        interruptedDisfunctionType.name = disfunctionType.name
        interruptedDisfunctionType.id = disfunctionType.id
        interruptedDisfunctionType.interrupt = true
        startDisfunction(interruptedDisfunctionType)
    } else {
        startDisfunction(disfunctionType)
    }
}

/*
 * Wraps dismissing the given dialog as a no-argument function.
 */
package at.lorlerex.lpa_noventa

import androidx.appcompat.app.AlertDialog

internal class DismissDialogAction(private val dialog: AlertDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}

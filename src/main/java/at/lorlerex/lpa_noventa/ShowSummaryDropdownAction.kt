/*
 * No-argument action with an empty body; invoking it has no effect.
 */
package at.lorlerex.lpa_noventa

internal object ShowSummaryDropdownAction : () -> Unit { override fun invoke() { } }

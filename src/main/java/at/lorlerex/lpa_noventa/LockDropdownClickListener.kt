/*
 * Click listener with an empty body, so clicks on its view do nothing.
 */
package at.lorlerex.lpa_noventa

import android.view.View

object LockDropdownClickListener : View.OnClickListener { override fun onClick(p0: View?) { } }

/*
 * Exposes a ViewGroup's current children as a new list, in index order.
 */
package at.lorlerex.lpa_noventa.extensions

import android.view.View
import android.view.ViewGroup

public val ViewGroup.children: List<View>
	get() = (0 until childCount).map { getChildAt(it) }

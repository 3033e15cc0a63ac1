/*
 * View helpers that click only while the view is enabled, and hide or show the soft keyboard
 * through the window's insets controller.
 */
package at.lorlerex.lpa_noventa.extensions

import android.app.Activity
import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import timber.log.Timber

fun View.performSafeClick() {
	if(isEnabled){
		performClick()
	}
}

/**
 * The window defaults to the context's window when that context is an Activity. Otherwise it is
 * null, and the call only logs a warning and returns.
 */
fun View.hideKeyboard(window: Window? = (context as? Activity)?.window) {
	if (window == null) {
		Timber.w("Window was null, keyboard can't be hidden")
		return
	}
	val insetsController = WindowCompat.getInsetsController(window, this)
	insetsController?.hide(WindowInsetsCompat.Type.ime())
}

fun View.showKeyboard(window: Window? = (context as? Activity)?.window) {
	if (window == null) {
		Timber.w("Window was null, keyboard can't be hidden")
		return
	}
	val insetsController = WindowCompat.getInsetsController(window, this)
	insetsController?.show(WindowInsetsCompat.Type.ime())
}

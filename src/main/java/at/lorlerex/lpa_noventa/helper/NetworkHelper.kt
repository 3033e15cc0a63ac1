/*
 * Reports the kind of the active network connection as one of three integer codes, and whether any
 * of them is present, by reading ConnectivityManager's active network info.
 */
package at.lorlerex.lpa_noventa.helper

import android.content.Context
import android.net.ConnectivityManager

object NetworkHelper {

    const val NOT_CONNECTED = 0
    const val WIFI = 1
    const val MOBILE = 2

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        return getConnectivityStatus(context) != NOT_CONNECTED
    }

    @JvmStatic
    fun getConnectivityStatus(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // A missing active network and any type other than Wi-Fi or mobile both map to
        // NOT_CONNECTED, so isConnected returns false for them.
        return when (activeNetwork?.type) {
            ConnectivityManager.TYPE_WIFI -> WIFI
            ConnectivityManager.TYPE_MOBILE -> MOBILE
            else -> NOT_CONNECTED
        }
    }
}

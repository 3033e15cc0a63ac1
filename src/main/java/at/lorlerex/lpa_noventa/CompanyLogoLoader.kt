/*
 * Downloads the company logo from BASE_URL plus the given relative path and shows it in the
 * activity's company_logo view. The network read happens on the calling thread, and only the view
 * update is posted to the UI thread.
 */
package at.lorlerex.lpa_noventa

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.URL

internal class CompanyLogoLoader(private val activity: CockpitActivity,
                                 private val companyLogoUrl: String) : () -> Unit {

    override fun invoke() {
        try {
            val url = URL(BASE_URL + companyLogoUrl)
            val stream = url.openConnection().getInputStream()
            stream.use { inputStream ->
                val bitmap = BitmapFactory.decodeStream(inputStream)
                activity.runOnUiThread {
                    activity.findViewById<ImageView>(R.id.company_logo)
                        .setImageBitmap(bitmap)
                }
            }
        } catch (e: Exception) { }
    }
}

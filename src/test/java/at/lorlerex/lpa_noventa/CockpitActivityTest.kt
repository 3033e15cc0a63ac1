package at.lorlerex.lpa_noventa

import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CockpitActivityTest {

    private val backend = startBackend()

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun loadsWorkplaceConfigFromBackend() {
        storeLogin(backend, "montage", "montage1")

        val activity = launchCockpit().get()

        assertEquals("Montage 1", activity.findViewById<TextView>(R.id.cockpit_toolbar_title).text.toString())
    }
}

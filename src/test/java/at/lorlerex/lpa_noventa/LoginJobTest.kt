/*
 * Runs login against a test backend. A tablet user's login stores username, token and last-online
 * time, applies English, and opens the cockpit. Each failure, from validation, backend status, a
 * wrong base URL or no connection, shows its own message and stores no token. Switching to another
 * user while productions are saved asks first. No keeps the old user and files; yes deletes them
 * and logs in. This holds whether saved productions are files in the production directory or an
 * unfinished production in the cache.
 */
package at.lorlerex.lpa_noventa

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import at.lorlerex.lpa_noventa.helper.AuthenticationHelper
import at.lorlerex.lpa_noventa.helper.FileHelper
import at.lorlerex.lpa_noventa.models.Product
import at.lorlerex.lpa_noventa.models.Production
import at.lorlerex.lpa_noventa.models.Workplace
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoginJobTest {

    /**
     * A fresh backend per test instance, stopped after each test.
     */
    private val backend = startBackend()

    @After
    fun stopBackend() = backend.stop()

    private fun openLogin() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun typeAndLogin(activity: LoginActivity, username: String, password: String) {
        activity.findViewById<EditText>(R.id.username).setText(username)
        activity.findViewById<EditText>(R.id.password).setText(password)
        activity.findViewById<View>(R.id.login_button).performClick()
    }

    /** Logs in and returns the error then shown on the username (or else the password) field. */
    private fun loginError(activity: LoginActivity, username: String, password: String): CharSequence? {
        typeAndLogin(activity, username, password)
        val user = activity.findViewById<EditText>(R.id.username)
        val pass = activity.findViewById<EditText>(R.id.password)
        waitFor { user.error != null || pass.error != null }
        return user.error ?: pass.error
    }

    /** Logs in while productions are saved and answers the user-switch warning. */
    private fun switchUserAndAnswer(activity: LoginActivity, positive: Boolean) {
        typeAndLogin(activity, "presse", "presse1")
        waitFor { activity.supportFragmentManager.findFragmentByTag("WarningDialog") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("WarningDialog") as DialogFragment
        dialog.requireView().findViewById<View>(if (positive) R.id.warning_positive_button else R.id.warning_negative_button).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("WarningDialog") == null }
    }

    @Test
    fun tabletUserLogsInAndCockpitOpens() {
        val login = openLogin()

        typeAndLogin(login, "presse", "presse1")
        waitFor { shadowOf(login).peekNextStartedActivity() != null }

        assertEquals("presse", AuthenticationHelper.getUsername(login))
        assertNotNull(AuthenticationHelper.getToken(login))
        // A successful login writes the last-online time, so it is no longer the -1 default.
        assertNotEquals(-1L, login.getSharedPreferences(login.getString(R.string.online_preferences), Context.MODE_PRIVATE)
            .getLong(login.getString(R.string.last_online_time), -1L))
        // The login applies English to the activity's configuration.
        assertEquals("en", login.resources.configuration.locales[0].language)
        assertTrue(login.isFinishing)
        val next = shadowOf(login).nextStartedActivity
        assertEquals(CockpitActivity::class.java.name, next.component?.className)
        val cockpit = Robolectric.buildActivity(CockpitActivity::class.java, next).setup().get()
        waitFor { cockpit.findViewById<TextView>(R.id.cockpit_toolbar_title).text.toString() == "Presse 2" }
    }

    @Test
    fun eachLoginFailureShowsItsOwnMessage() {
        val login = openLogin()
        // An empty username is caught before any request is made.
        assertEquals(login.getString(R.string.error_field_required), loginError(login, "", "montage1"))
        assertEquals(login.getString(R.string.error_user_or_password_wrong), loginError(login, "montage", "falsch"))
        assertEquals(login.getString(R.string.error_license_expired), loginError(login, "abgelaufen", "abgelaufen1"))
        assertEquals(login.getString(R.string.error_no_tablet_user), loginError(login, "chef", "chef1"))
        // The base URL property is changed between logins and the next login uses it. A wrong path
        // gives 404, which maps to the general error.
        System.setProperty("lpa.baseUrl", backend.baseUrl.replace("/API/", "/ANDERS/"))   // answers 404
        assertEquals(login.getString(R.string.error_general), loginError(login, "montage", "montage1"))
        // The .invalid domain never resolves, so the request fails with no connection.
        System.setProperty("lpa.baseUrl", "http://nohost.invalid/API/")
        assertEquals(login.getString(R.string.error_no_connection), loginError(login, "montage", "montage1"))
        // None of the failures started the cockpit or stored a token.
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(AuthenticationHelper.getToken(login))
    }

    @Test
    fun switchingUserWithSavedProductionsAsksFirst() {
        storeToken("montage", "alter-token")
        val context = RuntimeEnvironment.getApplication()
        val productions = File(context.filesDir, context.getString(R.string.production_directory_name))
        // A single file in the production directory is enough to make the login ask before
        // switching.
        File(productions, "1700000000000").apply { parentFile!!.mkdirs(); writeText("gespeichert") }
        val login = openLogin()

        // Declining keeps the old user, refills its name, leaves the productions in place and
        // opens nothing.
        switchUserAndAnswer(login, positive = false)
        assertEquals("montage", login.findViewById<EditText>(R.id.username).text.toString())
        assertEquals("montage", AuthenticationHelper.getUsername(login))
        assertTrue(productions.exists())
        assertNull(shadowOf(login).nextStartedActivity)

        // Accepting deletes the production directory, stores the new user and opens the cockpit.
        switchUserAndAnswer(login, positive = true)
        assertFalse(productions.exists())
        assertEquals("presse", AuthenticationHelper.getUsername(login))
        assertEquals(CockpitActivity::class.java.name, shadowOf(login).nextStartedActivity?.component?.className)
    }

    @Test
    fun switchingUserWithOnlyAnUnfinishedCachedProductionAsksToo() {
        storeToken("montage", "alter-token")
        val context = RuntimeEnvironment.getApplication()
        val cache = File(context.filesDir, context.getString(R.string.cache_directory_name))
        val product = Product().apply { id = 101; name = "Gehäuse A-100"; time = 60 }
        // An unfinished production in the cache counts as saved too. Accepting removes it from the
        // cache.
        FileHelper.saveProductionToCache(cache, Production(null, Workplace().apply { id = 1L }, product, 1, emptyList(), null, null))
        val login = openLogin()

        switchUserAndAnswer(login, positive = true)
        assertNull(FileHelper.getProductionFromCache(cache))
        assertEquals("presse", AuthenticationHelper.getUsername(login))
    }
}

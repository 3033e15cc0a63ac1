package at.lorlerex.lpa_noventa

import android.content.Context
import android.os.Looper
import androidx.core.content.FileProvider
import at.lorlerex.lpa_noventa.helper.Clock
import org.robolectric.RuntimeEnvironment
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.BackendStub

/** Starts the backend stand-in on a free port and points the app at it. */
fun startBackend(): BackendStub = BackendStub.start(0).also { System.setProperty("lpa.baseUrl", it.baseUrl) }

/** Logs in at the stand-in and stores the token and username as LoginActivity does. */
fun storeLogin(backend: BackendStub, username: String, password: String): String {
    val body = RequestBody.create(MediaType.parse("application/json"), "{\"username\":\"$username\",\"password\":\"$password\"}")
    val answer = OkHttpClient().newCall(Request.Builder().url(backend.baseUrl + "login").post(body).build()).execute()
    val token = Regex("\"authToken\":\"([^\"]+)\"").find(answer.body()!!.string())!!.groupValues[1]
    storeToken(username, token)
    return token
}

fun storeToken(username: String, token: String) {
    val context: Context = RuntimeEnvironment.getApplication()
    context.getSharedPreferences(context.getString(R.string.authentication_preferences), Context.MODE_PRIVATE).edit()
        .putString(context.getString(R.string.authentication_token), token)
        .putString(context.getString(R.string.username), username)
        .commit()
}

/** Runs the main looper until [condition] holds, while the app's background threads work. */
fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("condition not met within $seconds s")
}

/** Opens the cockpit with the stored login and waits until the backend's config is applied. */
fun launchCockpit(): ActivityController<CockpitActivity> {
    val controller = Robolectric.buildActivity(CockpitActivity::class.java).setup()
    waitFor { controller.get().findViewById<android.view.View>(R.id.loading).visibility == android.view.View.GONE }
    return controller
}

/** Frozen time keeps the live figures still, so no update but the test's own is bunched. */
fun freezeClock() {
    Clock.fakeTimeMilliseconds = System.currentTimeMillis()
}

/** Turns Clock's fake time off again (it has no switch for that), so later tests see real time. */
fun realClock() = Clock::class.java.getDeclaredField("shouldFake").apply { isAccessible = true }.setBoolean(null, false)

/** FileProvider caches its roots statically, and Robolectric gives every test another data directory. */
fun forgetFileProviderRoots() = FileProvider::class.java.getDeclaredField("sCache").run { isAccessible = true; (get(null) as MutableMap<*, *>).clear() }

/*
 * Checks that the login screen rejects an empty password before any request. The error is shown on
 * the password field, the progress view stays hidden, and no next activity is started.
 */
package at.lorlerex.lpa_noventa

import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Test
    fun emptyPasswordShowsRequiredErrorWithoutRequest() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.username).setText("montage")

        activity.findViewById<View>(R.id.login_button).performClick()

        // A required-field error on the password, while the username is filled in.
        assertEquals(activity.getString(R.string.error_field_required), activity.findViewById<EditText>(R.id.password).error)
        // The progress view never became visible, so no login request was started.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.login_progress).visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}

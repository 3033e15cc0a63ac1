/*
 * Runs the sign-in screen: it checks that username and password are not empty, sends one auth
 * request at a time, and uses the response to either show an error or sign in. A successful
 * response for a tablet user puts the username and token in newUsername and newToken. login() then
 * opens the cockpit, or first shows a WarningDialog when a different user was saved before and
 * local productions exist. The dialog's answer comes back through onInteraction, which either
 * wipes the saved productions and re-enters login() or restores the previous username. loginCall
 * is non-null while a request is pending and blocks further attempts.
 */
package at.lorlerex.lpa_noventa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import at.lorlerex.lpa_noventa.dialogs.ExportConfigDialog
import at.lorlerex.lpa_noventa.dialogs.WarningDialog
import at.lorlerex.lpa_noventa.helper.ApiErrorParser
import at.lorlerex.lpa_noventa.helper.AuthenticationHelper
import at.lorlerex.lpa_noventa.helper.FileHelper
import at.lorlerex.lpa_noventa.helper.LocaleHelper
import at.lorlerex.lpa_noventa.models.AuthRequest
import at.lorlerex.lpa_noventa.models.AuthResponse
import at.lorlerex.lpa_noventa.retrofit.LPANoventaService
import at.lorlerex.lpa_noventa.retrofit.ServiceGenerator
import at.lorlerex.lpa_noventa.views.CockpitButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.File
import java.net.UnknownHostException

class LoginActivity : AppCompatActivity(), WarningDialog.OnWarningDialogInteractionListener {

    /**
     * The username already stored when the screen opened; login() compares it with newUsername to
     * decide whether to warn.
     */
    private var oldUsername:String? = null
    /**
     * Holds the credentials from a successful response until login() saves them, which can be
     * after a warning dialog has been answered.
     */
    private var newUsername: String? = null
    private var newToken: String? = null
    private lateinit var usernameView: EditText
    private lateinit var passwordView: EditText
    private lateinit var loginButton: CockpitButton
    private lateinit var loginFormView: View
    private lateinit var progressView: View
    /**
     * Set before enqueue and cleared in every callback branch, so attemptLogin ignores repeated
     * taps while a request runs.
     */
    private var loginCall: Call<AuthResponse>? = null
    /**
     * True only between a confirmed warning and the login() it triggers, so that second pass skips
     * the check.
     */
    private var warningIsAccepted : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleHelper.onCreate(this, "de")
        setContentView(R.layout.activity_login)

        findViewById<TextView>(R.id.login_bottombar_text).text = getString(R.string.bottom_bar_text, BuildConfig.VERSION_NAME)

        referenceViews()
        setupListeners()
        setOldUsername()
        displayLogoutCause()

        // Long-pressing the logo opens the export dialog; returning false leaves the long press
        // unconsumed.
        findViewById<ImageView>(R.id.login_toolbar_logo).setOnLongClickListener{
            val exportConfigDialog = ExportConfigDialog()
            exportConfigDialog.show(supportFragmentManager, null)
            return@setOnLongClickListener false
        }
    }

    private fun referenceViews() {
        usernameView = findViewById(R.id.username)
        passwordView = findViewById(R.id.password)
        loginButton = findViewById(R.id.login_button)
        loginFormView = findViewById(R.id.login_form)
        progressView = findViewById(R.id.login_progress)
    }

    private fun setupListeners() {
        passwordView.setOnEditorActionListener { v, actionId, keyEvent ->
            if (actionId == R.id.login || actionId == EditorInfo.IME_NULL) {
                attemptLogin()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        loginButton.setOnClickListener { attemptLogin() }
    }

    private fun setOldUsername() {
        oldUsername = AuthenticationHelper.getUsername(this)
        usernameView.setText(oldUsername)
        // With a remembered username only the password is missing, so focus goes there.
        if (oldUsername != null) {
            passwordView.requestFocus()
        } else {
            usernameView.requestFocus()
        }
    }

    private fun displayLogoutCause() {
        // Callers can pass a reason in ARG_LOGOUT_CAUSE; it appears as an error on the username
        // field.
        intent.extras?.let {
            it.getString(ARG_LOGOUT_CAUSE)?.let { cause ->
                usernameView.error = cause
                usernameView.requestFocus()
            }
        }
    }

    private fun attemptLogin() {
        if (loginCall != null) {
            return
        }

        // Reset errors.
        usernameView.error = null
        passwordView.error = null

        // Store values at the time of the login attempt.
        val username = usernameView.text.toString()
        val password = passwordView.text.toString()

        var cancel = false
        var focusView: View? = null

        // Check for a non-empty password.
        if (TextUtils.isEmpty(password)) {
            passwordView.error = getString(R.string.error_field_required)
            focusView = passwordView
            cancel = true
        }

        // Check for a non-empty username.
        if (TextUtils.isEmpty(username)) {
            usernameView.error = getString(R.string.error_field_required)
            focusView = usernameView
            cancel = true
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView?.requestFocus()
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true)
            // The call is kept in loginCall so attemptLogin can refuse a second request until a
            // callback clears it.
            loginCall = ServiceGenerator.createAuthService(LPANoventaService::class.java, this)
                    .login(AuthRequest(username, password))
            loginCall?.enqueue(getLoginCallback(username))
        }
    }

    /**
     * The username is captured at attempt time, so later edits to the field do not change what
     * gets saved.
     */
    private fun getLoginCallback(username: String): Callback<AuthResponse> {
        return object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                showProgress(false)
                // A 2xx status with an empty body falls through to the error branch.
                if (response.isSuccessful && response.body() != null) {
                    response.body()?.let {
                        // The locale from the response is applied before anything else.
                        LocaleHelper.onCreate(this@LoginActivity, it.locale)
                        loginCall = null
                        // Non-tablet accounts get an error and nothing is stored.
                        if (it.isTabletUser) {
                            newUsername = username
                            newToken = it.token
                            login()
                        } else {
                            usernameView.error = getString(R.string.error_no_tablet_user)
                            usernameView.requestFocus()
                        }
                    }
                } else {
                    val error = ApiErrorParser.parseError(response)
                    // 400 shows the wrong-credentials text, 423 the license-expired text, and any
                    // other code the general error.
                    usernameView.error = when (error.statusCode) {
                        STATUS_CODE_USER_NOT_FOUND -> getString(R.string.error_user_or_password_wrong)
                        STATUS_CODE_LICENSE_EXPIRED -> getString(R.string.error_license_expired)
                        else -> getString(R.string.error_general)
                    }
                    usernameView.requestFocus()
                    loginCall = null
                }
            }

            /**
             * Clearing loginCall here as well keeps a network failure from locking the form.
             */
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                showProgress(false)
                loginCall = null
                // A failed host lookup shows as no connection. Any other failure is logged with its
                // cause and shows the general error; the form stays usable again.
                when (t) {
                    is UnknownHostException -> {
                        passwordView.error = getString(R.string.error_no_connection)
                    }
                    else -> {
                        Timber.tag(LOG_TAG).e(t, "Login failed!")
                        usernameView.error = getString(R.string.error_general)
                    }
                }
            }
        }
    }

    private fun login() {
        // Warns only if all four conditions hold. For example, old "a", new "b", no prior
        // acceptance and one file in the production folder shows the dialog. The same user logging
        // in again, or a first user, goes straight through.
        if (!oldUsername.isNullOrEmpty() && oldUsername != newUsername && !warningIsAccepted && productionsAreSaved()) {
            usernameView.requestFocus()
            showNewUserWarning(newUsername, oldUsername)
            return
        }

        // Reset so the next sign-in checks for a user change again.
        if (warningIsAccepted) {
            warningIsAccepted = false
        }
        // The last-online time and credentials are stored before the cockpit opens.
        AuthenticationHelper.updateLastOnlineTime(this)
        newUsername?.let { saveToken(it, newToken) }
        continueToCockpitActivity()
    }

    /**
     * For example, an existing but empty production folder with a cached production that has ended
     * gives false.
     */
    private fun productionsAreSaved(): Boolean {
        val productionFolder = File(filesDir, getString(R.string.production_directory_name))
        val cacheFolder = File(filesDir, getString(R.string.cache_directory_name))

        val productionFromCache = FileHelper.getProductionFromCache(cacheFolder)

        // listFiles() returns null when the folder does not exist; a cached production still
        // counts then. A cached production counts only while it has not ended.
        return productionFolder.listFiles()?.let { files ->
            files.size > 0 || (productionFromCache != null && !productionFromCache.hasEnded())
        } ?: (productionFromCache != null && !productionFromCache.hasEnded())
    }

    private fun showNewUserWarning(newUsername: String?, oldUsername: String?) {
        val title = getString(R.string.warning_title)
        // The message and negative button name the old user; the positive button names the new
        // one.
        val dialogMsg = String.format(getString(R.string.warning_new_user), oldUsername)
        val positiveButton = String.format(getString(R.string.warning_new_user_positive), newUsername)
        val negativeButton = String.format(getString(R.string.warning_new_user_negative), oldUsername)

        // The request id is matched in onInteraction, and WarningDialog.TAG is what
        // closeWarningDialog looks up.
        val warningDialog = WarningDialog.newInstance(R.id.dialog_warning_new_user, title, dialogMsg, positiveButton, negativeButton)
        warningDialog.show(supportFragmentManager, WarningDialog.TAG)
    }

    /**
     * Shows or hides the progress UI.
     */
    private fun showProgress(show: Boolean) {
        progressView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * finish() removes this screen from the back stack; startActivity still works afterwards.
     */
    private fun continueToCockpitActivity() {
        finish()
        startActivity(Intent(this, CockpitActivity::class.java))
    }

    private fun saveToken(username: String, token: String?) {
        // commit() writes synchronously, so the token and username are stored before the cockpit
        // starts; its result is ignored.
        getSharedPreferences(getString(R.string.authentication_preferences), Context.MODE_PRIVATE)
                .edit()
                .putString(getString(R.string.authentication_token), token)
                .putString(getString(R.string.username), username)
                .commit()
    }

    override fun onInteraction(requestId: Int, answer: Boolean) {
        if (R.id.dialog_warning_new_user == requestId) {
            // Accepting deletes local productions, then re-enters login(), which passes the check
            // because warningIsAccepted is now true.
            if (answer) {
                warningIsAccepted = true
                removeSavedProductions()
                login()
            } else {
                // Declining drops the new credentials and restores the previous user's name with
                // an empty password.
                newToken = null
                newUsername = null
                usernameView.setText(oldUsername)
                passwordView.setText(null)
                passwordView.requestFocus()
            }
            // The dialog is closed for both answers.
            closeWarningDialog()
        }
    }

    /**
     * Clears both places that productionsAreSaved inspects.
     */
    private fun removeSavedProductions() {
        val cacheFolder = File(filesDir, getString(R.string.cache_directory_name))
        val productionFolder = File(filesDir, getString(R.string.production_directory_name))

        FileHelper.removeProductionFromCache(cacheFolder)
        productionFolder.deleteRecursively()
    }

    private fun closeWarningDialog() {
        (supportFragmentManager.findFragmentByTag(WarningDialog.TAG) as? DialogFragment)?.dismiss()
    }

    companion object {
        private const val LOG_TAG = "LoginActivity"
        /**
         * Public so other screens can put a logout reason into the intent that starts this
         * activity.
         */
        const val ARG_LOGOUT_CAUSE = "ARG_LOGOUT_CAUSE"

        private const val STATUS_CODE_LICENSE_EXPIRED = 423
        private const val STATUS_CODE_USER_NOT_FOUND = 400
    }
}

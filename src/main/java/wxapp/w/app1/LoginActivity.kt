package wxapp.w.app1

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.account.AvatarLoader
import app.account.GoogleConfig
import app.account.Result
import app.base.TaskDispatcher
import app.browser.LanguageChangeCallback
import app.browser.LoginClickListener
import app.browser.LoginTask
import app.browser.MultiTaskRunnable
import app.browser.XAppRefreshTask
import app.data.AppHelpers
import app.events.EventTaskHandler
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import app.sync.BookmarkSync
import app.sync.HistorySync
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import wxapp.w.app1.databinding.ActivityLoginBinding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The account hub. A guest sees the sign-in form (password, register, Google); a signed-in user
 * sees the profile header, the rows to history, bookmarks and cloud sync, and the sign-out button.
 * Settings, About and Privacy are shown to both.
 */
class LoginActivity : AppCompatActivity() {

    companion object {
        /**
         * The legacy Google Sign-In flow, used when Credential Manager offers nothing. The silent
         * sign-in only serves as the trigger: EventTaskHandler ignores its outcome and opens the
         * account picker, whose result arrives at signInLauncher.
         */
        @JvmStatic
        fun startLegacyGoogleSignIn(activity: LoginActivity, clientId: String) {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build()
            val client = GoogleSignIn.getClient(activity, options)
            client.silentSignIn().addOnCompleteListener(EventTaskHandler(activity, client, 0))
        }
    }

    lateinit var binding: ActivityLoginBinding

    /**
     * One worker thread, so sign-in, registration and sign-out requests run in the order they
     * were made.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Results of the worker tasks are posted here to touch the views on the main thread. A field,
     * so the Java tasks reach it by this name too.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The password-login task posts its result through this name; it is the same main handler.
     */
    val handler: Handler get() = mainHandler

    var registerMode = false

    /**
     * Until the server's config says otherwise, password sign-in is offered and Google is not,
     * so the form works even when the config can't be fetched.
     */
    var passwordAuthEnabled = true
    var googleEnabled = false
    var clientId = ""

    /**
     * False while no config is known, neither fetched nor cached.
     */
    var configLoaded = false

    /**
     * Receives the legacy Google Sign-In account picker's result and passes its id token on to
     * the server.
     */
    val signInLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            try {
                val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                    .getResult(ApiException::class.java)
                val idToken = account?.idToken
                if (idToken.isNullOrBlank()) {
                    onGoogleSignInFailed(LanguageManager.translate("google_login_failed", "Google login failed"))
                } else {
                    exchangeGoogleToken(idToken)
                }
            } catch (e: ApiException) {
                onGoogleSignInFailed(
                    LanguageManager.translate("google_login_failed", "Google login failed") + " (" + e.statusCode + ")"
                )
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.loginRoot, InsetsDispatcher(this, 9))

        binding.guestLanguageRow.setOnClickListener(LoginClickListener(this, 0))
        binding.historyRow.setOnClickListener(LoginClickListener(this, 1))
        binding.bookmarksRow.setOnClickListener(LoginClickListener(this, 2))
        binding.cloudRow.setOnClickListener(LoginClickListener(this, 3))
        binding.loginBackBtn.setOnClickListener(LoginClickListener(this, 4))
        binding.settingsRow.setOnClickListener(LoginClickListener(this, 5))
        binding.aboutRow.setOnClickListener(LoginClickListener(this, 6))
        binding.privacyRow.setOnClickListener(LoginClickListener(this, 7))
        binding.loginBtn.setOnClickListener(LoginClickListener(this, 8))
        binding.googleSignInBtn.setOnClickListener(LoginClickListener(this, 9))
        binding.switchModeBtn.setOnClickListener(LoginClickListener(this, 10))
        binding.logoutBtn.setOnClickListener(LoginClickListener(this, 11))
        binding.accountHeaderRow.setOnClickListener(LoginClickListener(this, 12))

        // The panels, counts and labels are filled in onResume, which always follows.
        updateViewState()
        fetchAuthConfig()
        if (AppHelpers.isLoggedIn(this)) {
            // The stored profile is shown at once and replaced by the server's when it arrives,
            // and the bookmarks are brought in line with the cloud.
            executor.execute(LoginTask(this, 0))
            BookmarkSync.requestSync(this, false, LanguageChangeCallback(this, 2))
        }
        handleOAuthReturn(intent)
    }

    /**
     * The browser's web sign-in brings this screen back to the front (CLEAR_TOP|SINGLE_TOP), so
     * the return address can arrive here as well as in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleOAuthReturn(intent)
    }

    override fun onResume() {
        super.onResume()
        // Counts, profile and language may have changed on the screens opened from here.
        refreshAccountPanel()
        refreshLabels()
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }

    /**
     * The web sign-in ends at wa4://oauth/google?token=…; the token becomes the session's, and the
     * profile task fetches the user it belongs to and shows the signed-in panel.
     */
    private fun handleOAuthReturn(intent: Intent?) {
        val uri = intent?.data ?: return
        if (uri.scheme != "wa4" || uri.host != "oauth" || !uri.path.orEmpty().startsWith("/google")) return
        // Handled once: a recreated activity must not replay an old return address.
        intent.data = null
        val token = uri.getQueryParameter("token")
        if (token.isNullOrBlank()) {
            val error = uri.getQueryParameter("error")
            Toast.makeText(
                this,
                if (error.isNullOrBlank()) LanguageManager.translate("google_login_failed", "Google login failed") else error,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().putString("api_token", token).apply()
        executor.execute(LoginTask(this, 0))
    }

    fun attemptPasswordLogin() {
        if (!passwordAuthEnabled) {
            Toast.makeText(
                this,
                LanguageManager.translate("login_oauth_only", "Password login is disabled. Use Google sign-in."),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val username = binding.usernameInput.text?.toString().orEmpty().trim()
        val password = binding.passwordInput.text?.toString().orEmpty()
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(
                this,
                LanguageManager.translate("login_required", "Enter username and password"),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Both buttons stay disabled until LoginResultRunnable hands the result back.
        binding.loginBtn.isEnabled = false
        binding.googleSignInBtn.isEnabled = false
        executor.execute(MultiTaskRunnable(username, password, this, 2))
    }

    /**
     * Stores the session the server opened, then shows the signed-in panel and merges the local
     * bookmarks and history with the cloud.
     */
    fun onLoginSuccess(result: Result) {
        AppHelpers.saveUserSession(
            this,
            result.userId,
            result.username,
            result.isAdmin,
            result.avatarUrl,
            result.nickname,
            result.token.takeIf { it.isNotBlank() },
            result.hasPassword
        )
        binding.passwordInput.setText("")
        Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
        refreshAccountPanel()
        refreshLabels()
        BookmarkSync.requestSync(this, false, LanguageChangeCallback(this, 1))
        HistorySync.requestSync(this, false, null)
    }

    fun exchangeGoogleToken(idToken: String) {
        executor.execute(TaskDispatcher(idToken, this, 3))
    }

    fun onGoogleSignInFailed(message: String) {
        binding.googleSignInBtn.isEnabled = true
        binding.loginBtn.isEnabled = true
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows the cached config (if any) at once and asks the server for the current one;
     * UiUpdateTask compares the two when the answer comes.
     */
    fun fetchAuthConfig() {
        val cached = loadCachedAuthConfig()
        if (cached != null) {
            applyAuthConfig(cached, false)
        } else {
            binding.loginAuthLoading.text = LanguageManager.translate("login_options_loading", "Loading sign-in options…")
            binding.loginAuthLoading.isVisible = true
        }
        executor.execute(XAppRefreshTask(0, this, cached, cached != null))
    }

    /**
     * Reads the config that AppHelpers.saveAuthConfig stored, or null when none was ever saved.
     */
    private fun loadCachedAuthConfig(): GoogleConfig? {
        val prefs = applicationContext.getSharedPreferences("auth_config_prefs", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("has_config", false)) return null
        return GoogleConfig(
            enabled = prefs.getBoolean("google_enabled", false),
            mode = prefs.getString("mode", null) ?: "web",
            startPath = prefs.getString("start_path", null) ?: "/api/auth/google/start",
            clientId = prefs.getString("client_id", null) ?: "",
            passwordAuthEnabled = prefs.getBoolean("password_auth_enabled", true),
            forceOauth = prefs.getBoolean("force_oauth", false)
        )
    }

    fun applyAuthConfig(config: GoogleConfig, persist: Boolean) {
        if (persist) AppHelpers.saveAuthConfig(this, config)
        googleEnabled = config.enabled
        clientId = config.clientId
        // Forcing OAuth takes the password form away just as disabling password auth does.
        passwordAuthEnabled = config.passwordAuthEnabled && !config.forceOauth
        if (!passwordAuthEnabled) registerMode = false
        configLoaded = true
        updateViewState()
        refreshLabels()
    }

    /**
     * Covers the sign-in form while a changed config is about to be applied, so the form doesn't
     * flicker between the two.
     */
    fun setLoadingMask(show: Boolean) {
        binding.guestAuthMask.isVisible = show
    }

    /**
     * Shows the parts of the sign-in form that the config allows. Called with configLoaded false
     * only before a fetch starts or after it failed with nothing cached.
     */
    fun updateViewState() {
        binding.loginAuthLoading.isVisible = !configLoaded
        if (!configLoaded) {
            // The form keeps its defaults (password only) when no config could be had.
            binding.loginAuthLoading.text = LanguageManager.translate(
                "login_options_failed",
                "Could not load sign-in options."
            )
            binding.guestAuthMask.isVisible = false
        }
        binding.usernameLayout.isVisible = passwordAuthEnabled
        binding.passwordLayout.isVisible = passwordAuthEnabled
        binding.nicknameLayout.isVisible = passwordAuthEnabled && registerMode
        binding.loginBtn.isVisible = passwordAuthEnabled
        binding.switchModeBtn.isVisible = passwordAuthEnabled
        updateGoogleButton()
    }

    /**
     * Google is offered only with a client id; the "or" divider only sits between it and a
     * password form.
     */
    fun updateGoogleButton() {
        val show = googleEnabled && clientId.isNotBlank()
        binding.googleSignInBtn.isVisible = show
        binding.googleDividerRow.isVisible = show && passwordAuthEnabled
    }

    /**
     * Shows the panel that fits the session, and fills the signed-in one from the stored session
     * and the local lists.
     */
    fun refreshAccountPanel() {
        val loggedIn = AppHelpers.isLoggedIn(this)
        binding.guestPanel.isVisible = !loggedIn
        binding.loggedInPanel.isVisible = loggedIn
        if (loggedIn) {
            val session = getSharedPreferences("user_session", Context.MODE_PRIVATE)
            AvatarLoader.loadAvatar(binding.profileAvatar, session.getString("avatar_url", null))
            binding.historyRowValue.text = AppHelpers.loadHistory(this).size.toString()
            binding.bookmarksRowValue.text = AppHelpers.loadBookmarks(this).size.toString()
        }
    }

    /**
     * Sets every text in the current language. The language dialog calls this from
     * LanguageManager's worker thread too, so it moves itself to the main thread.
     */
    fun refreshLabels() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { refreshLabels() }
            return
        }
        val t = LanguageManager::translate
        binding.loginTitle.text = t("account", "Account")
        binding.loginHint.text = when {
            !passwordAuthEnabled -> t("login_oauth_only", "Password login is disabled. Use Google sign-in.")
            registerMode -> t("register_title", "Create an account to sync bookmarks and history.")
            else -> t("login_hint", "Sign in to sync bookmarks and history.")
        }
        binding.usernameLayout.hint = t("username", "Username")
        binding.passwordLayout.hint = t("password", "Password")
        binding.nicknameLayout.hint = t("nickname_optional", "Nickname (optional)")
        binding.loginBtn.text = if (registerMode) t("register", "Register") else t("login", "Sign in")
        binding.switchModeBtn.text =
            if (registerMode) t("have_account", "Already have an account? Sign in") else t("create_account", "Create an account")
        binding.googleOrLabel.text = t("or", "or")
        binding.googleSignInBtn.text = t("google_sign_in", "Sign in with Google")
        binding.guestAuthMaskText.text = t("loading", "Loading…")
        binding.guestLanguageLabel.text = t("language", "Language")
        binding.guestLanguageValue.text =
            LanguageManager.listLanguages(this).firstOrNull { it.first == LanguageManager.locale }?.second
                ?: LanguageManager.locale
        binding.welcomeText.text = t("welcome_user", "Welcome, %s").replace("%s", AppHelpers.getDisplayName(this))
        binding.accountSettingsHint.text = t("account_settings", "Account settings")
        binding.historyRowLabel.text = t("history", "History")
        binding.bookmarksRowLabel.text = t("bookmarks", "Bookmarks")
        binding.cloudRowLabel.text = t("cloud_sync", "Cloud sync")
        binding.logoutBtn.text = t("logout", "Sign out")
        binding.settingsRowLabel.text = t("settings", "Settings")
        binding.aboutRowLabel.text = t("about", "About")
        binding.privacyRowLabel.text = t("privacy", "Privacy policy")
        // The nickname field follows the mode, so switching modes shows or hides it.
        binding.nicknameLayout.isVisible = passwordAuthEnabled && registerMode
    }
}

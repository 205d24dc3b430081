/*
 * Robolectric tests drive the account screens against a stub backend, starting from LoginActivity.
 * They fill and click its views, then check the screen, the session kept in shared preferences,
 * and the records the backend holds. A screen reached from another is built by next from the
 * Intent the earlier activity started, so each test follows the app's own chain of launches.
 * Background work is waited out with waitFor and a condition. The newest profile screen controller
 * is kept in loginScreen so a test can pause and resume it.
 */
package wxapp.w.app1

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.core.view.isVisible
import app.account.GoogleConfig
import app.data.AppHelpers
import app.net.ApiClient
import app.net.ApiSetup
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.util.concurrent.TimeUnit

/** The account jobs, each from the profile screen that MainActivity opens, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * A getter, so each use asks Robolectric for the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Started as the test instance is built, and JUnit builds one instance per test method, so
     * each test makes this call.
     */
    private val server = TestBackend.start()
    /**
     * Set by openLogin, so nicknameChange can pause and resume the profile screen that opened
     * account settings.
     */
    private lateinit var loginScreen: ActivityController<LoginActivity>

    @Before
    fun startApi() {
        // WelcomeActivity does this at the app's start, before any other screen opens.
        ApiSetup.init(app)
    }

    @Test
    fun registerThenLogin() {
        // A fresh name keeps records left by other tests from matching the server checks below.
        val user = unique("reg")
        val login = signIn(user)
        assertTrue(login.binding.loggedInPanel.isVisible)
        assertFalse(login.binding.guestPanel.isVisible)
        assertEquals("Welcome, $user", login.binding.welcomeText.text.toString())
        // Checks the server side too: the registration reached the users store, not only the local
        // session.
        assertTrue(server.records("users").any { it["username"] == user })
    }

    @Test
    fun wrongPasswordShowsServerError() {
        val user = unique("wrong")
        // Registers through the API client rather than the form, so the screen only goes through
        // the failed login.
        ApiClient.request("POST", "/api/auth/register",
            JSONObject().put("username", user).put("password", "right-pass").toString(), false)
        val login = openLogin()
        login.binding.usernameInput.setText(user)
        login.binding.passwordInput.setText("wrong-pass")
        login.binding.loginBtn.performClick()
        // The test takes the login button being enabled again as the end of the attempt.
        waitFor { login.binding.loginBtn.isEnabled }
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast())
        assertFalse(AppHelpers.isLoggedIn(login))
    }

    @Test
    fun logoutClearsSession() {
        val login = signIn(unique("out"))
        login.binding.logoutBtn.performClick()
        waitFor { !AppHelpers.isLoggedIn(login) }
        assertTrue(login.binding.guestPanel.isVisible)
        // The whole user_session file must be empty, not only the login flag.
        assertTrue(app.getSharedPreferences("user_session", Context.MODE_PRIVATE).all.isEmpty())
    }

    @Test
    fun nicknameChange() {
        val user = unique("nick")
        // The header row starts account settings; next builds that screen from the Intent the
        // click produced.
        val settings = next<AccountSettingsActivity>(signIn(user).also { it.binding.accountHeaderRow.performClick() })
        settings.binding.nicknameRow.performClick()
        val nickname = next<NicknameActivity>(settings)
        // The leading and trailing spaces must be trimmed, so "  New Name " is saved, both locally
        // and on the server, as "New Name".
        nickname.binding.nicknameInput.setText("  New Name ")
        nickname.binding.saveNicknameBtn.performClick()
        // The nickname screen finishing is taken as the sign that the save completed.
        waitFor { nickname.isFinishing }
        assertEquals("New Name", session().getString("nickname", null))
        assertEquals("New Name", server.records("users").first { it["username"] == user }["nickname"])
        // Back on the profile screen, the welcome line names the new nickname.
        loginScreen.pause().resume()
        assertEquals("Welcome, New Name", loginScreen.get().binding.welcomeText.text.toString())
    }

    @Test
    fun passwordChangeRefusesWrongOldPassword() {
        val user = unique("pw")
        val settings = next<AccountSettingsActivity>(signIn(user).also { it.binding.accountHeaderRow.performClick() })
        settings.binding.changePasswordRow.performClick()
        val screen = next<ChangePasswordActivity>(settings)
        // Fills all three fields with the same new password, so only the old one changes between
        // the two attempts.
        fun submit(old: String) {
            screen.binding.oldPasswordInput.setText(old)
            screen.binding.newPasswordInput.setText("new-secret")
            screen.binding.confirmPasswordInput.setText("new-secret")
            screen.binding.changePasswordBtn.performClick()
            waitFor { screen.binding.changePasswordBtn.isEnabled }
        }
        submit("not-the-password")
        assertEquals("The current password is incorrect", ShadowToast.getTextOfLatestToast())
        // A refused change leaves the screen open for another try.
        assertFalse(screen.isFinishing)
        // secret1 is the password signIn registered with, so this attempt succeeds and closes the
        // screen.
        submit("secret1")
        assertTrue(screen.isFinishing)
        // Logging in with the new password proves the server stored it, not just the screen.
        val relogin = ApiClient.request("POST", "/api/auth/login",
            JSONObject().put("username", user).put("password", "new-secret").toString(), false)
        assertEquals(user, relogin!!.getJSONObject("user").getString("username"))
    }

    @Test
    fun avatarUploadShowsNewAvatarUrl() {
        val settings = next<AccountSettingsActivity>(signIn(unique("ava")).also { it.binding.accountHeaderRow.performClick() })
        settings.binding.avatarRow.performClick()
        // The system picker answers the GetContent launch with the image it picked.
        val picked = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // The avatar row's click launched a request for a result; Robolectric's record of it gives
        // the Intent to answer.
        val request = shadowOf(settings).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Waits for both the row being enabled again and a saved URL, so the upload and the
        // session write have both finished.
        waitFor { settings.binding.avatarRow.isEnabled && !session().getString("avatar_url", null).isNullOrBlank() }
        val url = session().getString("avatar_url", null)!!
        // Expects a path with a numeric id and v=1, for example /avatars/42?v=1; the URL itself is
        // the failure message.
        assertTrue(url, url.matches(Regex("/avatars/\\d+\\?v=1")))
        // The preview view carries the URL it shows as its tag.
        assertEquals(url, settings.binding.accountAvatarPreview.tag)
    }

    @Test
    fun googleIdTokenLogsIn() {
        val login = openLogin()
        val sub = unique("g")
        // Google's own service can't be reached, so the id token arrives as the sign-in result would hand it over.
        val claims = JSONObject().put("sub", sub).put("email", "$sub@gmail.example").put("name", "Gina $sub")
        // Each part is URL-safe Base64 with no padding or line breaks; the token joins header,
        // claims and a signature part with dots.
        fun part(s: String) = Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        login.exchangeGoogleToken(part("{\"alg\":\"none\"}") + "." + part(claims.toString()) + ".sig")
        waitFor { AppHelpers.isLoggedIn(login) }
        assertTrue(login.binding.loggedInPanel.isVisible)
        // The welcome line takes the name claim, while the stored username is the sub claim.
        assertEquals("Welcome, Gina $sub", login.binding.welcomeText.text.toString())
        assertEquals(sub, session().getString("username", null))
    }

    @Test
    fun webSignInEndingInABackgroundTabAfterANotificationStartSignsIn() {
        val user = unique("web")
        val account = JSONObject().put("username", user).put("password", "secret1").toString()
        ApiClient.request("POST", "/api/auth/register", account, false)
        val token = ApiClient.request("POST", "/api/auth/login", account, false)!!.getString("token")
        // The sign-in ran in the browser engine, so the app's own requests have no session cookie,
        // and a notification tap starts the browser in a process where no other screen has run.
        (CookieHandler.getDefault() as CookieManager).cookieStore.removeAll()
        ApiClient.appContext = null
        // Takes the first entry of the comma-separated api.hosts property and drops its trailing
        // slash before adding /pages/.
        val pages = System.getProperty("api.hosts").split(',')[0].trimEnd('/') + "/pages/"
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_URL, pages + "help.html")).setup().get()
        waitFor { main.currentTab()!!.title == "Help" }
        MainActivity.resetHomeSearch(main)
        main.loadInTab(pages + "news.html")
        waitFor { main.currentTab()!!.title == "News" }
        // The sign-in page in the first tab, now in the background, sends it to the return address.
        main.tabs[0].session.loadUri("wa4://oauth/google?token=$token")
        // Only the tab that reached the return address is closed, so the News tab stays open and
        // in front.
        waitFor { main.tabs.size == 1 }
        assertEquals("News", main.currentTab()!!.title)
        // Handling the token opens the profile screen from MainActivity, and next builds it from
        // that Intent.
        val login = next<LoginActivity>(main)
        waitFor { AppHelpers.isLoggedIn(login) && login.binding.loggedInPanel.isVisible }
        assertEquals("Welcome, $user", login.binding.welcomeText.text.toString())
    }

    @Test
    fun passwordLoginOffHidesForm() {
        // The config saved at the last fetch is what the screen shows first.
        AppHelpers.saveAuthConfig(app, GoogleConfig(true, "native", "/api/auth/google/start",
            "stub-client-id.apps.googleusercontent.com", passwordAuthEnabled = false, forceOauth = false))
        // Opened right after the save, so the first layout follows the cached config: password
        // fields and their buttons hidden, the sign-in button shown.
        val login = openLogin()
        assertFalse(login.binding.usernameLayout.isVisible)
        assertFalse(login.binding.passwordLayout.isVisible)
        assertFalse(login.binding.loginBtn.isVisible)
        assertFalse(login.binding.switchModeBtn.isVisible)
        assertTrue(login.binding.googleSignInBtn.isVisible)
        // The server's config (password login on) then replaces the cached one, 280 ms behind a mask.
        waitFor { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); login.binding.usernameLayout.isVisible }
        // The mask shown during the switch is gone once the form is back.
        assertFalse(login.binding.guestAuthMask.isVisible)
        // The fetched config is also written to the cache that the next screen reads first.
        assertTrue(app.getSharedPreferences("auth_config_prefs", Context.MODE_PRIVATE).getBoolean("password_auth_enabled", false))
    }

    @Test
    fun frozenAccountLosesItsSession() {
        val user = unique("frz")
        val login = signIn(user)
        // Freezes the account on the server only; the local session stays until the app asks the
        // server.
        server.setFrozen(user, true)
        // Account settings asks /api/auth/me when it opens; the frozen reply ends the session.
        login.binding.accountHeaderRow.performClick()
        next<AccountSettingsActivity>(login)
        waitFor { !AppHelpers.isLoggedIn(login) }
    }

    /**
     * The prefix plus the last nine digits of the nanosecond clock, for example reg123456789.
     */
    private fun unique(prefix: String) = prefix + System.nanoTime() % 1_000_000_000

    private fun session() = app.getSharedPreferences("user_session", Context.MODE_PRIVATE)

    /** The profile screen as MainActivity's profile button opens it. */
    private fun openLogin(): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup().also { loginScreen = it }.get()

    /** Registers through the form (register mode), which then signs in on its own. */
    private fun signIn(user: String): LoginActivity {
        val login = openLogin()
        // Switches the form to register mode before the fields are filled.
        login.binding.switchModeBtn.performClick()
        login.binding.usernameInput.setText(user)
        login.binding.passwordInput.setText("secret1")
        login.binding.loginBtn.performClick()
        // Both are awaited so later steps see the session saved and the logged-in panel shown.
        waitFor { AppHelpers.isLoggedIn(login) && login.binding.loggedInPanel.isVisible }
        return login
    }

    /** Opens the screen that [from] started, with the Intent it built. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(from: Activity): T {
        // Robolectric hands out each started activity once, so calls must follow the order of the
        // clicks that started them.
        val intent = shadowOf(from).nextStartedActivity
        // The class comes from the Intent's component name, so T is only an unchecked cast; a
        // mismatch fails where the result is used as T.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }
}

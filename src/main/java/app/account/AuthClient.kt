/*
 * Calls the auth endpoints through ApiClient and turns their JSON replies into Result or
 * GoogleConfig values. fetchCurrentUser checks for a frozen code first, then the logged_in flag,
 * then passes the user object and token to buildUser. parseError builds the failure Result for
 * error replies. fetchGoogleConfig returns null both when no reply arrives and when the reply
 * carries an error, so callers must handle a missing config.
 */
package app.account

import app.net.ApiClient
import org.json.JSONObject

internal object AuthClient {
    fun parseError(json: JSONObject): Result {
        val code = json.optString("code")
        // Only the exact code "frozen" sets the frozen flag. Any other code gives a plain failure
        // with the server's error text, or "Failed" when it has none.
        if (code == "frozen") {
            return Result(false, json.optString("error", "账号已被冻结"), frozen = true)
        }
        return Result(false, json.optString("error", "Failed"))
    }

    @JvmStatic
    fun fetchGoogleConfig(): GoogleConfig? {
        val json = ApiClient.request(
            "GET",
            "/api/auth/google/config",
            null,
            tryNext401 = false
        ) ?: return null
        // A reply with an error key is treated the same as a failed request.
        if (json.has("error")) return null
        val clientId = json.optString("client_id").trim()
        return GoogleConfig(
            enabled = json.optBoolean("enabled", false),
            mode = json.optString("mode", "web"),
            startPath = json.optString("start_path", "/api/auth/google/start").ifBlank {
                "/api/auth/google/start"
            },
            clientId = clientId,
            passwordAuthEnabled = json.optBoolean("password_auth_enabled", true),
            forceOauth = json.optBoolean("force_oauth", false)
        )
    }

    fun fetchCurrentUser(): Result {
        val json = ApiClient.request("GET", "/api/auth/me", null, tryNext401 = true)
            ?: return Result(false, "Network error")
        // This check comes before logged_in, so a frozen account gets the frozen Result even if
        // logged_in is false.
        if (json.optString("code") == "frozen") return parseError(json)
        if (!json.optBoolean("logged_in", false)) {
            return Result(false, "Not logged in")
        }
        val user = json.optJSONObject("user") ?: return Result(false, "Invalid response")
        // The token is an empty string when the key is missing; buildUser still reports success.
        val token = json.optString("token")
        return buildUser("OK", user, token)
    }

    /**
     * A null user still yields ok = true, with id 0 and empty strings. hasPassword defaults to
     * true and googleLinked to false, both when the key is missing and when user is null.
     */
    fun buildUser(message: String, user: JSONObject?, token: String): Result {
        val id = user?.optInt("id") ?: 0
        val username = user?.optString("username") ?: ""
        val nickname = user?.optString("nickname") ?: ""
        val isAdmin = user?.optBoolean("is_admin") ?: false
        val avatarUrl = user?.optString("avatar_url") ?: ""
        val hasPassword = user?.optBoolean("has_password", true) ?: true
        val googleLinked = user?.optBoolean("google_linked", false) ?: false
        return Result(
            ok = true,
            message = message,
            userId = id,
            username = username,
            nickname = nickname,
            isAdmin = isAdmin,
            avatarUrl = avatarUrl,
            token = token,
            hasPassword = hasPassword,
            googleLinked = googleLinked
        )
    }

}

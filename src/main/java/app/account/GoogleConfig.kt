/*
 * Google sign-in settings as parsed by AuthClient.fetchGoogleConfig.
 */
package app.account

data class GoogleConfig(
    val enabled: Boolean,
    val mode: String,
    val startPath: String,
    val clientId: String,
    val passwordAuthEnabled: Boolean,
    val forceOauth: Boolean
)

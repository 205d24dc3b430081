/*
 * Drives Google login for LoginActivity as one suspend call. Configuration comes from AuthClient
 * on the IO dispatcher and is written onto the activity's googleEnabled and clientId fields. Those
 * values then gate two Credential Manager requests that share one CredentialManager and the same
 * client id. Each successful request hands the ID token to exchangeGoogleToken. Each reported
 * failure ends in onGoogleSignInFailed, with either a translated message or one taken from the
 * exception.
 */
package app.browser

import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import app.account.AuthClient
import app.language.LanguageManager
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import wxapp.w.app1.LoginActivity

/**
 * Loads the Google sign-in configuration, then tries the Google ID credential,
 * then Sign in with Google, and finally falls back to the legacy sign-in flow.
 */
suspend fun loadGoogleSignIn(activity: LoginActivity) {
  try {
    // Only the config fetch runs on Dispatchers.IO. Execution resumes on the caller's dispatcher
    // afterwards, which matters because the next lines touch the activity and its button.
    val response = withContext(Dispatchers.IO) { AuthClient.fetchGoogleConfig() }
    if (response == null) {
      activity.onGoogleSignInFailed(LanguageManager.translate("network_error", "Network error"))
      return
    }

    val ga = response
    val enabled = ga.enabled
    val clientId = ga.clientId
    // The fields are stored and the button refreshed before the enabled check, so a disabled or
    // blank configuration still updates the button state.
    activity.googleEnabled = enabled
    activity.clientId = clientId
    activity.updateGoogleButton()

    // isBlank rejects whitespace-only ids as well as empty ones, so a client id of "  " stops here
    // with the unavailable message.
    if (!enabled || clientId.isBlank()) {
      activity.onGoogleSignInFailed(LanguageManager.translate("login_google_unavailable", "Google sign-in is unavailable. Enable it in admin settings."))
      return
    }

    val credentialManager = CredentialManager.create(activity)
    try {
      if (clientId.length == 0) {
        throw IllegalArgumentException("serverClientId should not be empty")
      }

      val googleOptionIds = ArrayList<GetGoogleIdOption>()
      // setFilterByAuthorizedAccounts(false) lets the picker offer any Google account on the
      // device, not only accounts that already authorized this client id.
      googleOptionIds.add(GetGoogleIdOption.Builder().setFilterByAuthorizedAccounts(false).setServerClientId(clientId).build())
      val googleCredentialRequest = GetCredentialRequest(googleOptionIds.toList())

      val credentialResponse: GetCredentialResponse = credentialManager.getCredential(activity, googleCredentialRequest)
      val raw = GoogleIdTokenCredential.createFrom(credentialResponse.credential.data)
      activity.exchangeGoogleToken(raw.idToken)
      return
    } catch (e: NoCredentialException) {
      Log.w("LoginActivity", "NoCredential, try SignInWithGoogle", e)
    } catch (e: GetCredentialCancellationException) {
      Log.w("LoginActivity", "Credential cancelled/failed, try SignInWithGoogle", e)
    }

    try {
      val signInOptions = ArrayList<GetSignInWithGoogleOption>()
      signInOptions.add(GetSignInWithGoogleOption.Builder(clientId).build())
      val signInRequest = GetCredentialRequest(signInOptions.toList())

      val signInResponse: GetCredentialResponse = credentialManager.getCredential(activity, signInRequest)
      val result = GoogleIdTokenCredential.createFrom(signInResponse.credential.data)
      activity.exchangeGoogleToken(result.idToken)
    } catch (exceptionCancel: GetCredentialException) {
      Log.w("LoginActivity", "SIWG failed, fallback legacy GoogleSignIn", exceptionCancel)
      LoginActivity.startLegacyGoogleSignIn(activity, clientId)
    }
  } catch (parseException: GoogleIdTokenParsingException) {
    Log.e("LoginActivity", "Google token parse failed", parseException)
    val message = parseException.message
    val label = if (message != null) message else "token parse failed"
    activity.onGoogleSignInFailed(label)
  } catch (genericException: Exception) {
    // A cancelled scope (the screen closed) is no sign-in failure and goes on up.
    if (genericException is kotlinx.coroutines.CancellationException) throw genericException
    Log.e("LoginActivity", "Google sign-in failed", genericException)
    val message = genericException.message
    // With no message, the class's simple name, for example "IllegalStateException", becomes the
    // label shown to the user.
    val label = if (message != null) message else genericException::class.java.simpleName
    activity.onGoogleSignInFailed(label)
  }
}

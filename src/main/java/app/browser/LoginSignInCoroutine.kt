package app.browser

import android.os.Bundle
import android.util.Log
import app.language.LanguageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import wxapp.w.app1.LoginActivity

/**
 * Loads the Google sign-in configuration, then tries the Google ID credential,
 * then Sign in with Google, and finally falls back to the legacy sign-in flow.
 */
suspend fun loadGoogleSignIn(activity: LoginActivity) {
  try {
    // The config fetch runs on the IO dispatcher. A null result is reported as a network error,
    // and no sign-in is attempted.
    val response = withContext(Dispatchers.IO) { fetchGoogleAuthConfig() }
    if (response == null) {
      activity.onGoogleSignInFailed(LanguageManager.translate("network_error", "Network error"))
      return
    }

    val ga = response
    val enabled = ga.enabled
    val clientId = ga.clientId
    // The button state is updated before the enabled check, so it reflects the fetched config even
    // when sign-in stops here.
    activity.googleEnabled = enabled
    activity.clientId = clientId
    activity.updateGoogleButton()

    if (!enabled || clientId.isBlank()) {
      activity.onGoogleSignInFailed(LanguageManager.translate("login_google_unavailable", "Google sign-in is unavailable. Enable it in admin settings."))
      return
    }

    val credentialManager = K1.f_2(27)
    try {
      if (clientId.length == 0) {
        throw IllegalArgumentException("serverClientId should not be empty")
      }

      val googleOptionIds = ArrayList<f1.a_2>()
      googleOptionIds.add(f1.a_2(clientId))
      val googleCredentialRequest = W.j_2(googleOptionIds.toList())

      val credentialResponse: W.k_2 = K1.f_2.c(activity, googleCredentialRequest)
      val raw = b3.i_2.m(credentialResponse.a.a as Bundle)
      activity.exchangeGoogleToken(raw.b)
      // Returning here skips the second request once a token has been passed on.
      return
    } catch (e: X.f_2) {
      Log.w("LoginActivity", "NoCredential, try SignInWithGoogle", e)
    } catch (e: X.b_2) {
      Log.w("LoginActivity", "Credential cancelled/failed, try SignInWithGoogle", e)
    }

    try {
      val signInOptions = ArrayList<f1.b_2>()
      signInOptions.add(f1.b_2(clientId))
      val signInRequest = W.j_2(signInOptions.toList())

      val signInResponse: W.k_2 = K1.f_2.c(activity, signInRequest)
      val result = b3.i_2.m(signInResponse.a.a as Bundle)
      activity.exchangeGoogleToken(result.b)
    } catch (exceptionCancel: X.d_2) {
      Log.w("LoginActivity", "SIWG failed, fallback legacy GoogleSignIn", exceptionCancel)
      LoginActivity.signInWithGoogleToken(activity, clientId)
    }
  } catch (parseException: f1.d_2) {
    Log.e("LoginActivity", "Google token parse failed", parseException)
    val message = parseException.message
    // A null message is replaced with fixed text, so the failure callback always gets a label.
    val label = if (message != null) message else "token parse failed"
    activity.onGoogleSignInFailed(label)
  } catch (genericException: Exception) {
    Log.e("LoginActivity", "Google sign-in failed", genericException)
    val message = genericException.message
    // Without a message, the exception's simple class name is shown instead.
    val label = if (message != null) message else genericException::class.java.simpleName
    activity.onGoogleSignInFailed(label)
  } finally {
    if (!activity.isFinishing) {
      Unit
    }
  }
}

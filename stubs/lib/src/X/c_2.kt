// Stands in for androidx.credentials' GetPublicKeyCredentialDomException, which
// AppHelpers.createDomException (library residue) builds.
package X

class c_2(type: Any?, message: CharSequence?) :
    d_2(message, "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/$type")

/*
 * Outcome of an auth call. Failures set only ok, message and sometimes frozen; the other fields
 * keep their defaults.
 */
package app.account

data class Result(
    val ok: Boolean,
    val message: String,
    val userId: Int = 0,
    val username: String = "",
    val nickname: String = "",
    val isAdmin: Boolean = false,
    val avatarUrl: String = "",
    val token: String = "",
    val frozen: Boolean = false,
    val hasPassword: Boolean = true,
    val googleLinked: Boolean = false
)

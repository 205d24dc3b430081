/*
 * Immutable outcome of a bridge call in which only ok and message are required and every other
 * field defaults to empty or false.
 */
package app.bridge

data class BridgeResult(
    val ok: Boolean,
    val marker: String = "",
    val apiId: String = "",
    val appName: String = "",
    val isSuper: Boolean = false,
    val message: String,
    val errorCode: String = ""
) {
    override fun toString(): String {
        return "Result(ok=$ok, marker=$marker, apiId=$apiId, appName=$appName, isSuper=$isSuper, message=$message, errorCode=$errorCode)"
    }
}

/*
 * Carries one call's outcome: a success flag, the response JSON and an error message.
 */
package app.net

import org.json.JSONObject

data class ApiResult(
    val ok: Boolean,
    val data: JSONObject? = null,
    val error: String? = null
)

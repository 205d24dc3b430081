/*
 * Immutable description of one listed app; locales defaults to an empty list.
 */
package app.xapp

data class XAppItem(
    val id: Int,
    val name: String,
    val url: String,
    val iconUrl: String,
    val description: String,
    val color: Int,
    val showOnHome: Boolean,
    val sortOrder: Int,
    val locales: List<String> = emptyList()
)

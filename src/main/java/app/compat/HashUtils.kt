package app.compat

object HashUtils {
    /**
     * Joins a base URL and a path. Callers trim the base's trailing slash and give the path a
     * leading one, so nothing is added between them.
     */
    fun concatUrl(base: String, path: String): String = base + path
}

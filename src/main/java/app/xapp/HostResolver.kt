package app.xapp

/**
 * The API host that answered last, for the refresh tasks: a host that served a request is
 * remembered, and relative asset references are made absolute against it.
 */
object HostResolver {
    fun markWorking(base: String) = UrlUtils.remember(base)

    fun resolve(ref: String): String = UrlUtils.resolve(ref)
}

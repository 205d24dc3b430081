package app.browser

/**
 * The API base URLs, in the order they are tried. They come from the `api.hosts` setting (a
 * comma-separated list, read as a system property), which points at the backend on this machine.
 */
object ApiHosts {
    // Read on each access, so a change of the setting takes effect without a restart.
    val hosts: List<String>
        get() = System.getProperty("api.hosts", "http://127.0.0.1:8787")
            .split(',').map { it.trim().trimEnd('/') }.filter { it.isNotEmpty() }

    val baseUrls: List<String> get() = hosts

    val HOSTS: List<String> get() = hosts
}

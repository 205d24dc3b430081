// Stands in for datatransport's DaggerTransportRuntimeComponent and its providers, which
// StartupInitializer.buildComponent (library residue) wires.
package app.startup

class RuntimeComponent {
    var executorProvider: Any? = null
    var contextHolder: Any? = null
    var registryProvider: Any? = null
    var nameFactory: Any? = null
    var storeProvider: Any? = null
    var runtimeProvider: Any? = null
}

object DefaultExecutorProvider {
    @JvmField
    val instance = Any()
}

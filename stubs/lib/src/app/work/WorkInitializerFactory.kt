// Stands in for datatransport's WorkInitializer_Factory, used by
// StartupInitializer.buildComponent (library residue).
package app.work

class WorkInitializerFactory {
    var executorProvider: Any? = null
    var storeProvider: Any? = null
    var schedulerProvider: Any? = null
    var guardProvider: Any? = null
}

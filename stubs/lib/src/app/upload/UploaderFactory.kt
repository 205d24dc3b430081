// Stands in for datatransport's Uploader_Factory, used by StartupInitializer.buildComponent
// (library residue).
package app.upload

class UploaderFactory {
    var contextHolder: Any? = null
    var registryProvider: Any? = null
    var storeProvider: Any? = null
    var schedulerProvider: Any? = null
    var executorProvider: Any? = null
    var guardProvider: Any? = null
    var clockProvider: Any? = null
}

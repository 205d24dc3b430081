// Stands in for datatransport's Dagger InstanceFactory, used by StartupInitializer.buildComponent
// (library residue).
package app.holder

class InstanceHolder(val kind: Int) {
    var value: Any? = null
}

// Stands in for a datatransport Dagger factory used by StartupInitializer.buildComponent (library
// residue).
package app.callback

class SwitchingFactory(val kind: Int)

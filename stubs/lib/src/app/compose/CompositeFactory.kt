// Stands in for a datatransport Dagger factory used by StartupInitializer.buildComponent (library
// residue).
package app.compose

class CompositeFactory(val first: Any?, val second: Any?, val kind: Int)

// Stands in for a datatransport Dagger factory used by StartupInitializer.buildComponent (library
// residue).
package app.context

class ContextFactory(val holder: Any?, val kind: Int)

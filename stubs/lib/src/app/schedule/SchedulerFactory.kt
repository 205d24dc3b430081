// Stands in for datatransport's DefaultScheduler_Factory, used by
// StartupInitializer.buildComponent (library residue).
package app.schedule

class SchedulerFactory(val a: Any?, val b: Any?, val c: Any?, val d: Any?, val e: Any?)

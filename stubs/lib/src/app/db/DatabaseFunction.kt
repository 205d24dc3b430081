// Stands in for datatransport's SQLiteEventStore.Function, which MultiCallback (library residue)
// implements.
package app.db

interface DatabaseFunction<T, R> {
    fun apply(dbObject: T): R
}

// Stands in for datatransport's SynchronizationGuard.CriticalSection, which EventTaskHandler
// (library residue) implements.
package app.jobs

interface DatabaseJob<T> {
    fun execute(): T
}

// Stands in for datatransport's SQLiteEventStore and its row types, which EventTaskHandler
// (library residue) uses.
package app.eventstore

import android.database.sqlite.SQLiteDatabase
import app.errors.ErrorCode
import app.startup.EventRequest

interface DatabaseFunction<T, R> {
    fun apply(db: T): R
}

class EventMetadata(val name: String, val value: String)

class EventContext(val metadata: Map<String, String>) {
    fun toBuilder(): Builder = Builder(LinkedHashMap(metadata))

    class Builder(private val metadata: MutableMap<String, String>) {
        fun addMetadata(name: String, value: String): Builder = apply { metadata[name] = value }

        fun build(): EventContext = EventContext(metadata)
    }
}

class StoredEvent(val id: Long, val source: EventRequest, val context: EventContext)

abstract class EventStore(val config: Config) {
    class Config(val pageSize: Int)

    abstract fun database(): SQLiteDatabase

    abstract fun recordDroppedEvents(count: Long, reason: ErrorCode, source: String)

    abstract fun loadEvents(db: SQLiteDatabase, request: EventRequest, limit: Int): MutableList<StoredEvent>

    companion object {
        @JvmStatic
        fun inClause(ids: Iterable<Long>): String = ids.joinToString(",", "(", ")")
    }
}

/*
 * Adapts an owner and a payload to several callback interfaces, so one class serves as Gecko error
 * consumer, Google sign-in completion listener, database job and database function. The job path
 * deletes events by id or records dropped-event counts per key, depending on taskKind. The
 * function path loads a page of events for a request and tops it up from the other priorities. It
 * then reads their metadata rows and rebuilds each event's context with them. The casts in each
 * method fix which owner and payload types the caller must supply.
 */
package app.events

import android.database.sqlite.SQLiteDatabase
import androidx.transition.Transition
import app.browser.CallbackRunnable
import app.callback.UiCallback
import app.errors.ErrorCode
import app.eventstore.DatabaseFunction
import app.eventstore.EventMetadata
import app.eventstore.EventStore
import app.eventstore.StoredEvent
import app.jobs.DatabaseJob
import app.priority.EventPriority
import app.signal.CompletionListener
import app.startup.EventRequest
import app.xapp.AppStorage
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import org.mozilla.geckoview.GeckoResult
import wxapp.w.app1.LoginActivity
import wxapp.w.app1.MainActivity

class EventTaskHandler(
    val owner: Any,
    val payload: Any,
    val taskKind: Int,
) : CompletionListener, OnCompleteListener<GoogleSignInAccount>,
    GeckoResult.Consumer<Throwable>, DatabaseJob<Any?>,
    DatabaseFunction<SQLiteDatabase, MutableList<StoredEvent>> {
    /**
     * Any error from the Gecko result posts the payload callback to the main thread, and the
     * throwable itself is ignored.
     */
    override fun accept(t: Throwable?) {
        (owner as MainActivity).runOnUiThread(CallbackRunnable({ (payload as UiCallback)() }, 0))
    }

    /**
     * Whatever the task's outcome, this starts the payload client's sign-in intent through the
     * activity's launcher.
     */
    override fun onComplete(task: Task<GoogleSignInAccount>) {
        (owner as LoginActivity).signInLauncher
            .launch((payload as GoogleSignInClient).signInIntent)
    }

    @Suppress("UNCHECKED_CAST")
    override fun execute(): Any? {
        when (taskKind) {
            3 -> {
                val s = owner as EventStore
                val ids = payload as Iterable<Long>
                // With an empty id collection, no DELETE statement is compiled or run.
                if (ids.iterator().hasNext()) {
                    s.database().compileStatement("DELETE FROM events WHERE _id in ${EventStore.inClause(ids)}")
                        .execute()
                }
            }
            else -> {
                val a = owner as EventStore
                // Each entry's value is the dropped count for its key, recorded under
                // INVALID_PAYLOD, so {"a": 3} records 3 drops for "a".
                for (e in (payload as HashMap<String, Int>).entries) {
                    a.recordDroppedEvents(
                        e.value.toLong(),
                        ErrorCode.INVALID_PAYLOD,
                        e.key,
                    )
                }
            }
        }
        // Both job kinds return null.
        return null
    }

    override fun apply(db: SQLiteDatabase): MutableList<StoredEvent> {
        val s = owner as EventStore
        // The requested priority is loaded first, up to the configured page size.
        val events = s.loadEvents(db, payload as EventRequest, s.config.pageSize)
        val eventIds = HashMap<Long, MutableSet<EventMetadata>>()
        for (priority in EventPriority.values()) {
            // The requested priority is skipped because it is already loaded, and the others
            // follow in enum order with the same target and extras.
            if (priority != (payload as EventRequest).priority) {
                val maxEvents = s.config.pageSize
                val remaining = maxEvents - events.size
                // Loading stops once the page is full; a page size of 100 with 70 loaded leaves 30
                // for the next priority.
                if (remaining <= 0) break
                val req = EventRequest.builder()
                req.setTarget((payload as EventRequest).target)
                if (priority == null) throw NullPointerException("Null priority")
                req.priority = priority
                req.extras = (payload as EventRequest).extras
                events.addAll(s.loadEvents(db, req.build(), remaining))
            }
        }
        // Builds an id list such as event_id IN (4,7,9) for ids 4, 7 and 9, and event_id IN ()
        // when there are no events.
        val sb = StringBuilder().append("event_id IN ").append('(')
        for (i in events.indices) {
            sb.append(events[i].id)
            if (i < events.size - 1) sb.append(',')
        }
        sb.append(')')
        val cursor = db.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            sb.toString(),
            null,
            null,
            null,
            null,
        )
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // Groups metadata rows by event id, creating each event's set on its first row.
                var metadata = eventIds[eventId]
                if (metadata == null) {
                    metadata = HashSet()
                    eventIds[eventId] = metadata
                }
                metadata.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close()
        }
        // Attach the loaded metadata to each event that has any
        val iter = events.listIterator()
        while (iter.hasNext()) {
            val storedEvent = iter.next()
            // Events without metadata rows are left unchanged in the list.
            if (!eventIds.containsKey(storedEvent.id)) continue
            val eventContext = storedEvent.context.toBuilder()
            for (m in eventIds[storedEvent.id] as Set<EventMetadata>) {
                eventContext.addMetadata(m.name, m.value)
            }
            val newContext = eventContext.build()
            // The event is replaced in place through the list iterator, keeping its id and source
            // and taking the context with the metadata added.
            iter.set(StoredEvent(storedEvent.id, storedEvent.source, newContext))
        }
        return events
    }
}

/*
 * Gathers several unrelated callback implementations in one class, and only the methods that
 * branch on it use kind. It reads transport contexts that have events from SQLite, logs task
 * failures, forwards transition events to an observer, turns fixed dimensions into bounded ones
 * and routes a received throwable to one of two handlers.
 */
package app.anim

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.Log
import androidx.transition.Transition
import app.db.DatabaseFunction
import app.events.TransitionDispatcher
import app.events.TransitionObserver
import app.result.ResultCallback
import app.shape.BoundedDimension
import app.shape.Dimension
import app.shape.DimensionTransform
import app.shape.FixedDimension
import app.startup.EventRequest
import app.storage.PriorityMapping
import app.ui.ResultListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.platforminfo.LibraryVersionComponent
import org.mozilla.gecko.GeckoThread
import org.mozilla.geckoview.GeckoResult

class MultiCallback(@JvmField val kind: Int) : TransitionDispatcher, ResultListener, OnFailureListener, ResultCallback, DatabaseFunction<Any, Any>, GeckoResult.Consumer<Any>, DimensionTransform {
    override fun apply(dbObject: Any): Any {
        val db = dbObject as SQLiteDatabase
        val transportContextBackends = ArrayList<Any>()
        // The join keeps only contexts referenced by at least one event, and DISTINCT turns a
        // context with many events into a single row.
        val cursor = db.rawQuery(
            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
            arrayOf()
        )
        try {
            while (cursor.moveToNext()) {
                val context = EventRequest.builder()
                context.setBackendName(cursor.getString(1))
                context.priority = PriorityMapping.fromInt(cursor.getInt(2))
                val extras = cursor.getString(3)
                // Extras are stored as Base64 text; flag 0 is Base64.DEFAULT, and a null column
                // gives a null payload.
                context.payload =
                    if (extras == null) null else Base64.decode(extras, 0)
                transportContextBackends.add(context.build())
            }
            return transportContextBackends
        } finally {
            cursor.close()
        }
    }


    override fun onFailure(e: Exception) {
        Log.e("MainActivity", "FCM token failed", e)
    }

    override fun onBooleanResult(result: Any?) {
        result as Boolean
    }

    override fun dispatchTransition(listener: TransitionObserver, transition: Transition) {
        // Kinds 4 to 7 map to start, end, cancel and pause; any other kind sends resume.
        when (kind) {
            7 -> listener.onTransitionPause()
            6 -> listener.onTransitionCancel(transition)
            5 -> listener.onTransitionEnd(transition)
            4 -> listener.onTransitionStart(transition)
            else -> listener.onTransitionResume()
        }
    }

    override fun normalizeState(instruction: Dimension): Dimension {
        // A FixedDimension becomes a BoundedDimension with the same value; other dimensions pass
        // through unchanged.
        return if (instruction is FixedDimension) {
            BoundedDimension(instruction.value)
        } else {
            instruction
        }
    }

    override fun accept(value: Any?) {
        val exception = value as Throwable
        // Kind 23 sends the throwable to one handler and every other kind to the other; a value
        // that is not a Throwable fails the cast first.
        if (kind != 23) {
            GeckoThread.a(exception);
        } else {
            GeckoThread.b(exception);
        }
    }
}

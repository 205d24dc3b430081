// Stands in for datatransport's TransportContext and its builder, which EventTaskHandler.apply and
// MultiCallback.apply (library residue) build.
package app.startup

import app.priority.EventPriority

class EventRequest(val target: String?, val priority: EventPriority?, val extras: ByteArray?) {
    class Builder {
        private var backend: String? = null
        var priority: EventPriority? = null
        var extras: ByteArray? = null
        var payload: ByteArray?
            get() = extras
            set(value) {
                extras = value
            }

        fun setTarget(name: String?): Builder = apply { backend = name }

        fun setBackendName(name: String?): Builder = setTarget(name)

        /**
         * Accepts a null backend name or priority, unlike datatransport, whose build throws
         * IllegalStateException.
         */
        fun build(): EventRequest = EventRequest(backend, priority, extras)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}

// Stands in for datatransport's PriorityMapping, used by MultiCallback.apply (library residue).
package app.storage

import app.priority.EventPriority

object PriorityMapping {
    @JvmStatic
    fun fromInt(value: Int): EventPriority = EventPriority.values()[value]
}

// Stands in for datatransport's Priority, used by EventTaskHandler.apply (library residue).
package app.priority

enum class EventPriority { DEFAULT, VERY_LOW, HIGHEST }

// Stands in for datatransport's LogEventDropped.Reason, used by EventTaskHandler (library residue).
package app.errors

enum class ErrorCode { INVALID_PAYLOD }

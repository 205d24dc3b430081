// Stands in for GeckoView's internal GeckoThread (GeckoView is not served here), whose failure
// hooks MultiCallback.accept (library residue) calls.
package org.mozilla.gecko

object GeckoThread {
    @JvmStatic
    fun a(exception: Throwable) {}

    @JvmStatic
    fun b(exception: Throwable) {}
}

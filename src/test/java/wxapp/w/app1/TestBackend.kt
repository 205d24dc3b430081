package wxapp.w.app1

import stubserver.StubServer
import java.net.URI
import java.nio.file.Paths

/** Starts the backend stand-in once per test JVM, on the port that the `api.hosts` setting names. */
object TestBackend {
    // Each Robolectric sandbox loads its own copy of this object, so the one server of the JVM is
    // kept in the system properties, which all of them share.
    fun start(): StubServer = synchronized(System.getProperties()) {
        val running = System.getProperties()["test.backend"]
        if (running is StubServer) return running
        val port = URI(System.getProperty("api.hosts").split(',')[0]).port
        val server = StubServer.start(port, Paths.get("stubs/server/data"))
        System.getProperties()["test.backend"] = server
        server
    }
}

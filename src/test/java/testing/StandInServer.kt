package testing

import org.junit.rules.ExternalResource
import stubserver.ShopApiServer

/** The stand-in API server, started before each test and stopped after it. */
class StandInServer : ExternalResource() {
    lateinit var server: ShopApiServer

    override fun before() {
        server = ShopApiServer.start(8443)
    }

    override fun after() = server.stop()
}

package testing

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** In place of the stand-in server, with its certificate: a server whose every reply is [json]. */
fun serveEveryCallWith(json: String): HttpsServer {
    val keys = KeyStore.getInstance("PKCS12").apply { FileInputStream("stubs/server.p12").use { load(it, "changeit".toCharArray()) } }
    val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "changeit".toCharArray()) }.keyManagers
    return HttpsServer.create(InetSocketAddress("127.0.0.1", 8443), 0).apply {
        httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
        createContext("/") { exchange ->
            val body = json.toByteArray()
            // The length is the byte count of the UTF-8 encoding, not the string length, so
            // non-ASCII replies are sent whole.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
}

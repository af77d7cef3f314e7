// Stand-in for the MelleRa backend, which can't be had here: a Rails-style REST API speaking
// JSON:API (accounts, sessions, password reset by e-mail, devices, card and bank tokens, promo
// codes, licences, jobs, assignments, payments), with an S3-style presigned upload and file storage,
// an outbox in place of e-mail and the Google Geocoding web API. A small in-memory HTTP server on 127.0.0.1 for tests and tries; routes are in
// *Routes.kt, plumbing in Http.kt, state in Store.kt.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** An e-mail the server "sent". */
data class Mail(val to: String, val subject: String, val body: String)

class BackendServer(val port: Int = 8089) {
    private val store = Store()
    private val router = Router().apply {
        accountRoutes(store)
        billingRoutes()
        licenseRoutes(store)
        jobRoutes(store)
        geocodingRoutes(store)
        assignmentRoutes(store)
        paymentRoutes(store)
    }
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Where the server answers once started, e.g. http://127.0.0.1:8089 */
    val baseUrl: String get() = synchronized(store) { store.baseUrl }

    /** The e-mails sent so far, oldest first. */
    val outbox: List<Mail> get() = synchronized(store) { store.outbox.toList() }

    /** Changes the server's state directly, as the apps of other users would have (e.g. an assignee's finished work). */
    fun <T> change(block: Store.() -> T): T = synchronized(store) { store.block() }

    /** The last position the user with this e-mail sent, as latitude to longitude, or null. */
    fun lastPosition(email: String): Pair<Double?, Double?>? = synchronized(store) {
        store.userByEmail(email)?.takeIf { it.lastLocationUpdatedAt != null }?.let { it.lastLatitude to it.lastLongitude }
    }

    /** The uuids (push tokens) of the devices registered for the user with this e-mail. */
    fun deviceTokens(email: String): List<String> = synchronized(store) {
        store.userByEmail(email)?.devices?.map { it.uuid }.orEmpty()
    }

    /** The amounts (cents) the user with this e-mail has withdrawn, oldest first. */
    fun withdrawals(email: String): List<Int> = synchronized(store) {
        store.withdrawals.filter { it.user.email.equals(email, ignoreCase = true) }.map { it.amount }
    }

    fun start() {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val pool = Executors.newFixedThreadPool(4)
        http.executor = pool
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        synchronized(store) { store.baseUrl = "http://127.0.0.1:${http.address.port}" }
        http.start()
        server = http
        executor = pool
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdown()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val response = try {
            val request = Request(method, path, exchange.requestHeaders, exchange.requestBody.readBytes())
            request.query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            synchronized(store) { dispatch(request) }
        } catch (e: ApiError) {
            e.response()
        } catch (e: Exception) {
            ApiError(500, listOf(errorEntry(500, "Something went wrong on the server: $e"))).response()
        }
        println("backend: $method $path -> ${response.status}")
        response.contentType?.let { exchange.responseHeaders.set("Content-Type", it) }
        val bodyless = response.status == 204 || response.body.isEmpty()
        exchange.sendResponseHeaders(response.status, if (bodyless) -1 else response.body.size.toLong())
        if (!bodyless) exchange.responseBody.write(response.body)
    }

    private fun dispatch(request: Request): Response {
        val route = router.find(request)
        val user = request.bearerToken?.let { store.sessions[it] }
        if (user != null) {
            request.token = request.bearerToken
            request.signedInUser = user
            user.lastSeenAt = now()
        } else if (!route.public) {
            fail(401, "You need to sign in before continuing.")
        }
        return route.handler(request)
    }
}

/** Starts the server on the port given first (8089 by default) and runs until killed. */
fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toInt() ?: 8089)
    server.start()
    println("backend: listening on ${server.baseUrl}/")
}

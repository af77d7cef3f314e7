// Part of the stand-in for the MelleRa backend (see BackendServer.kt): requests, responses, routing,
// errors and JSON.
package backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.Headers
import java.time.LocalDate

const val JSON_API = "application/vnd.api+json"
const val PLAIN_JSON = "application/json"

/** Generic JSON: objects are maps, arrays lists, numbers doubles. */
object Json {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()

    fun parse(text: String): Any? = adapter.fromJson(text)
    fun write(value: Any?): String = adapter.toJson(value)
}

class Request(val method: String, val path: String, val headers: Headers, val body: ByteArray) {
    /** Values of the route's {placeholders}. */
    var params: Map<String, String> = emptyMap()
    /** The query string's parameters, decoded. */
    var query: Map<String, String> = emptyMap()
    /** The bearer token, when it names a session. */
    var token: String? = null
    var signedInUser: User? = null

    val user: User get() = signedInUser ?: fail(401, "You need to sign in before continuing.")
    val contentType: String get() = headers.getFirst("Content-Type") ?: ""
    val bearerToken: String?
        get() = headers.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()

    /** The body as a JSON object (plain JSON or JSON:API alike). */
    fun json(): Map<String, Any?> {
        val value = try {
            Json.parse(String(body, Charsets.UTF_8))
        } catch (e: Exception) {
            null
        }
        @Suppress("UNCHECKED_CAST")
        return value as? Map<String, Any?> ?: fail(400, "The request body must be a JSON object.")
    }

    /** The attributes of the JSON:API resource of [type] that the body carries. */
    fun attributes(type: String): Map<String, Any?> {
        val data = json()["data"] as? Map<*, *>
        if (data == null || data["type"] != type) fail(422, "The request must carry a \"$type\" resource.")
        @Suppress("UNCHECKED_CAST")
        return data["attributes"] as? Map<String, Any?> ?: emptyMap()
    }

    /** The parts of a multipart/form-data body. */
    fun multipart(): List<Part> {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(contentType)?.groupValues?.get(1)
            ?: fail(400, "The upload must be sent as multipart/form-data.")
        // ISO-8859-1 maps every byte to one char and back, so file bytes survive the string split.
        return String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { piece ->
            val headerEnd = piece.indexOf("\r\n\r\n")
            if (piece.startsWith("--") || headerEnd < 0) return@mapNotNull null
            val head = piece.substring(0, headerEnd)
            val name = Regex("""[; ]name="([^"]*)"""").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            Part(name, Regex("""(?i)content-type:\s*(\S+)""").find(head)?.groupValues?.get(1),
                piece.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
    }
}

class Part(val name: String, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

class Response(val status: Int, val contentType: String? = null, val body: ByteArray = ByteArray(0))

fun jsonApi(document: Map<String, Any?>, status: Int = 200) = Response(status, JSON_API, Json.write(document).toByteArray())
fun plainJson(value: Any?, status: Int = 200) = Response(status, PLAIN_JSON, Json.write(value).toByteArray())
fun html(page: String) = Response(200, "text/html; charset=utf-8", page.toByteArray())
fun noContent() = Response(204)

/** A JSON:API resource object. */
fun resource(type: String, id: String, attributes: Map<String, Any?>, relationships: Map<String, Any?>? = null) =
    listOfNotNull("type" to type, "id" to id, "attributes" to attributes,
        relationships?.let { "relationships" to it }).toMap()

// ---- errors ----

private val TITLES = mapOf(400 to "Bad Request", 401 to "Unauthorized", 403 to "Forbidden", 404 to "Not Found",
    422 to "Unprocessable Entity", 500 to "Internal Server Error")

/** One entry of a JSON:API error document; [attribute] names the offending field. */
fun errorEntry(status: Int, detail: String, attribute: String? = null): Map<String, Any?> =
    listOfNotNull("title" to TITLES[status], "detail" to detail,
        attribute?.let { "source" to mapOf("pointer" to "/data/attributes/$it", "parameter" to it) }).toMap()

class ApiError(val status: Int, val errors: List<Map<String, Any?>>) : RuntimeException(errors.first()["detail"] as String) {
    fun response() = jsonApi(mapOf("errors" to errors), status)
}

fun fail(status: Int, detail: String, attribute: String? = null): Nothing =
    throw ApiError(status, listOf(errorEntry(status, detail, attribute)))

/** Collects failed checks; [validate] answers 422 with all of them. */
class Validation {
    private val errors = mutableListOf<Map<String, Any?>>()

    fun check(ok: Boolean, attribute: String, detail: String) {
        if (!ok) errors += errorEntry(422, detail, attribute)
    }

    fun password(password: String, confirmation: String?) {
        check(password.length >= 6, "password", "Password is too short (minimum is 6 characters).")
        check(confirmation == null || confirmation == password, "password_confirmation",
            "Password confirmation doesn't match the password.")
    }

    fun done() {
        if (errors.isNotEmpty()) throw ApiError(422, errors)
    }
}

/** The page of items the query asks for: page (from 1) of per_page items (1 to maxPerPage, defaultPerPage without one). */
fun <T> Request.page(items: List<T>, defaultPerPage: Int = 10, maxPerPage: Int = 100): List<T> {
    val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val perPage = query["per_page"]?.toIntOrNull()?.coerceIn(1, maxPerPage) ?: defaultPerPage
    return items.drop((page - 1) * perPage).take(perPage)
}

fun validate(checks: Validation.() -> Unit) = Validation().apply(checks).done()

/** A string attribute, or null when absent, null or not a string. */
fun Map<String, Any?>.text(name: String): String? = this[name] as? String

/** A YYYY-MM-DD date, or null when [text] is not one. */
fun parseDate(text: String): LocalDate? = runCatching { LocalDate.parse(text.trim()) }.getOrNull()

// ---- routing ----

typealias Handler = Request.() -> Response

/**
 * Routes by method and path. A path segment "{name}" matches one segment, a last segment
 * "{name...}" the rest of the path; both land in [Request.params]. Routes need a signed-in user
 * unless added with public = true.
 */
class Router {
    class Route(val method: String, private val segments: List<String>, val public: Boolean, val handler: Handler) {
        fun match(method: String, path: List<String>): Map<String, String>? {
            if (method != this.method) return null
            val params = mutableMapOf<String, String>()
            for ((i, segment) in segments.withIndex()) {
                val name = segment.removeSurrounding("{", "}")
                when {
                    segment.endsWith("...}") && i < path.size -> {
                        params[name.removeSuffix("...")] = path.drop(i).joinToString("/")
                        return params
                    }
                    i >= path.size -> return null
                    name != segment -> params[name] = path[i]
                    segment != path[i] -> return null
                }
            }
            return params.takeIf { segments.size == path.size }
        }
    }

    private val routes = mutableListOf<Route>()

    fun get(path: String, public: Boolean = false, handler: Handler) = add("GET", path, public, handler)
    fun post(path: String, public: Boolean = false, handler: Handler) = add("POST", path, public, handler)
    fun patch(path: String, public: Boolean = false, handler: Handler) = add("PATCH", path, public, handler)
    fun delete(path: String, public: Boolean = false, handler: Handler) = add("DELETE", path, public, handler)

    private fun add(method: String, path: String, public: Boolean, handler: Handler) {
        routes += Route(method, split(path), public, handler)
    }

    /** The route for the request, with its path parameters set on the request; 404 when none. */
    fun find(request: Request): Route {
        val path = split(request.path)
        for (route in routes) {
            val params = route.match(request.method, path) ?: continue
            request.params = params
            return route
        }
        fail(404, "There is nothing at ${request.method} ${request.path}.")
    }

    private fun split(path: String) = path.split('/').filter { it.isNotEmpty() }
}

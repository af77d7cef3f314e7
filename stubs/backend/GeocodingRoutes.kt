// Part of the stand-in for the MelleRa backend (see BackendServer.kt): the Google Geocoding web API,
// which can't be reached here. GET /maps/api/geocode/json?address=… answers in Google's reply format
// from a small table of places and the addresses of the jobs the server knows; every word of the
// query must occur in a match's address.
package backend

/** A known place: its address by parts (street number, route, locality, state, country, postcode) and point. */
private class Place(val parts: List<Pair<String, String>>, val latitude: Double, val longitude: Double) {
    val address: String get() = parts.joinToString(", ") { it.second }.replaceFirst(", ", " ")
}

private val PLACES = listOf(
    Place(listOf("street_number" to "1", "route" to "Macquarie Street", "locality" to "Sydney NSW 2000",
        "country" to "Australia"), -33.8591, 151.2140),
    Place(listOf("street_number" to "200", "route" to "George Street", "locality" to "Sydney NSW 2000",
        "country" to "Australia"), -33.8634, 151.2073),
    Place(listOf("street_number" to "100", "route" to "St Kilda Road", "locality" to "Melbourne VIC 3004",
        "country" to "Australia"), -37.8226, 144.9689),
    Place(listOf("street_number" to "350", "route" to "5th Avenue", "locality" to "New York, NY 10118",
        "country" to "USA"), 40.7484, -73.9857),
    Place(listOf("street_number" to "1600", "route" to "Amphitheatre Parkway", "locality" to "Mountain View, CA 94043",
        "country" to "USA"), 37.4220, -122.0841)
)

private fun geocodingResult(address: String, latitude: Double, longitude: Double, parts: List<Pair<String, String>>, placeId: String): Map<String, Any?> {
    val point = { lat: Double, lng: Double -> mapOf("lat" to lat, "lng" to lng) }
    return mapOf(
        "address_components" to parts.map { (type, name) -> mapOf("long_name" to name, "short_name" to name, "types" to listOf(type)) },
        "formatted_address" to address,
        "geometry" to mapOf(
            "location" to point(latitude, longitude),
            "location_type" to "ROOFTOP",
            "viewport" to mapOf("northeast" to point(latitude + 0.0013, longitude + 0.0013),
                "southwest" to point(latitude - 0.0013, longitude - 0.0013))),
        "place_id" to placeId,
        "types" to listOf("street_address"))
}

fun Router.geocodingRoutes(store: Store) {
    get("/maps/api/geocode/json", public = true) {
        val words = query["address"].orEmpty().lowercase().split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return@get plainJson(mapOf("status" to "INVALID_REQUEST", "results" to emptyList<Any>()))
        val matches = { address: String -> words.all { it in address.lowercase() } }
        val places = PLACES.filter { matches(it.address) }.map {
            geocodingResult(it.address, it.latitude, it.longitude, it.parts, "place-${it.address.hashCode()}")
        }
        val jobs = store.jobs.filter { matches(it.address) }.map {
            geocodingResult(it.address, it.latitude, it.longitude, emptyList(), "job-${it.id}")
        }
        val results = (places + jobs).distinctBy { it["formatted_address"] }
        plainJson(mapOf("status" to if (results.isEmpty()) "ZERO_RESULTS" else "OK", "results" to results))
    }
}

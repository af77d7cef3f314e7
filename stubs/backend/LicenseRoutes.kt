// Part of the stand-in for the MelleRa backend (see BackendServer.kt): licence types, the S3-style
// presigned upload with its file storage, and the user's licences.
package backend

import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64

/** Licence type names by id. */
private val LICENSE_TYPES = mapOf(1 to "Real estate agent", 2 to "Licensed surveyor", 3 to "Drone pilot")

private val AMZ_DATE = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC)

fun licenseResource(license: License, baseUrl: String): Map<String, Any?> {
    val imageUrl = "$baseUrl/storage/${license.imageKey}"
    return resource("licenses", license.id, mapOf(
        "license_number" to license.number,
        "license_type_name" to license.typeName,
        "approved_at" to null,
        "expiration_date" to license.expirationDate.toString(),
        "image_url" to imageUrl,
        "small_image_url" to imageUrl,
        "medium_image_url" to imageUrl,
        "status" to license.status
    ))
}

fun Router.licenseRoutes(store: Store) {
    get("/license_types") { plainJson(LICENSE_TYPES.mapKeys { it.key.toString() }) }

    get("/uploads/cache/presign") {
        // The signature field is a random token, unlike S3, where it is an AWS4-HMAC-SHA256
        // signature over the policy made with the secret key.
        val key = "cache/${randomToken(16)}"
        store.presignedKeys += key
        val date = AMZ_DATE.format(now())
        val policy = Json.write(mapOf("expiration" to now().plusSeconds(3600).toString(),
            "conditions" to listOf(mapOf("key" to key))))
        plainJson(mapOf("url" to "${store.baseUrl}/storage", "fields" to mapOf(
            "x-amz-algorithm" to "AWS4-HMAC-SHA256",
            "x-amz-date" to date,
            "x-amz-signature" to randomToken(32),
            "x-amz-credential" to "LOCALSTANDIN/${date.take(8)}/local/s3/aws4_request",
            "key" to key,
            "policy" to Base64.getEncoder().encodeToString(policy.toByteArray())
        )))
    }

    post("/storage", public = true) {
        val parts = multipart()
        val key = parts.find { it.name == "key" }?.text
        // An upload is accepted on its presigned key alone, and its signature, policy and
        // expiration go unchecked, unlike S3, which refuses a POST whose signature or policy fails
        // or has expired.
        if (key == null || key !in store.presignedKeys) fail(403, "This upload was not presigned.")
        val file = parts.find { it.name == "file" } ?: fail(400, "The upload has no file part.")
        store.files[key] = StoredFile(file.bytes, file.contentType ?: "application/octet-stream")
        noContent()
    }

    get("/storage/{key...}", public = true) {
        val file = store.files[params["key"]] ?: fail(404, "There is no stored file ${params["key"]}.")
        Response(200, file.contentType, file.bytes)
    }

    get("/licenses") { jsonApi(mapOf("data" to user.licenses.map { licenseResource(it, store.baseUrl) })) }

    post("/licenses") {
        val a = attributes("licenses")
        val typeId = (a["license_type_id"] as? Number)?.toInt() ?: a.text("license_type_id")?.toIntOrNull()
        val expiration = a.text("expiration_date")?.let(::parseDate)
        val image = a["image_data"] as? Map<*, *>
        val imageKey = image?.let { "${it["storage"]}/${it["id"]}" }
        validate {
            check(typeId != null && typeId in LICENSE_TYPES, "license_type_id", "License type can't be blank")
            check(!a.text("expiration_date").isNullOrBlank(), "expiration_date", "Expiration date can't be blank")
            check(a.text("expiration_date").isNullOrBlank() || expiration != null, "expiration_date",
                "Expiration date must be a date (YYYY-MM-DD).")
            check(imageKey != null && imageKey in store.files, "image_data", "Image can't be blank")
        }
        val license = License(store.nextId(), a.text("license_number").orEmpty(), LICENSE_TYPES.getValue(typeId!!),
            expiration!!, imageKey!!)
        user.licenses += license
        jsonApi(mapOf("data" to licenseResource(license, store.baseUrl)), 201)
    }
}

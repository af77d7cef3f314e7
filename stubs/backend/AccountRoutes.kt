// Part of the stand-in for the MelleRa backend (see BackendServer.kt): settings, accounts, sessions,
// password reset, devices and the help and terms pages.
package backend

private val EMAIL = Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""")
private val USER_TYPES = setOf("requester", "assignee")
private val COUNTRIES = setOf("au", "us")

/** Times in seconds, distances in metres, money in cents. */
private val SETTINGS = mapOf(
    "job_dispute_period" to 3 * 24 * 3600,
    "job_expiration_time" to 7 * 24 * 3600,
    "assignment_expiration_time" to 2 * 3600,
    "assignment_expiration_time_after_address_rejection" to 30 * 60,
    "job_notifier_waiting_period" to 10 * 60,
    "visible_user_jobs_distance" to 50_000,
    "notifyable_user_jobs_distance" to 20_000,
    "user_blast_count" to 10,
    "geofence" to mapOf("radius" to 200, "enabled" to true),
    "automated_valuation_report_cost" to 2_500
)

/** The user as the "users" document the app reads, its devices included, and [token] in meta. */
fun userDocument(user: User, token: String? = null): Map<String, Any?> {
    val card = user.card
    val bank = user.bankAccount
    val attributes = mapOf(
        "email" to user.email,
        "first_name" to user.firstName,
        "last_name" to user.lastName,
        "name" to user.name,
        "phone_number" to user.phoneNumber,
        "user_type" to user.userType,
        "country" to user.country,
        "date_of_birth" to user.dateOfBirth?.toString(),
        "created_at" to user.createdAt.toString(),
        "last_seen_at" to user.lastSeenAt?.toString(),
        "last_latitude" to user.lastLatitude,
        "last_longitude" to user.lastLongitude,
        "last_location_updated_at" to user.lastLocationUpdatedAt?.toString(),
        "promotional_credit" to user.promotionalCredit,
        "balance_cents" to user.balanceCents,
        "available_balance_cents" to user.availableBalanceCents,
        "last_4_cc_digits" to card?.last4,
        "credit_card_brand" to card?.brand,
        "credit_card_expiration" to card?.let { mapOf("month" to it.expMonth, "year" to it.expYear) },
        "last_4_ba_digits" to bank?.last4,
        "bank_name" to bank?.bankName,
        "bank_country" to bank?.country,
        "bank_currency" to bank?.currency,
        "payout_account_name" to bank?.accountName
    )
    val devices = mapOf("data" to user.devices.map { mapOf("type" to "devices", "id" to it.id) })
    return listOfNotNull(
        "data" to resource("users", user.id, attributes, mapOf("devices" to devices)),
        "included" to user.devices.map(::deviceResource),
        token?.let { "meta" to mapOf("token" to it) }
    ).toMap()
}

fun deviceResource(device: Device) =
    resource("devices", device.id, mapOf("uuid" to device.uuid, "platform" to device.platform))

fun Router.accountRoutes(store: Store) {
    get("/settings", public = true) { plainJson(SETTINGS) }

    post("/users", public = true) {
        val a = attributes("users")
        val email = a.text("email")?.trim().orEmpty()
        val password = a.text("password").orEmpty()
        val userType = a.text("user_type")?.lowercase()
        val country = a.text("country")?.lowercase()
        validate {
            check(EMAIL.matches(email), "email", "Email is not a valid address.")
            check(store.userByEmail(email) == null, "email", "Email has already been taken")
            password(password, a.text("password_confirmation"))
            check(!a.text("first_name").isNullOrBlank(), "first_name", "First name can't be blank.")
            check(!a.text("last_name").isNullOrBlank(), "last_name", "Last name can't be blank.")
            check(userType in USER_TYPES, "user_type", "User type must be requester or assignee.")
            check(country == null || country in COUNTRIES, "country", "Country must be au or us.")
        }
        val user = User(store.nextId(), email, password).apply {
            firstName = a.text("first_name")!!.trim()
            lastName = a.text("last_name")!!.trim()
            phoneNumber = a.text("phone_number")
            this.userType = userType!!
            this.country = country
        }
        store.users += user
        jsonApi(userDocument(user, store.signIn(user)), 201)
    }

    post("/sessions", public = true) {
        val a = attributes("sessions")
        val user = store.userByEmail(a.text("email").orEmpty())
            ?.takeIf { it.hasPassword(a.text("password").orEmpty()) }
            ?: fail(401, "Invalid email or password")
        jsonApi(userDocument(user, store.signIn(user)), 201)
    }

    delete("/sessions") {
        store.sessions.remove(token)
        noContent()
    }

    patch("/users/me") { updateUser(user, attributes("users")) }

    post("/passwords/recover", public = true) {
        val user = store.userByEmail(json().text("email").orEmpty())
            ?: fail(404, "We couldn't find an account with that email", "email")
        val resetToken = randomToken()
        store.resetTokens[resetToken] = user
        store.send(Mail(user.email, "Reset your MelleRa password",
            "Hello ${user.firstName},\n\nOpen this link on your phone to choose a new password:\n" +
                "mellera://reset_password?token=$resetToken\n\nIf you did not ask for it, ignore this e-mail.\n"))
        noContent()
    }

    patch("/passwords", public = true) {
        val a = attributes("passwords")
        val resetToken = a.text("reset_password_token").orEmpty()
        val password = a.text("password").orEmpty()
        val user = store.resetTokens[resetToken]
            ?: fail(422, "Reset password token is invalid", "reset_password_token")
        validate { password(password, a.text("password_confirmation") ?: "") }
        store.resetTokens.remove(resetToken)
        user.setPassword(password)
        noContent()
    }

    post("/devices") {
        val a = attributes("devices")
        val uuid = a.text("uuid")?.trim().orEmpty()
        validate { check(uuid.isNotEmpty(), "uuid", "Device uuid can't be blank.") }
        val platform = a.text("platform") ?: "android"
        val device = user.devices.find { it.uuid == uuid }?.also { it.platform = platform }
            ?: Device(store.nextId(), uuid, platform).also { user.devices += it }
        jsonApi(mapOf("data" to deviceResource(device)), 201)
    }

    get("/devices") { jsonApi(mapOf("data" to user.devices.map(::deviceResource))) }

    delete("/devices/{uuid}") {
        if (!user.devices.removeIf { it.uuid == params["uuid"] }) fail(404, "We couldn't find that device.")
        noContent()
    }

    get("/help", public = true) { html(page("Help", "Questions about a job or a payment? Write to support@mellera.example.")) }
    get("/terms", public = true) { html(page("Terms of use", "By using MelleRa you agree to these terms.")) }
}

/** PATCH /users/me: changes the attributes given (null or absent ones stay). */
private fun updateUser(user: User, a: Map<String, Any?>): Response {
    val userType = a.text("user_type")?.lowercase()
    val country = a.text("country")?.lowercase()
    val dateOfBirth = a.text("date_of_birth")?.let(::parseDate)
    val password = a.text("password")
    validate {
        for (name in listOf("first_name", "last_name")) {
            check(a[name] == null || !a.text(name).isNullOrBlank(), name, "${label(name)} can't be blank.")
        }
        check(userType == null || userType in USER_TYPES, "user_type", "User type must be requester or assignee.")
        check(country == null || country in COUNTRIES, "country", "Country must be au or us.")
        check(a["date_of_birth"] == null || dateOfBirth != null, "date_of_birth", "Date of birth must be a date (YYYY-MM-DD).")
        for (name in listOf("last_latitude", "last_longitude")) {
            check(a[name] == null || a[name] is Number, name, "${label(name)} must be a number.")
        }
        if (password != null) {
            check(user.hasPassword(a.text("current_password").orEmpty()), "current_password", "Current password is invalid")
            password(password, a.text("password_confirmation"))
        }
    }
    a.text("first_name")?.let { user.firstName = it.trim() }
    a.text("last_name")?.let { user.lastName = it.trim() }
    a.text("phone_number")?.let { user.phoneNumber = it }
    userType?.let { user.userType = it }
    country?.let { user.country = it }
    dateOfBirth?.let { user.dateOfBirth = it }
    val latitude = a["last_latitude"] as? Number
    val longitude = a["last_longitude"] as? Number
    if (latitude != null || longitude != null) {
        latitude?.let { user.lastLatitude = it.toDouble() }
        longitude?.let { user.lastLongitude = it.toDouble() }
        user.lastLocationUpdatedAt = now()
    }
    password?.let(user::setPassword)
    return jsonApi(userDocument(user))
}

/** "last_name" -> "Last name" */
private fun label(attribute: String) = attribute.replace('_', ' ').replaceFirstChar { it.uppercase() }

private fun page(title: String, text: String) =
    "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>$title</title></head>\n" +
        "<body><h1>$title</h1><p>$text</p></body></html>\n"

// Part of the stand-in for the MelleRa backend (see BackendServer.kt): its in-memory state.
package backend

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit

private val random = SecureRandom()

/** A random hex string of [bytes] bytes. */
fun randomToken(bytes: Int = 20): String {
    val buffer = ByteArray(bytes).also(random::nextBytes)
    return buffer.joinToString("") { "%02x".format(it) }
}

/** The current instant to the second, as the API writes instants. */
fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.SECONDS)

class User(val id: String, var email: String, password: String) {
    private val salt = randomToken(8)
    private var passwordHash = hash(password)

    var firstName = ""
    var lastName = ""
    var phoneNumber: String? = null
    var userType = "requester"
    var country: String? = null
    var dateOfBirth: LocalDate? = null
    val createdAt = now()
    var lastSeenAt: Instant? = null
    var lastLatitude: Double? = null
    var lastLongitude: Double? = null
    var lastLocationUpdatedAt: Instant? = null
    var promotionalCredit = 0
    var balanceCents = 0
    var availableBalanceCents = 0
    var card: Card? = null
    var bankAccount: BankAccount? = null
    val devices = mutableListOf<Device>()
    val licenses = mutableListOf<License>()
    val usedPromoCodes = mutableSetOf<String>()

    val name: String get() = "$firstName $lastName".trim()

    fun setPassword(password: String) {
        passwordHash = hash(password)
    }

    fun hasPassword(password: String) = MessageDigest.isEqual(hash(password), passwordHash)

    private fun hash(password: String) = MessageDigest.getInstance("SHA-256").digest((salt + password).toByteArray())
}

data class Card(val brand: String, val last4: String, val expMonth: Int, val expYear: Int)

data class BankAccount(val bankName: String, val country: String, val currency: String, val last4: String, val accountName: String)

class Device(val id: String, val uuid: String, var platform: String)

class License(val id: String, val number: String, val typeName: String, val expirationDate: LocalDate, val imageKey: String) {
    val status: String get() = if (expirationDate.isBefore(LocalDate.now())) "expired" else "pending"
}

class StoredFile(val bytes: ByteArray, val contentType: String)

/** Everything the server knows. Callers hold its monitor while they read or change it. */
class Store {
    /** Where the server answers, e.g. http://127.0.0.1:8089 (for the links it hands out). */
    var baseUrl = ""
    private var lastId = 0
    val users = mutableListOf<User>()
    /** Session tokens to their users. */
    val sessions = mutableMapOf<String, User>()
    /** Unused password-reset tokens to their users. */
    val resetTokens = mutableMapOf<String, User>()
    /** Storage keys handed out by a presign, which an upload may use. */
    val presignedKeys = mutableSetOf<String>()
    val files = mutableMapOf<String, StoredFile>()
    val outbox = mutableListOf<Mail>()
    /** Every requester's jobs, oldest first. */
    val jobs = mutableListOf<Job>()
    val assignments = mutableListOf<Assignment>()
    /** Assignees' withdrawals of their balance, oldest first. */
    val withdrawals = mutableListOf<Withdrawal>()

    /** "Sends" [mail]: keeps it in the outbox and prints it, so whoever runs the server can follow its links. */
    fun send(mail: Mail) {
        outbox += mail
        println("backend: mail to ${mail.to}: ${mail.subject}\n" + mail.body.prependIndent("    "))
    }

    fun nextId() = (++lastId).toString()

    fun userByEmail(email: String) = users.find { it.email.equals(email.trim(), ignoreCase = true) }

    /** Opens a session for [user]; answers its token. */
    fun signIn(user: User): String = randomToken().also { sessions[it] = user }
}

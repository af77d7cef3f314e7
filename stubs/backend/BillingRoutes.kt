// Part of the stand-in for the MelleRa backend (see BackendServer.kt): the user's card, payout bank
// account and promo codes. Card and bank tokens carry their details (see the patterns below); no
// money moves.
package backend

/** tok_<brand>_<last4>_<expMonth>_<expYear>, e.g. tok_visa_4242_12_2030 */
private val CARD_TOKEN = Regex("""tok_([a-z]+)_(\d{4})_(\d{1,2})_(\d{4})""")
private val CARD_BRANDS = mapOf("visa" to "Visa", "mastercard" to "MasterCard",
    "americanexpress" to "American Express", "discover" to "Discover")

/** btok_<country>_<routingNumber>_<last4>, e.g. btok_au_082902_6789 */
private val BANK_TOKEN = Regex("""btok_([A-Za-z]{2})_(\d+)_(\d{4})""")
private val BANK_CURRENCIES = mapOf("AU" to "aud", "US" to "usd")
/** Made-up test banks by routing number; any other number is "Bank <routing>". */
private val TEST_BANKS = mapOf("110000000" to "STRIPE TEST BANK", "111000025" to "FIRST TEST BANK",
    "082902" to "TEST BANK AU")

/** Promo codes (upper case) and their value in whole dollars; each once per user. */
private val PROMO_CODES = mapOf("WELCOME10" to 10, "MELLERA5" to 5, "FRIEND20" to 20)

fun Router.billingRoutes() {
    post("/credit_card") {
        val match = CARD_TOKEN.matchEntire(attributes("users").text("stripe_token").orEmpty())
        val (brand, last4, month, year) = match?.destructured ?: fail(422, "Card token is invalid", "stripe_token")
        if (month.toInt() !in 1..12) fail(422, "Card token is invalid", "stripe_token")
        user.card = Card(CARD_BRANDS[brand] ?: "Unknown", last4, month.toInt(), year.toInt())
        jsonApi(userDocument(user))
    }

    delete("/credit_card") {
        user.card = null
        jsonApi(userDocument(user))
    }

    post("/bank_account") {
        val match = BANK_TOKEN.matchEntire(attributes("users").text("stripe_token").orEmpty())
        val (country, routing, last4) = match?.destructured ?: fail(422, "Bank account token is invalid", "stripe_token")
        val currency = BANK_CURRENCIES[country.uppercase()] ?: fail(422, "Bank account token is invalid", "stripe_token")
        user.bankAccount = BankAccount(TEST_BANKS[routing] ?: "Bank $routing", country.uppercase(), currency, last4, user.name)
        jsonApi(userDocument(user))
    }

    post("/promo_codes") {
        val code = json().text("code").orEmpty().trim().uppercase()
        val value = PROMO_CODES[code] ?: fail(422, "Promo code is invalid", "code")
        if (!user.usedPromoCodes.add(code)) fail(422, "Promo code has already been used", "code")
        user.promotionalCredit += value
        jsonApi(userDocument(user))
    }
}

package com.mellera.app.core.session

import android.content.Context
import com.mellera.app.data.model.api.SessionResponse
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The signed-in user, kept in SharedPreferences: the session token and the user's fields as the
 * backend last returned them. Absent values read as empty strings or 0.
 */
@Singleton
class UserSession @Inject constructor(context: Context) {

    private val prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE)

    private fun text(key: String) = prefs.getString(key, "") ?: ""

    private fun number(key: String) = prefs.getInt(key, 0)

    /** The session token; empty when no one is signed in. */
    fun retrieveToken() = text(TOKEN)

    /** Keeps the token from the document's meta and the user it carries. */
    fun startSession(document: ObjectDocument<SessionResponse>) {
        prefs.edit().putString(TOKEN, (document.meta as? Map<*, *>)?.get("token") as? String).apply()
        save(document.get())
    }

    fun save(user: SessionResponse) {
        prefs.edit()
                .putString(USER_ID, user.id)
                .putString(EMAIL, user.email)
                .putString(FIRST_NAME, user.firstName)
                .putString(LAST_NAME, user.lastName)
                .putString(PHONE, user.phoneNumber)
                .putString(USER_TYPE, user.userType)
                .putString(COUNTRY, user.country)
                .putString(DATE_OF_BIRTH, user.dateOfBirth?.toString())
                .putString(CC_DIGITS, user.lastFourCcDigits)
                .putString(CC_BRAND, user.creditCardBrand)
                .putInt(EXP_MONTH, user.cardExpiration?.expirationMonth ?: 0)
                .putInt(EXP_YEAR, user.cardExpiration?.expirationYear ?: 0)
                .putString(BA_DIGITS, user.lastFourBaDigits)
                .putString(BANK_NAME, user.bankName)
                .putInt(PROMO_BALANCE, user.promotionalCredit ?: 0)
                .apply()
    }

    /** Forgets the token and the user, as after logging out. */
    fun clear() = prefs.edit().clear().apply()

    val userId get() = text(USER_ID)
    var firstName
        get() = text(FIRST_NAME)
        set(value) = prefs.edit().putString(FIRST_NAME, value).apply()
    var lastName
        get() = text(LAST_NAME)
        set(value) = prefs.edit().putString(LAST_NAME, value).apply()
    val phoneNo get() = text(PHONE)
    val country get() = text(COUNTRY)
    /** ISO date (YYYY-MM-DD), or empty. */
    val dateOfBirth get() = text(DATE_OF_BIRTH)
    val lastCcDigits get() = text(CC_DIGITS)
    val creditCardBrand get() = text(CC_BRAND)
    val expMonth get() = number(EXP_MONTH)
    val expYear get() = number(EXP_YEAR)
    val lastBaDigits get() = text(BA_DIGITS)
    val bankName get() = text(BANK_NAME)
    /** Promotional credit in dollars. */
    val promoBalance get() = number(PROMO_BALANCE)

    fun getUserName() = "$firstName $lastName".trim()

    /** "requester" or "assignee". */
    fun getUserType() = text(USER_TYPE)

    fun setUserType(userType: String) = prefs.edit().putString(USER_TYPE, userType).apply()

    /** "list view" or "map view" (the default): how an assignee's jobs are shown first. */
    fun getDefaultAssignmentView() = prefs.getString(ASSIGNMENT_VIEW, "map view") ?: "map view"

    fun setDefaultAssignmentView(view: String) = prefs.edit().putString(ASSIGNMENT_VIEW, view).apply()

    private companion object {
        const val TOKEN = "token"
        const val USER_ID = "user_id"
        const val EMAIL = "email"
        const val FIRST_NAME = "first_name"
        const val LAST_NAME = "last_name"
        const val PHONE = "phone_number"
        const val USER_TYPE = "user_type"
        const val COUNTRY = "country"
        const val DATE_OF_BIRTH = "date_of_birth"
        const val CC_DIGITS = "last_cc_digits"
        const val CC_BRAND = "credit_card_brand"
        const val EXP_MONTH = "exp_month"
        const val EXP_YEAR = "exp_year"
        const val BA_DIGITS = "last_ba_digits"
        const val BANK_NAME = "bank_name"
        const val PROMO_BALANCE = "promo_balance"
        const val ASSIGNMENT_VIEW = "default_assignment_view"
    }
}

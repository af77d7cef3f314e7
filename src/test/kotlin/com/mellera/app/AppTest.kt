package com.mellera.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.mellera.app.ui.login.LoginActivity
import com.mellera.app.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.BindException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

/** What the app's tests share: the backend stand-in, launching screens, waiting for the backend. */
object AppTest {

    /** The backend stand-in on the port the app's api_base_url names, started once. */
    val backend: BackendServer by lazy {
        BackendServer(8089).apply {
            try {
                start()
            } catch (e: BindException) {
                fail("port 8089 is taken; the backend stand-in needs it")
            }
        }
    }

    private val emails = AtomicInteger()

    /** An e-mail address no test used before in this run. */
    fun newEmail() = "user${emails.incrementAndGet()}.${System.nanoTime()}@example.com"

    /** Opens an account on the backend directly, as a user of another phone would have. */
    fun newAccount(userType: String = "requester", password: String = "secret1"): String {
        val email = newEmail()
        val body = """{"data": {"type": "users", "attributes": {"email": "$email", "password": "$password",
            "first_name": "Ann", "last_name": "Lee", "user_type": "$userType", "country": "au"}}}"""
        val connection = URL("${backend.baseUrl}/users").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/vnd.api+json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(201, connection.responseCode)
        return email
    }

    /** Logs in through the log-in screen, as the user would, and waits for the main screen to be started. */
    fun logIn(email: String, password: String = "secret1") {
        val login = launch<LoginActivity>()
        login.findViewById<EditText>(R.id.email).setText(email)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
        waitUntil("the main screen") { shadowOf(login).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        shadowOf(login).nextStartedActivity
    }

    inline fun <reified A : Activity> launch(): A {
        backend
        return Robolectric.buildActivity(A::class.java).setup().get()
    }

    /** Runs the main looper until the condition holds, as the phone would while the backend answers. */
    fun waitUntil(what: String = "the condition", condition: () -> Boolean) {
        backend
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** The texts of the visible text views under the view, buttons included. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}

package com.mellera.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.mellera.app.ui.login.LoginActivity
import com.mellera.app.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.BindException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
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
        post("/users", body)
        return email
    }

    /** Posts the JSON:API body to the backend directly (with the session token, if given); answers the created resource's document. */
    fun post(path: String, body: String, token: String? = null): String {
        val connection = URL("${backend.baseUrl}$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/vnd.api+json")
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        connection.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(201, connection.responseCode)
        return connection.inputStream.bufferedReader().readText()
    }

    /** Logs in through the log-in screen, as the user would, and waits for the main screen to be started. */
    fun logIn(email: String, password: String = "secret1") {
        val login = launch<LoginActivity>()
        login.findViewById<EditText>(R.id.email).setText(email)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
        waitForStart(login, MainActivity::class.java)
        shadowOf(login).nextStartedActivity
    }

    inline fun <reified A : Activity> launch(intent: Intent? = null): A = start(A::class.java, intent)

    /**
     * Starts the activity with the backend running. The snackbar queue is a process-wide singleton
     * whose timers don't outlive a test's looper, so it starts empty here; so does FileProvider's
     * cache of paths, which point into the previous test's data folder.
     */
    fun <A : Activity> start(type: Class<A>, intent: Intent? = null): A {
        backend
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
                .apply { isAccessible = true }.set(null, null)
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper (its clock too) until the condition holds, as the phone would while the backend answers. */
    fun waitUntil(what: String = "the condition", condition: () -> Boolean) = waitUntil({ what }, condition)

    private fun waitUntil(what: () -> String, condition: () -> Boolean) {
        backend
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for ${what()}")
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

    /** Waits until the activity shows the text, e.g. a message from the backend. */
    fun waitForText(activity: Activity, text: String) =
            waitUntil({ "\"$text\" among ${texts(activity)}" }) { texts(activity).any { it.contains(text) } }

    /** The next activity the app started, by class name (the record is the app's, not the activity's). */
    fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    /** As started, but left in the record. */
    fun peekStarted(activity: Activity): String? = shadowOf(activity).peekNextStartedActivity()?.component?.className

    /** Waits until the app has started an activity of the type. */
    fun waitForStart(activity: Activity, type: Class<out Activity>) = waitUntil(type.simpleName) { peekStarted(activity) == type.name }

    /** Runs what the main looper has queued. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The list's row at [position], once laid out. */
    fun row(list: RecyclerView, position: Int): View {
        waitUntil("row $position") { list.layoutManager!!.findViewByPosition(position) != null }
        return list.layoutManager!!.findViewByPosition(position)!!
    }

    /** The screen the activity started for a result: launched, acted on, its result handed back once it finishes. */
    fun <A : Activity> Activity.open(type: Class<A>, act: A.() -> Unit) {
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        val screen = start(type, started.intent)
        screen.act()
        waitUntil("${type.simpleName} to finish") { screen.isFinishing }
        shadowOf(this).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** The toolbar's menu item, chosen. */
    fun Activity.menu(item: Int) {
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
        idle()
    }

    /** The latest dialog's button, pressed. */
    fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }
}

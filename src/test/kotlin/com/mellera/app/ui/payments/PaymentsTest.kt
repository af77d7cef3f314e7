/*
 * Tests the payments page for both user types. Jobs and completed assignments are written straight
 * into the backend with prices in cents. Then the user signs in, opens Payments from the side menu
 * and checks the totals, the rows, the withdrawal and paging. Each test instance gets its own
 * requester and assignee, so totals count only that test's jobs.
 */
package com.mellera.app.ui.payments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Assignment
import backend.BankAccount
import backend.Job
import backend.now
import com.google.android.material.tabs.TabLayout
import com.mellera.app.AppTest.backend
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitForText
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import com.mellera.app.ui.dashboard.requester.request.request_review.RequestReviewActivity
import com.mellera.app.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets fresh accounts.
     */
    private val requester = newAccount("requester")
    private val assignee = newAccount("assignee")

    /** The requester's jobs at these prices (cents), the completed ones done by the assignee, newest last. */
    private fun jobs(vararg jobs: Pair<Int, String>) = backend.change {
        // Addresses number from 1 in argument order, so the first pair becomes "1 Main St".
        jobs.forEachIndexed { i, (price, status) ->
            val job = Job(nextId(), userByEmail(requester)!!).apply {
                address = "${i + 1} Main St"
                assignmentPrice = price
                this.status = status
            }
            this.jobs += job
            // Only a completed job gets an assignment: a completed one for the assignee at the
            // job's price.
            if (status == "completed") assignments += Assignment(nextId(), job, userByEmail(assignee)!!).apply {
                this.status = "completed"
                this.price = price
                completedAt = now()
            }
        }
    }

    private fun paymentsOf(email: String): MainActivity {
        logIn(email)
        val main = launch<MainActivity>()
        val menu = main.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until menu.childCount).map { menu.getChildAt(it) as TextView }.first { it.text == "Payments" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun MainActivity.tab(title: String) = findViewById<TabLayout>(R.id.paymentsTabs).let { tabs ->
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only the rows the list has laid out.
     */
    private fun MainActivity.rows() = findViewById<RecyclerView>(R.id.paymentsList).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun requesterSeesOpenAndCompletedJobsWithTotalsAndOpensAReview() {
        // Open payments count only the assigned job: $15.00 at 3 Main St. Completed ones total
        // 2500 + 4000 = 6500 cents, or $65.00.
        jobs(2500 to "completed", 4000 to "completed", 1500 to "assigned")
        val main = paymentsOf(requester)

        waitForText(main, "Total: $15.00")
        assertTrue(texts(main).containsAll(listOf("3 Main St", "$15.00")))
        assertFalse(texts(main).contains("1 Main St"))

        main.tab("Completed")
        waitForText(main, "Total: $65.00")
        assertTrue(texts(main).containsAll(listOf("2 Main St", "$40.00", "1 Main St", "$25.00")))
        // Exactly the two completed jobs are listed.
        assertEquals(2, main.rows().size)

        main.rows().first().performClick()
        val review = shadowOf(main).nextStartedActivity
        assertEquals(RequestReviewActivity::class.java.name, review.component?.className)
        // The first row is the job at 2 Main St, and tapping it starts the request review with
        // that job's id.
        assertEquals(backend.change { jobs.first { it.requester.email == requester && it.address == "2 Main St" }.id }, review.getStringExtra("EXTRA_JOB_ID"))
    }

    @Test
    fun assigneeWithdrawsTheBalanceOfTwoCompletedJobs() {
        jobs(2500 to "completed", 4000 to "completed")
        // With a payout account on the backend, the withdrawal is allowed.
        backend.change { userByEmail(assignee)!!.bankAccount = BankAccount("Test Bank", "AU", "aud", "6789", "Ann Lee") }
        val main = paymentsOf(assignee)

        // Waits until the content root has no clickable FrameLayout child left, taken here as
        // every tab having loaded.
        waitUntil("all tabs loaded") { main.findViewById<ViewGroup>(android.R.id.content).children.none { it is FrameLayout && it.isClickable } }
        // The balance tab offers the full $65.00 from both completed jobs.
        assertTrue(texts(main).containsAll(listOf("Withdraw $65.00", "Available to withdraw", "$65.00", "1 Main St", "2 Main St")))
        main.tab("Completed")
        assertTrue(texts(main).containsAll(listOf("Earned so far", "$65.00", "1 Main St", "2 Main St")))
        main.tab("Balance")

        main.findViewById<View>(R.id.withdrawButton).performClick()
        waitForText(main, "No payments yet")
        assertEquals("$0.00", main.findViewById<TextView>(R.id.paymentsTotal).text)
        assertEquals(View.GONE, main.findViewById<View>(R.id.withdrawButton).visibility)
        // One withdrawal of 6500 cents reached the backend, and the balance shows empty with the
        // button hidden.
        assertEquals(listOf(6500), backend.withdrawals(assignee))
    }

    @Test
    fun withdrawingWithoutAPayoutAccountAsksForOne() {
        jobs(2500 to "completed")
        val main = paymentsOf(assignee)
        waitForText(main, "Withdraw $25.00")

        main.findViewById<View>(R.id.withdrawButton).performClick()
        // With no payout account, the withdrawal asks for one and sends nothing to the backend.
        waitForText(main, "Add a payout bank account")
        assertEquals(emptyList<Int>(), backend.withdrawals(assignee))
    }

    @Test
    fun completedPaymentsLoadAPageMoreAtTheEndOfTheList() {
        // Eleven completed jobs at 100 cents each, at 1 through 11 Main St.
        jobs(*Array(11) { 100 to "completed" })
        val main = paymentsOf(assignee)
        main.tab("Completed")
        val list = main.findViewById<RecyclerView>(R.id.paymentsList)
        // The first page holds 11 items, but the last has a different view type from the first, so
        // it is not a payment like the others.
        waitUntil("the first page") { list.adapter!!.itemCount == 11 }
        assertNotEquals(list.adapter!!.getItemViewType(0), list.adapter!!.getItemViewType(10))

        // Scrolling to the end loads the next page, which brings in 1 Main St. All eleven items
        // then share the first item's view type, and the loading-more text is gone.
        list.scrollToPosition(10)
        waitUntil("the second page") { list.adapter!!.itemCount == 11 && texts(main).contains("1 Main St") }
        assertEquals(list.adapter!!.getItemViewType(0), list.adapter!!.getItemViewType(10))
        assertFalse(texts(main).contains(main.getString(R.string.payments_loading_more)))
    }

    @Test
    fun eachPaymentsPageTellsWhenThereAreNoPayments() {
        // With no jobs, each user type's Payments page says there are no payments yet.
        waitForText(paymentsOf(requester), "No payments yet")
        waitForText(paymentsOf(assignee), "No payments yet")
    }
}

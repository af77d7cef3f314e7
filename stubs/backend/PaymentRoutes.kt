// Part of the stand-in for the MelleRa backend (see BackendServer.kt): payments. A requester's jobs
// by payment (pending: still open; completed) and an assignee's earnings (balance: completed and not
// yet withdrawn; pending: submitted, awaiting approval; completed), newest first, a page at a time,
// each list with the total of all its prices (cents) and its length in the document's meta. A
// withdrawal pays the whole balance out to the payout bank account and is kept.
package backend

import java.time.Instant

/** A payout of the [assignments]' prices. */
class Withdrawal(val id: String, val user: User, val assignments: List<Assignment>) {
    val amount = assignments.sumOf { it.price }
    val createdAt: Instant = now()
}

private val OPEN_JOBS = setOf("unassigned", "assigned", "pending")
private val COMPLETED_JOBS = setOf("completed", "fulfilled", "payed")

/** The page the query asks for (all of them without one), with the list's total price and length in meta. */
private fun <T> Request.pageOf(items: List<T>, price: (T) -> Int, data: (T) -> Map<String, Any?>, included: (T) -> List<Map<String, Any?>>): Response {
    val shown = page(items, items.size.coerceAtLeast(1), Int.MAX_VALUE)
    return jsonApi(mapOf("data" to shown.map(data), "included" to shown.flatMap(included).distinct(),
        "meta" to mapOf("total_price" to items.sumOf(price), "total_count" to items.size)))
}

/** The user's completed assignments whose price is still in their balance. */
private fun Store.balance(user: User) = assignments.filter { assignment ->
    assignment.assignee == user && assignment.status == "completed" && withdrawals.none { assignment in it.assignments }
}

fun Router.paymentRoutes(store: Store) {
    get("/payments/jobs") {
        val statuses = when (query["status"]) {
            "pending" -> OPEN_JOBS
            "completed" -> COMPLETED_JOBS
            else -> fail(400, "Name the payments to list: pending or completed.")
        }
        val jobs = store.jobs.filter { it.requester == user && it.status in statuses }.reversed()
        pageOf(jobs, { it.cost }, ::jobResource) { jobIncluded(it, store.baseUrl) }
    }

    get("/payments/assignments") {
        val mine = store.assignments.filter { it.assignee == user }
        val assignments = when (query["status"]) {
            "balance" -> store.balance(user)
            "pending" -> mine.filter { it.status == "pending" }
            "completed" -> mine.filter { it.status == "completed" }
            else -> fail(400, "Name the payments to list: balance, pending or completed.")
        }.reversed()
        pageOf(assignments, { it.price }, ::assignmentResource) { listOf(jobResource(it.job)) }
    }

    post("/payments/withdrawals") {
        if (user.bankAccount == null) fail(422, "Add a payout bank account before withdrawing.")
        val balance = store.balance(user)
        if (balance.isEmpty()) fail(422, "There is nothing to withdraw.")
        val withdrawal = Withdrawal(store.nextId(), user, balance)
        store.withdrawals += withdrawal
        jsonApi(mapOf("data" to resource("transactions", withdrawal.id, mapOf("amount_cents" to withdrawal.amount))), 201)
    }
}

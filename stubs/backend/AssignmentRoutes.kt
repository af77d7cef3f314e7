// Part of the stand-in for the MelleRa backend (see BackendServer.kt): assignments, an assignee's
// taking of a job. Shown to the assignee and to the job's requester, with the job, its tasks and
// their photos included.
package backend

import java.time.Instant

class Assignment(val id: String, val job: Job, val assignee: User) {
    var status = "pending"
    /** The assignee's pay in cents. */
    var price = 0
    val createdAt: Instant = now()
    var expiresAt: Instant? = null
    var completedAt: Instant? = null
    var canceledAt: Instant? = null
}

fun assignmentResource(assignment: Assignment) = resource("assignments", assignment.id, mapOf(
    "price" to assignment.price,
    "status" to assignment.status,
    "created_at" to assignment.createdAt.toString(),
    "expires_at" to assignment.expiresAt?.toString(),
    "completed_at" to assignment.completedAt?.toString(),
    "canceled_at" to assignment.canceledAt?.toString()
), mapOf("job" to mapOf("data" to mapOf("type" to "jobs", "id" to assignment.job.id))))

fun Router.assignmentRoutes(store: Store) {
    get("/assignments/{id}") {
        val assignment = store.assignments.find {
            it.id == params["id"] && (it.assignee == user || it.job.requester == user)
        } ?: fail(404, "There is no assignment ${params["id"]}.")
        jsonApi(mapOf("data" to assignmentResource(assignment),
            "included" to listOf(jobResource(assignment.job)) + jobIncluded(assignment.job, store.baseUrl)))
    }
}

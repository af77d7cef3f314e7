// Part of the stand-in for the MelleRa backend (see BackendServer.kt): requesters' jobs with their
// photo tasks (create, show, update, delete, lists by status in pages). A task's photo is a file
// in the storage (LicenseRoutes.kt), served from there.
package backend

import java.time.Instant

class Task(val id: String, var title: String, var description: String?) {
    val createdAt: Instant = now()
    /** Storage key of the photo taken for the task, once there is one. */
    var photoKey: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
}

class Job(val id: String, val requester: User) {
    var address = ""
    var details: String? = null
    var lockBox: String? = null
    var latitude = 0.0
    var longitude = 0.0
    var licenseTypeIds: List<Int> = emptyList()
    var status = "unassigned"
    /** Prices in cents. */
    var assignmentPrice = 0
    var overcharge = 0
    val cost: Int get() = assignmentPrice + overcharge
    val createdAt: Instant = now()
    var expiresAt: Instant? = null
    val tasks = mutableListOf<Task>()
    /** The survey (AssignmentRoutes.kt); the assignee's tasks and answers count within the geofence. */
    var questionGroups: List<QuestionGroup> = emptyList()
    var geofenceEnabled = true
    /** Metres around the address. */
    var geofenceRadius = 200
}

private fun taskResource(task: Task) = resource("tasks", task.id, mapOf(
    "title" to task.title,
    "description" to task.description,
    "created_at" to task.createdAt.toString(),
    "latitude" to task.latitude,
    "longitude" to task.longitude
), mapOf("photo" to mapOf("data" to task.photoKey?.let { mapOf("type" to "photos", "id" to task.id) })))

private fun photoResource(task: Task, baseUrl: String) =
    resource("photos", task.id, mapOf("image_url" to "$baseUrl/storage/${task.photoKey}"))

fun jobResource(job: Job) = resource("jobs", job.id, mapOf(
    "address" to job.address,
    "details" to job.details,
    "extra_info" to job.lockBox,
    "latitude" to job.latitude,
    "longitude" to job.longitude,
    "license_type_ids" to job.licenseTypeIds,
    "status" to job.status,
    "assignment_price" to job.assignmentPrice,
    "cost" to job.cost,
    "overcharge" to job.overcharge,
    "created_at" to job.createdAt.toString(),
    "expires_at" to job.expiresAt?.toString(),
    "geofence_enabled" to job.geofenceEnabled,
    "geofence_radius" to job.geofenceRadius
), mapOf(
    "tasks" to mapOf("data" to job.tasks.map { mapOf("type" to "tasks", "id" to it.id) }),
    "question_groups" to mapOf("data" to job.questionGroups.map { mapOf("type" to "question_groups", "id" to it.id) })
))

/** The job's tasks and their photos, for a document's "included". */
fun jobIncluded(job: Job, baseUrl: String): List<Map<String, Any?>> =
    job.tasks.map(::taskResource) + job.tasks.filter { it.photoKey != null }.map { photoResource(it, baseUrl) }

/** The job's tasks, photos and survey, for a document's "included". */
private fun jobAndSurveyIncluded(job: Job, baseUrl: String) = jobIncluded(job, baseUrl) + surveyIncluded(job, null, baseUrl)

private fun jobDocument(job: Job, baseUrl: String, status: Int = 200) =
    jsonApi(mapOf("data" to jobResource(job), "included" to jobAndSurveyIncluded(job, baseUrl)), status)

/**
 * Sets the job's fields from the attributes given; tasks_attributes with an id change that task, without one add a task.
 * An unknown task id is refused before anything changes.
 */
private fun Store.apply(job: Job, a: Map<String, Any?>) {
    val tasks = (a["tasks_attributes"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { t ->
        t to (t["id"] as? String)?.takeIf { it.isNotEmpty() }?.let { id ->
            job.tasks.find { it.id == id } ?: fail(422, "The job has no task $id.", "tasks_attributes")
        }
    }
    a.text("address")?.let { job.address = it.trim() }
    if ("details" in a) job.details = a.text("details")
    if ("extra_info" in a) job.lockBox = a.text("extra_info")
    (a["latitude"] as? Number)?.let { job.latitude = it.toDouble() }
    (a["longitude"] as? Number)?.let { job.longitude = it.toDouble() }
    (a["license_type_ids"] as? List<*>)?.let { ids -> job.licenseTypeIds = ids.mapNotNull { (it as? Number)?.toInt() } }
    (a["assignment_price"] as? Number)?.let { job.assignmentPrice = it.toInt() }
    (a["overcharge"] as? Number)?.let { job.overcharge = it.toInt() }
    tasks.forEach { (t, known) ->
        val task = known ?: Task(nextId(), "", null).also { job.tasks += it }
        (t["title"] as? String)?.let { task.title = it.trim() }
        if ("description" in t) task.description = t["description"] as? String
    }
}

private fun validateJob(job: Job) = validate {
    check(job.address.isNotBlank(), "address", "Address can't be blank")
    check(job.tasks.isNotEmpty(), "tasks", "Add at least one photo task")
    check(job.tasks.all { it.title.isNotBlank() }, "tasks", "Task title can't be blank")
}

/** How far from an assignee's last position the jobs offered to them may lie. */
const val NEARBY_METRES = 50_000.0

/** Whether the job lies within NEARBY_METRES (great-circle) of the user's last position; true while that is unknown. */
private fun near(user: User, job: Job): Boolean {
    val (latitude, longitude) = (user.lastLatitude ?: return true) to (user.lastLongitude ?: return true)
    val (lat1, lat2) = Math.toRadians(latitude) to Math.toRadians(job.latitude)
    val dLng = Math.toRadians(job.longitude - longitude)
    val a = Math.pow(Math.sin((lat2 - lat1) / 2), 2.0) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2.0)
    return 2 * 6_371_000 * Math.asin(Math.sqrt(a)) <= NEARBY_METRES
}

fun Router.jobRoutes(store: Store) {
    /**
     * The requester's jobs of one status (completed lists fulfilled ones too), newest first, a page at a time; an
     * assignee's are every job of the status, those within NEARBY_METRES of the last position the phone sent if it sent one.
     */
    get("/jobs") {
        val status = query["status"] ?: fail(400, "Name the status of the jobs to list.")
        val statuses = if (status == "completed") setOf("completed", "fulfilled") else setOf(status)
        val jobs = page(store.jobs.filter {
            it.status in statuses && if (user.userType == "assignee") near(user, it) else it.requester == user
        }.reversed())
        jsonApi(mapOf("data" to jobs.map(::jobResource), "included" to jobs.flatMap { jobAndSurveyIncluded(it, store.baseUrl) }))
    }

    get("/jobs/{id}") { jobDocument(store.visibleJob(this), store.baseUrl) }

    post("/jobs") {
        val job = Job(store.nextId(), user)
        store.apply(job, attributes("jobs"))
        validateJob(job)
        job.questionGroups = store.standardSurvey()
        store.jobs += job
        jobDocument(job, store.baseUrl, 201)
    }

    patch("/jobs/{id}") {
        val job = store.ownJob(this)
        val a = attributes("jobs")
        val titles = (a["tasks_attributes"] as? List<*>).orEmpty().map { (it as? Map<*, *>)?.get("title") }
        validate {
            check(a.text("address")?.isNotBlank() ?: true, "address", "Address can't be blank")
            check(titles.all { it !is String || it.isNotBlank() }, "tasks", "Task title can't be blank")
        }
        store.apply(job, a)
        jobDocument(job, store.baseUrl)
    }

    delete("/jobs/{id}") {
        val job = store.ownJob(this)
        if (job.status != "unassigned") fail(422, "Only a job nobody has taken yet can be deleted.")
        store.jobs -= job
        noContent()
    }
}

/** The job of the {id} parameter, when its requester asks or an assignee does. */
private fun Store.visibleJob(request: Request): Job =
    jobs.find { it.id == request.params["id"] && (it.requester == request.user || request.user.userType == "assignee") }
        ?: fail(404, "There is no job ${request.params["id"]}.")

private fun Store.ownJob(request: Request): Job {
    val job = jobs.find { it.id == request.params["id"] && it.requester == request.user }
    return job ?: fail(404, "There is no job ${request.params["id"]}.")
}

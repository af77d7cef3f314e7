// Part of the stand-in for the MelleRa backend (see BackendServer.kt): assignments, an assignee's
// taking of a job. Shown to the assignee and to the job's requester, with the job, its tasks and
// their photos included. An assignee takes an unassigned job, hands in its photos and answers
// (which completes it) or leaves it (which unassigns the job again). Every job carries the
// standard survey below.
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
    /** The answers handed in, by question id. */
    val answers = mutableMapOf<String, Answer>()
}

class QuestionGroup(val id: String, val name: String, val description: String?, val questions: List<Question>)

/** type is "text", "choices" or "multiple_choices". */
class Question(val id: String, val type: String, val value: String, val needsProof: Boolean, val choices: List<String>? = null)

/** An answer with the storage keys of its proof photos. */
class Answer(val id: String, val value: String?, val proofKeys: List<String>)

/** The survey every job carries: one text, one single and one multiple choice question (with proof). */
fun Store.standardSurvey() = listOf(QuestionGroup(nextId(), "Property", "About the property at the address", listOf(
    Question(nextId(), "text", "Describe the state of the property", false),
    Question(nextId(), "choices", "Is anybody living there?", false, listOf("Yes", "No")),
    Question(nextId(), "multiple_choices", "Which of these are connected?", true, listOf("Water", "Power", "Gas"))
)))

fun assignmentResource(assignment: Assignment) = resource("assignments", assignment.id, mapOf(
    "price" to assignment.price,
    "status" to assignment.status,
    "created_at" to assignment.createdAt.toString(),
    "expires_at" to assignment.expiresAt?.toString(),
    "completed_at" to assignment.completedAt?.toString(),
    "canceled_at" to assignment.canceledAt?.toString()
), mapOf("job" to mapOf("data" to mapOf("type" to "jobs", "id" to assignment.job.id))))

fun questionGroupResource(group: QuestionGroup) = resource("question_groups", group.id, mapOf(
    "name" to group.name, "description" to group.description
), mapOf("questions" to mapOf("data" to group.questions.map { mapOf("type" to "questions", "id" to it.id) })))

private fun questionResource(question: Question, answer: Answer?) = resource("questions", question.id, mapOf(
    "question_type" to question.type, "value" to question.value, "needs_proof" to question.needsProof, "choices" to question.choices
), mapOf("answers" to mapOf("data" to answer?.let { mapOf("type" to "answers", "id" to it.id) })))

private fun answerResource(answer: Answer) = resource("answers", answer.id, mapOf("value" to answer.value),
    mapOf("proofs" to mapOf("data" to answer.proofKeys.indices.map { mapOf("type" to "proofs", "id" to "${answer.id}-$it") })))

/** The job's question groups and questions, with the assignment's answers and their proofs when given. */
fun surveyIncluded(job: Job, assignment: Assignment?, baseUrl: String): List<Map<String, Any?>> =
    job.questionGroups.map(::questionGroupResource) + job.questionGroups.flatMap { it.questions }.flatMap { question ->
        val answer = assignment?.answers?.get(question.id)
        listOf(questionResource(question, answer)) + answer?.let {
            listOf(answerResource(it)) + it.proofKeys.mapIndexed { i, key -> resource("proofs", "${it.id}-$i", mapOf("image_url" to "$baseUrl/storage/$key")) }
        }.orEmpty()
    }

/** The assignment's job with its tasks, photos, survey and the assignment's answers, for a document's "included". */
private fun assignmentIncluded(assignment: Assignment, baseUrl: String) =
    listOf(jobResource(assignment.job)) + jobIncluded(assignment.job, baseUrl) + surveyIncluded(assignment.job, assignment, baseUrl)

private fun assignmentDocument(assignment: Assignment, baseUrl: String, status: Int = 200) = jsonApi(mapOf(
    "data" to assignmentResource(assignment), "included" to assignmentIncluded(assignment, baseUrl)), status)

/** The user's assignment of the {id} parameter, which must still be pending. */
private fun Store.ownPendingAssignment(request: Request): Assignment {
    val assignment = assignments.find { it.id == request.params["id"] && it.assignee == request.user }
        ?: fail(404, "There is no assignment ${request.params["id"]}.")
    if (assignment.status != "pending") fail(422, "This assignment is ${assignment.status}.")
    return assignment
}

/** The key of an uploaded file's image_data ({"id", "storage", …}), which must be in the storage. */
private fun Store.imageKey(imageData: Any?, attribute: String): String {
    val image = imageData as? Map<*, *>
    val key = image?.let { "${it["storage"]}/${it["id"]}" }
    if (key == null || key !in files) fail(422, "The photo was not uploaded.", attribute)
    return key
}

fun Router.assignmentRoutes(store: Store) {
    get("/assignments/{id}") {
        val assignment = store.assignments.find {
            it.id == params["id"] && (it.assignee == user || it.job.requester == user)
        } ?: fail(404, "There is no assignment ${params["id"]}.")
        assignmentDocument(assignment, store.baseUrl)
    }

    /** The assignee's assignments of one status (pending or completed), newest first, a page at a time. */
    get("/assignments") {
        val status = query["status"] ?: fail(400, "Name the status of the assignments to list.")
        val list = page(store.assignments.filter { it.assignee == user && it.status == status }.reversed())
        jsonApi(mapOf("data" to list.map(::assignmentResource), "included" to list.flatMap {
            assignmentIncluded(it, store.baseUrl)
        }.distinctBy { it["type"] to it["id"] }))
    }

    /** The assignee takes the job of the job relationship, which must still be unassigned. */
    post("/assignments") {
        if (user.userType != "assignee") fail(403, "Only an assignee can take a job.")
        val data = json()["data"] as? Map<*, *>
        val jobId = ((data?.get("relationships") as? Map<*, *>)?.get("job") as? Map<*, *>)?.let { (it["data"] as? Map<*, *>)?.get("id") }
        val job = store.jobs.find { it.id == jobId } ?: fail(422, "Name the job to take.", "job")
        if (job.status != "unassigned") fail(422, "Somebody has taken this job already.", "job")
        val assignment = Assignment(store.nextId(), job, user).apply {
            price = job.assignmentPrice
            expiresAt = job.expiresAt ?: createdAt.plusSeconds(2 * 3600)
        }
        job.status = "assigned"
        store.assignments += assignment
        assignmentDocument(assignment, store.baseUrl, 201)
    }

    /**
     * The assignee hands in a photo for each task (photos_attributes) and the answers
     * (answers_attributes, proofs_attributes); every file must have been uploaded. The assignment
     * and its job are then completed.
     */
    patch("/assignments/{id}") {
        val assignment = store.ownPendingAssignment(this)
        val a = attributes("assignments")
        val photos = (a["photos_attributes"] as? List<*>).orEmpty().map { it as? Map<*, *> ?: fail(422, "A photo is malformed.", "photos") }
        val job = assignment.job
        val photoKeys = photos.associate { p ->
            val task = job.tasks.find { it.id == p["task_id"] } ?: fail(422, "The job has no task ${p["task_id"]}.", "photos")
            task to (store.imageKey(p["image_data"], "photos") to p)
        }
        validate { check(job.tasks.all { it in photoKeys }, "photos", "Take a photo for every task") }
        val questions = job.questionGroups.flatMap { it.questions }
        val answers = (a["answers_attributes"] as? List<*>).orEmpty().map { entry ->
            val answer = entry as? Map<*, *> ?: fail(422, "An answer is malformed.", "answers")
            val question = questions.find { it.id == answer["question_id"] } ?: fail(422, "There is no question ${answer["question_id"]}.", "answers")
            val proofs = (answer["proofs_attributes"] as? List<*>).orEmpty().map { store.imageKey((it as? Map<*, *>)?.get("image_data"), "answers") }
            question to Answer(store.nextId(), answer["value"] as? String, proofs)
        }.toMap()
        validate {
            check(questions.all { !answers[it]?.value.isNullOrBlank() }, "answers", "Answer every question")
            check(questions.all { !it.needsProof || answers[it]?.proofKeys.orEmpty().isNotEmpty() }, "answers", "Add a proof photo where one is needed")
        }
        photoKeys.forEach { (task, keyAndPhoto) ->
            task.photoKey = keyAndPhoto.first
            task.latitude = (keyAndPhoto.second["latitude"] as? Number)?.toDouble()
            task.longitude = (keyAndPhoto.second["longitude"] as? Number)?.toDouble()
        }
        answers.forEach { (question, answer) -> assignment.answers[question.id] = answer }
        assignment.status = "completed"
        assignment.completedAt = now()
        job.status = "completed"
        assignmentDocument(assignment, store.baseUrl)
    }

    /** The assignee leaves the assignment: it is cancelled and the job unassigned again. */
    delete("/assignments/{id}") {
        val assignment = store.ownPendingAssignment(this)
        assignment.status = "cancelled"
        assignment.canceledAt = now()
        assignment.job.status = "unassigned"
        noContent()
    }
}

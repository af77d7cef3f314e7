/*
 * Runs the screen for an assignment in progress: it loads the assignment and its job, tracks
 * device location against the job's geofence, and gates opening the photo tasks and survey on it.
 * Counts of tasks and questions are derived on load; the view then reports loaded and completed
 * lists back through onTasksLoaded and onQuestionsLoaded. Submission is a chain of asynchronous
 * steps that each start the next on success: fetch presigns, upload task photos, build the task
 * photo list, fetch presigns for question photos, upload them, then send the whole assignment with
 * its answers. Each chain step's error goes to errorHandler.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress

import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.core.extensions.addTo
import com.mellera.app.core.extensions.toPriceString
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactor.assignment.CancelAssignmentInteractor
import com.mellera.app.core.interactor.assignment.ShowAssignmentInteractor
import com.mellera.app.core.interactor.upload.CachePresignInteractor
import com.mellera.app.core.interactor.upload.UploadAssignmentInteractor
import com.mellera.app.core.interactor.upload.UploadPhotoInteractor
import com.mellera.app.core.model.location.Location
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.CachePresign
import com.mellera.app.data.model.api.ImageData
import com.mellera.app.data.model.api.ImageMetadata
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.Question
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.data.model.api.Task
import com.mellera.app.data.model.api.UploadAnswer
import com.mellera.app.data.model.api.UploadAssignment
import com.mellera.app.data.model.api.UploadPhoto
import com.mellera.app.data.model.api.UploadProof
import com.mellera.app.data.model.api.UploadRequest
import com.mellera.app.ui.BasePresenter
import com.mellera.app.utils.DistanceFormatter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * Holds the loaded job and the view's current task and question lists as mutable state shared by
 * the click handlers and the upload chain.
 */
class AssignmentInProgressPresenter(
    view: AssignmentInProgressView,
    prefs: Preferences,
    private val showAssignmentInteractor: ShowAssignmentInteractor,
    private val getCachePresignInteractor: CachePresignInteractor,
    private val uploadAssignmentInteractor: UploadAssignmentInteractor,
    private val uploadPhotoInteractor: UploadPhotoInteractor,
    private val cancelAssignmentInteractor: CancelAssignmentInteractor,
    private val compositeDisposable: CompositeDisposable
) : BasePresenter<AssignmentInProgressView>(view, prefs) {

    /**
     * Set only in loadAssignment; the click handlers, openMapsNavigation and uploadAnswers read it
     * and throw if it is read before the assignment arrives.
     */
    private lateinit var job: Job
    private lateinit var assignment: Assignment
    /**
     * Assigned in buildTaskPhotos before the chain reaches uploadAnswers, which sends it.
     */
    private lateinit var photos: List<UploadPhoto>
    
    /**
     * Null until the first location update; the geofence checks treat null as a location error.
     */
    private var location: Location? = null
    private var totalTasks: Int = 0
    /**
     * Replaced by loadAssignment and then by each onTasksLoaded call.
     */
    private var tasks: List<Task> = mutableListOf()
    private var completedTasks: List<Task> = mutableListOf()
    private var totalQuestions: Int = 0
    private var questionGroups: List<QuestionGroup> = emptyList()
    private var completedQuestionGroups: List<QuestionGroup> = emptyList()

    /**
     * Clearing the disposables stops any in-flight load or upload step, so later steps in the
     * chain do not run.
     */
    override fun releaseResources() {
        compositeDisposable.clear()
    }

    /**
     * Starts the location manager before the request, so updates may arrive before job exists;
     * onLocationUpdated guards for that.
     */
    fun loadAssignment(assignmentId: String) {
        view.showProgress(true)
        view.initLocationManager()
        showAssignmentInteractor.execute(assignmentId)
            .bindView(view)
            .subscribe(ObservableSubscriber(compositeDisposable, errorHandler) { assignment: Assignment ->
                this.assignment = assignment
                // Tasks and question groups are read through the job's context, as the
                // assignment's job is read through the assignment's context.
                job = assignment.job!!.get(assignment.context)
                tasks = job.tasks.get(job.context)
                questionGroups = job.questionGroups.get(job.context)
                totalTasks = tasks.size
                // Groups whose questions are null count as zero, so groups with 3, 2 and null
                // questions give 5.
                totalQuestions = questionGroups.sumBy { it.questions?.get(it.context)?.size ?: 0 }
                view.showAssignment(assignment, job, totalTasks, totalQuestions)
            })
    }

    fun onLocationUpdated(location: Location) {
        this.location = location
        if (::job.isInitialized) {
            // Only shows distance once the job is loaded; earlier updates are just stored.
            view.showDistance(this.location!!, Location(job.latitude, job.longitude))
        }
    }

    fun onTasksLoaded(completedTasks: List<Task>, tasks: List<Task>) {
        this.completedTasks = completedTasks
        this.tasks = tasks

        // Progress is completed tasks over the total counted at load, not over the current pending
        // list size.
        view.updatePhotoSummary(completedTasks.size, totalTasks)

        showEmptyIfNoWork()
    }

    /**
     * With the geofence off, photos open regardless of location.
     */
    fun onTasksClicked() {
        if (job.geofenceEnabled) {
            showTasksIfInRange()
        } else {
            view.openPhotos(tasks, completedTasks)
        }
    }

    /**
     * Only completed tasks trigger the warning; answered questions alone do not.
     */
    fun onBackPressed() {
        if (completedTasks.isNotEmpty()) {
            view.showExitWarning()
        } else {
            view.finish()
        }
    }

    fun close() = view.finish()

    /**
     * Inclusive: a distance exactly equal to the radius counts as inside.
     */
    private fun isWithinRadius(location: Location, radiusInMeters: Int): Boolean {
        val distance = DistanceFormatter.distance(Location(job.latitude, job.longitude), location)
        return distance <= radiusInMeters
    }

    /**
     * Requires both a stored location and location enabled on the device; either missing shows a
     * location error rather than a distance error.
     */
    private fun showTasksIfInRange() {
        if (location != null && view.isLocationEnabled()) {
            if (isWithinRadius(location!!, DistanceFormatter.toMeters(job.geofenceRadius))) {
                view.openPhotos(tasks, completedTasks)
            } else {
                view.showTooFarAwayError()
            }
        } else {
            view.showLocationError()
        }
    }

    /**
     * Entry to submission: requests one presign per completed task and pairs them by index, so the
     * list must come back with one entry per task; a task without a photoFile throws here.
     */
    fun fetchTaskPresigns() {
        getCachePresigns(completedTasks)
            .bindView(view)
            .subscribe({ presigns ->
                val taskPhotos = completedTasks.mapIndexed { index, task ->
                    TaskPhoto(presigns[index], File(task.photoFile!!), task)
                }
                uploadTaskProofs(taskPhotos)
            }, errorHandler::handle)
            .addTo(compositeDisposable)
    }

    /**
     * Summary counts completed questions across both lists, e.g. completed groups with 4 and 2
     * plus a pending group with 1 give 7 of totalQuestions.
     */
    fun onQuestionsLoaded(completedQuestionGroups: List<QuestionGroup>, questionGroups: List<QuestionGroup>) {
        this.completedQuestionGroups = completedQuestionGroups
        this.questionGroups = questionGroups

        var count = 0
        completedQuestionGroups.forEach { count += it.completedQuestions }
        questionGroups.forEach { count += it.completedQuestions }
        view.updateSurveySummary(count, totalQuestions)

        showEmptyIfNoWork()
    }

    fun onQuestionsClicked() {
        if (job.geofenceEnabled) {
            showQuestionsIfInRange()
        } else {
            view.openSurvey(questionGroups, completedQuestionGroups)
        }
    }

    private fun showQuestionsIfInRange() {
        if (location != null && view.isLocationEnabled()) {
            if (isWithinRadius(location!!, DistanceFormatter.toMeters(job.geofenceRadius))) {
                view.openSurvey(questionGroups, completedQuestionGroups)
            } else {
                view.showTooFarAwayError()
            }
        } else {
            view.showLocationError()
        }
    }

    /**
     * Shows the submit button only when both pending lists are empty; with tasks done but a
     * question group pending, nothing happens.
     */
    private fun showEmptyIfNoWork() {
        if (tasks.isEmpty() && questionGroups.isEmpty()) {
            view.setupSubmitButton()
        }
    }

    fun openMapsNavigation() = view.openMapsNavigation(Location(job.latitude, job.longitude))

    fun showReadyPrompt() = view.setupSubmitButton()

    /**
     * Finishes the screen only after the cancel request succeeds.
     */
    fun cancelAssignment() {
        cancelAssignmentInteractor.execute(assignment.id)
            .bindView(view)
            .subscribe(ObservableSubscriber(compositeDisposable, errorHandler) { view.finish() })
    }

    /**
     * Builds task upload entries from the presign, file and task location, then continues to the
     * question photos.
     */
    private fun buildTaskPhotos(taskPhotos: List<TaskPhoto>) {
        photos = taskPhotos.map {
            UploadPhoto(buildImageData(it.presign, it.file),
                it.task.id,
                it.task.latitude,
                it.task.longitude)
        }

        uploadPhotos()
    }

    /**
     * presign is never null here because uploadPhotos sets it on every item first.
     */
    private fun uploadQuestionPhotos(uploads: List<QuestionPhoto>, allQuestionPhotos: Map<Question, List<QuestionPhoto>>) {
        // if there are no photos to upload, just upload the answers
        if (uploads.isEmpty()) {
            uploadAnswers(allQuestionPhotos)
        } else {
            // upload each proof photo, then continue once all of them are done
            val singles = Observable.fromIterable(uploads)
                .map { uploadPhotoInteractor.execute(UploadRequest(it.presign!!, it.file)).singleOrError() }
                .toList()
                .blockingGet()
            // The zip result is discarded; it only signals that every upload succeeded, and any
            // single failure goes to errorHandler instead of sending answers.
            Single.zip(singles) {}
                .bindView(view)
                .subscribe({ uploadAnswers(allQuestionPhotos) }, errorHandler::handle)
                .addTo(compositeDisposable)
        }
    }

    /**
     * blockingGet only assembles the list of upload Singles; the uploads themselves start when the
     * zip is subscribed.
     */
    private fun uploadTaskProofs(taskPhotos: List<TaskPhoto>) {
        // with no task photos there is nothing to zip, so go on to the questions
        if (taskPhotos.isEmpty()) return buildTaskPhotos(taskPhotos)
        // upload each proof photo, then continue once all of them are done
        val singles = Observable.fromIterable(taskPhotos)
            .map { uploadPhotoInteractor.execute(UploadRequest(it.presign, it.file)).singleOrError() }
            .toList()
            .blockingGet()
        // Task photo entries are built only after all task uploads succeed.
        Single.zip(singles, {})
            .bindView(view)
            .subscribe({ buildTaskPhotos(taskPhotos) }, errorHandler::handle)
            .addTo(compositeDisposable)
    }

    /**
     * Question photos come only from completed question groups, via buildUploadItems.
     */
    private fun uploadPhotos() {
        // get the photos the user has added to the questions
        val uploads = buildUploadItems()
        val allQuestionPhotos = HashMap<Question, MutableList<QuestionPhoto>>()

        getCachePresigns(uploads)
            .bindView(view)
            .subscribe({ presigns ->
                uploads.forEachIndexed { index, photo ->
                    photo.presign = presigns[index]
                    // Groups photos per question so uploadAnswers can attach them as proofs;
                    // lookup relies on the same Question instances that getQuestions returns again
                    // later.
                    allQuestionPhotos.getOrPut(photo.question) { mutableListOf() }.add(photo)
                }
                uploadQuestionPhotos(uploads, allQuestionPhotos)
            }, errorHandler::handle)
            .addTo(compositeDisposable)
    }

    /**
     * Builds one answer per question of the completed groups, then sends it together with the task
     * photos built earlier.
     */
    private fun uploadAnswers(allQuestionPhotos: Map<Question, List<QuestionPhoto>>) {
        val questions = getQuestions()
        val answers = arrayListOf<UploadAnswer>()

        questions.forEach { question ->
            val answer = question.fieldAnswer ?:
                    question.selectedOption ?:
                    question.selectedOptions.joinToString(",")
            val uploadAnswer = UploadAnswer(question.id, answer)
            // Proofs are added only when the answer's proofs list is a MutableList; otherwise the
            // photos are left off without error.
            allQuestionPhotos[question]?.forEach {
                (uploadAnswer.proofs as? MutableList)?.add(
                    UploadProof(buildImageData(it.presign!!, it.file)))
            }
            answers.add(uploadAnswer)
        }

        // The success dialog with the formatted job price shows only after this upload succeeds.
        val upload = UploadAssignment(assignment.id, photos, answers)

        uploadAssignmentInteractor.execute(upload)
            .bindView(view)
            .subscribe({ view.showSuccessDialog(formatPrice(job.assignmentPrice)) }, errorHandler::handle)
            .addTo(compositeDisposable)
    }

    private fun buildImageData(presign: CachePresign, image: File): ImageData {
        // Expects a key with at least two slash-separated segments; for "a/b" the ImageData gets
        // "b" first and "a" second, and a key without a slash throws.
        val key = presign.fields.key.split("/".toRegex())
        return ImageData(
            key[1],
            key[0],
            ImageMetadata(image.length().toInt(), image.name, "image/png")
        )
    }

    /**
     * Ignores the items' contents and fetches one presign per item, so the result list has as many
     * entries as uploadItems; an empty list gives an empty result.
     */
    private fun <T> getCachePresigns(uploadItems: List<T>): Single<List<CachePresign>> {
        return Observable.fromIterable(uploadItems)
            .flatMapSingle { getCachePresignInteractor.execute() }
            .toList()
    }

    /**
     * Creates one QuestionPhoto per photo path of each question, in question order, with no
     * presign yet.
     */
    private fun buildUploadItems(): MutableList<QuestionPhoto> {
        val uploadItems = mutableListOf<QuestionPhoto>()

        getQuestions().forEach { question ->
            val questionPhotos = mutableListOf<QuestionPhoto>()

            question.photoFiles.forEach {
                val file = File(it)
                questionPhotos.add(QuestionPhoto(question = question, file = file))
            }

            uploadItems.addAll(questionPhotos)
        }

        return uploadItems
    }

    /**
     * Collects questions from completed groups only; groups whose questions are null add nothing.
     */
    private fun getQuestions(): MutableList<Question> {
        val questions = mutableListOf<Question>()
        completedQuestionGroups.forEach { group ->
            val tempQuestions = group.questions?.get(group.context)
            questions.addAll(tempQuestions?.toList() ?: emptyList())
        }
        return questions
    }

    private fun formatPrice(price: Int) = price.toPriceString()
}

/** A task's photo with the presign it is uploaded with. */
class TaskPhoto(val presign: CachePresign, val file: File, val task: Task)

/** A proof photo of a question's answer; the presign is fetched later. */
class QuestionPhoto(val question: Question, val file: File, var presign: CachePresign? = null)

/*
 * Holds the draft of a new job request while the requester builds it, then sends it as a job. Each
 * action changes the tasks, location, budget or licence choice, then pushes the new task count,
 * total price and submit state to the view. The base price is recomputed from the task count after
 * every task change, and the extra cost moves in steps of 5. loadLicenceTypes must return before
 * selectLicenceType can turn a name into an id. submitJob converts dollar amounts to cents and
 * creates the job, closing the screen with a result on success.
 */
package com.mellera.app.ui.dashboard.requester.request.new_request

import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactor.job.create.NewJobInteractor
import com.mellera.app.core.interactor.licence.LicenceTypeInteractor
import com.mellera.app.core.model.location.Location
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.JobRequest
import com.mellera.app.data.model.api.Task
import com.mellera.app.data.model.api.TaskAttributes
import com.mellera.app.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class NewRequestPresenter @Inject constructor(view: NewRequestView,
                          prefs: Preferences,
                          private val newJobInteractor: NewJobInteractor,
                          private val licenceTypeInteractor: LicenceTypeInteractor,
                          private val disposables: CompositeDisposable) : BasePresenter<NewRequestView>(view, prefs) {

    /**
     * The requester's tasks in display order; removeTask and onTaskUpdated use positions in this
     * list, so they must match the view's list.
     */
    private var tasks: MutableList<Task> = ArrayList()

    /**
     * Optional, and passed unchanged into the JobRequest.
     */
    private var lockBox: String? = null

    private var address = ""
    private var latitude = 0.0
    private var longitude = 0.0
    private var details = ""
    /**
     * Kept equal to basePrice() after each add, update or removal; submitJob sends this stored
     * value, not a fresh computation.
     */
    private var basePrice = 0
    /**
     * Extra budget in whole dollars on top of the base price, kept at zero or above and multiplied
     * by 100 when submitted.
     */
    private var extraCost = 0
    private var customPriceEnabled = false
    /**
     * Licence type names by id, filled by LicenceTypesCallback; empty until loadLicenceTypes
     * returns.
     */
    private var licenceTypes: MutableMap<Int, String> = mutableMapOf()
    /**
     * Stays null until a loaded name is picked; while custom pricing is on, submit stays disabled
     * without it.
     */
    private var selectedLicenceTypeId: Int? = null

    private var selectedTask: Task? = null
    /**
     * Position of selectedTask in tasks, which onTaskUpdated overwrites; -1 if no task in the list
     * equals the selected one.
     */
    private var selectedIndex = 0

    private fun basePrice(): Int {
        // Five per task, so 3 tasks give 15.
        return tasks.size * 5
    }

    /**
     * With 3 tasks and an extra cost of 10, the total is 15 + 10 = 25.
     */
    private fun totalPrice(): Int {
        return basePrice() + extraCost
    }

    private fun buildTaskAttributes(): List<TaskAttributes> {
        val attributes: MutableList<TaskAttributes> = mutableListOf()
        // Each task becomes an attribute with an empty first field and its title and description,
        // in list order.
        tasks.forEach { task -> attributes.add(TaskAttributes("", task.title, task.description)) }
        return attributes
    }

    private fun decreaseExtraCost() {
        // Steps down only while the result stays non-negative: 5 becomes 0, and 0 stays 0.
        val adjustedCost = extraCost - 5
        if (adjustedCost >= 0) {
            extraCost = adjustedCost
        }
    }

    private fun refreshTaskCount() {
        // The empty state is shown in addition to the count update, which still runs with 0 tasks.
        if (tasks.isEmpty()) {
            view.showNoTasks()
        }
        view.updateTaskCount(tasks.size, totalPrice())
    }

    private fun updateSubmitEnabled() {
        // Custom pricing needs a chosen licence type; otherwise submit needs both an address and
        // at least one task.
        val enabled = if (customPriceEnabled && selectedLicenceTypeId == null) {
            false
        } else {
            !(address.isEmpty() || tasks.isEmpty())
        }
        view.setSubmitEnabled(enabled)
    }

    fun selectLicenceType(type: String) {
        // Takes the first id whose name matches; a name that matches nothing leaves the previous
        // selection in place.
        for (id in licenceTypes.keys) {
            if (licenceTypes[id] == type) {
                selectedLicenceTypeId = id
                break
            }
        }
        // The view shows the given name even when no id matched.
        view.showLicenceType(type)
        updateSubmitEnabled()
    }

    fun onHelpClicked() {
        view.showHelp()
    }

    fun onIncreaseBudget() {
        extraCost += 5
        refreshTaskCount()
    }

    fun onPickLocation() {
        view.openLocationPicker()
    }

    fun onBackClicked() {
        // Asks for confirmation only when tasks would be lost.
        if (tasks.isNotEmpty()) {
            view.showCloseConfirmation()
        } else {
            view.finish()
        }
    }

    fun onDecreaseBudget() {
        // Same floor as decreaseExtraCost, but the view is refreshed only when the cost actually
        // changed.
        val adjustedCost = extraCost - 5
        if (adjustedCost >= 0) {
            extraCost = adjustedCost
            refreshTaskCount()
        }
    }

    fun loadLicenceTypes() {
        // Results reach LicenceTypesCallback and errors reach errorHandler; the subscription is
        // held in disposables, so releaseResources cancels it.
        licenceTypeInteractor.execute().bindView(view)
            .subscribe(ObservableSubscriber(disposables, errorHandler, LicenceTypesCallback(this)))
    }

    fun onLocationSelected(location: Location) {
        // Only this method sets the address, which updateSubmitEnabled checks.
        address = location.address
        latitude = location.latitude
        longitude = location.longitude
        view.showLocation(location)

        updateSubmitEnabled()
    }

    fun setLockBox(lockBox: String?) {
        this.lockBox = lockBox
    }

    /**
     * Moves only the coordinates, leaving the address as it was, and does not recheck submit.
     */
    fun updateLocation(newLocation: Location) {
        latitude = newLocation.latitude
        longitude = newLocation.longitude
        view.updateLocation(newLocation)
    }

    fun addTask(task: Task) {
        tasks.add(task)
        view.setTasks(tasks)

        basePrice = basePrice()

        // The base price grows by 5 per task, so the extra cost drops by the same step
        decreaseExtraCost()

        // Sends the count directly instead of calling refreshTaskCount, since the list cannot be
        // empty right after an add.
        view.updateTaskCount(tasks.size, totalPrice())

        updateSubmitEnabled()
    }

    fun onLocationPermissionResult(granted: Boolean) {
        if (!granted) {
            // When the permission is refused, the view is asked for a location, starting from the
            // stored coordinates, which are 0.0, 0.0 until a location is set.
            view.requestLocation(latitude, longitude)
        }
    }

    fun selectTask(task: Task?) {
        // A null task is ignored and the previous selection stays.
        task?.let {
            selectedTask = task
            selectedIndex = tasks.indexOfFirst { it == task }
            view.showTask(task)
        }
    }

    fun setCustomPriceEnabled(enabled: Boolean) {
        this.customPriceEnabled = enabled
        view.setCustomPriceEnabled(enabled)
        updateSubmitEnabled()
    }

    fun onTaskUpdated(task: Task, removed: Boolean) {
        // A removed task is found by equality; an edited one replaces the entry at selectedIndex,
        // so selectTask must have run first.
        if (removed) {
            tasks.remove(task)
        } else {
            tasks[selectedIndex] = task
        }

        basePrice = basePrice()

        refreshTaskCount()

        view.setTasks(tasks)

        updateSubmitEnabled()
    }

    override fun releaseResources() {
        disposables.clear()
    }

    fun removeTask(index: Int) {
        // Throws IndexOutOfBoundsException for an index outside the list; the view is told after
        // the removal.
        tasks.removeAt(index)

        view.notifyTaskRemoved(index, tasks)

        basePrice = basePrice()

        refreshTaskCount()

        updateSubmitEnabled()
    }

    fun submitJob(customPrice: String) {
        val taskAttributes = buildTaskAttributes()

        val licenceTypeIds: MutableList<Int> =
                mutableListOf()
        // A licence id is sent only with custom pricing; otherwise the list stays empty.
        if (customPriceEnabled && selectedLicenceTypeId != null) {
            selectedLicenceTypeId?.let { licenceTypeIds.add(it) }
        }

        // Amounts go out in cents: a base of 15 and an extra of 10 become 1500 and 1000. A custom
        // price of "$20" becomes 2000, while "$20.50" or an empty string becomes null.
        val jobAttributes =
                JobRequest(address,
                        details,
                        lockBox,
                        latitude,
                        longitude,
                        licenceTypeIds,
                        "unassigned",
                        basePrice * 100,
                        customPrice.removePrefix("$").toIntOrNull()?.times(100),
                        extraCost * 100,
                        taskAttributes)

        // On success, SubmitJobCallback closes the screen with a result.
        newJobInteractor.createJob(jobAttributes).bindView(view)
                .subscribe(ObservableSubscriber(disposables, errorHandler, SubmitJobCallback(this)))
    }

    fun confirmLocation(location: Location, useNewLocation: Boolean) {
        // If accepted, the view moves straight to the new location; otherwise it asks the user to
        // confirm, with the stored coordinates as the current point.
        if (useNewLocation) {
            view.updateLocation(location)
        } else {
            view.confirmLocationChange(current = Location(latitude, longitude), newLocation = location)
        }
    }

    /** The licence types arrived: they are kept, and the view offers their names. */
    private class LicenceTypesCallback(private val presenter: NewRequestPresenter) : (Map<Int, String>) -> Unit {
        /**
         * toMutableMap makes a copy, so later changes to the received map do not reach
         * licenceTypes; the view gets the names in the map's iteration order.
         */
        override fun invoke(types: Map<Int, String>) {
            presenter.licenceTypes = types.toMutableMap()
            presenter.view.setLicenceTypes(types.values.toTypedArray())
        }
    }

    /** The job was created. */
    private class SubmitJobCallback(private val presenter: NewRequestPresenter) : (Job) -> Unit {
        override fun invoke(job: Job) = presenter.view.finishWithResult()
    }
}

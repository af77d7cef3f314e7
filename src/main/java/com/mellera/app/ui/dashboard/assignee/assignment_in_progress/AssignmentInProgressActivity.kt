/*
 * Shows an assignment that the assignee is working on and acts as the view for
 * AssignmentInProgressPresenter. It loads the assignment from an id in the launching intent, sends
 * every user action to the presenter, and draws whatever the presenter pushes back through the
 * override methods. Location updates run only between onResume and onStop, and each fix is
 * forwarded to the presenter. The survey and photo screens are opened for a result and return
 * their open and completed lists under the same extra keys used to launch them. Confirmation
 * dialogs call the presenter, and the success dialog finishes the activity when it is dismissed.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.provider.Settings.SettingNotFoundException
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.widget.Toolbar
import android.view.View
import com.mellera.app.R
import com.mellera.app.core.location.LocationManager
import com.mellera.app.core.model.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import android.content.DialogInterface
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.photos_in_progress.PhotosInProgressActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.survey_in_progress.SurveyInProgressActivity
import com.mellera.app.ui.extensions.showSnackbar
import com.mellera.app.ui.shared.dialogs.success_dialog.SuccessDialogState
import com.mellera.app.ui.shared.dialogs.success_dialog.SuccessDialog
import com.mellera.app.utils.DialogHelper
import com.mellera.app.utils.DistanceFormatter
import com.mellera.app.util.locationPermissions
import com.mellera.app.util.snackbar.SnackbarType
import kotlinx.android.synthetic.main.activity_assignment_in_progress.*
import org.threeten.bp.Instant
import pub.devrel.easypermissions.EasyPermissions
import timber.log.Timber
import java.io.File
import java.util.ArrayList
import javax.inject.Inject

/**
 * The presenter is injected and drives all rendering, calling back into the view methods below.
 */
class AssignmentInProgressActivity : BaseActivity<AssignmentInProgressPresenter>(), AssignmentInProgressView {
    /**
     * It is set up by initLocationManager, which passes this activity in, and is started and
     * stopped by the lifecycle methods.
     */
    @Inject
    lateinit var locationManager: LocationManager

    @Inject
    override lateinit var presenter: AssignmentInProgressPresenter

    override val layoutId: Int = R.layout.activity_assignment_in_progress

    private var tempFile: File? = null

    /**
     * A single instance is built for the whole activity, so every onResume passes the same
     * callback object to startLocationUpdates.
     */
    private val locationCallback = AssignmentLocationCallback(this)

    /**
     * This is true between onResume and onStop. showSuccessDialog reads it to decide whether to
     * show the dialog or finish at once.
     */
    private var isVisible = false
    private val dialogListener = AssignmentDialogListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are attached before the presenter starts loading the assignment for this id.
        val assignmentId = intent.getStringExtra("EXTRA_ID")
        setupListeners()
        presenter.loadAssignment(assignmentId)
    }

    override fun onDestroy() {
        tempFile?.deleteOnExit()
        super.onDestroy()
    }

    override fun onResume() {
        // The flag is set and location is started, or permission requested, every time the screen
        // returns to the foreground. onStop undoes both.
        isVisible = true
        requestLocationPermission()

        super.onResume()
    }

    override fun onStop() {
        isVisible = false
        locationManager.stopLocationUpdates()
        super.onStop()
    }

    override fun initLocationManager() {
        locationManager.init(this)
    }

    /**
     * Turns the action button into the submit button at full opacity. Tapping it asks the
     * presenter to fetch task presigns.
     */
    override fun setupSubmitButton() {
        assignmentButton.text = getString(R.string.submit_assignment)
        assignmentButton.alpha = 1f
        assignmentButton.setOnClickListener {
            presenter.fetchTaskPresigns()
        }
    }

    /**
     * The request codes here must match those passed in openSurvey and openPhotos. The extra keys
     * match the ones those methods write.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // survey screen
            557 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The keys mirror openSurvey's bundle. The presenter gets the completed list
                    // first and the open list second.
                    val openGroups = data?.getSerializableExtra("questionGroups")
                            as ArrayList<QuestionGroup>
                    val completedGroups = data.getSerializableExtra("surveyCompleted")
                            as ArrayList<QuestionGroup>

                    presenter.onQuestionsLoaded(completedGroups, openGroups)
                }
            }
            // photo tasks screen
            556 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The keys mirror openPhotos' bundle. The argument order is completed first,
                    // then open.
                    val openTasks = data?.getSerializableExtra("tasks") as ArrayList<Task>
                    val completedTasks = data.getSerializableExtra("taskCompleted")
                            as ArrayList<Task>

                    presenter.onTasksLoaded(completedTasks, openTasks)
                }
            }
            else -> {
                // Any other request code falls through to the default handling.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Only the first entry of locationPermissions is checked. If it is granted, updates start with
     * the shared callback. Otherwise the permission is requested with the rationale string and
     * request code 2.
     */
    private fun requestLocationPermission() {
        if (EasyPermissions.hasPermissions(this@AssignmentInProgressActivity,
                        locationPermissions[0])) {
            locationManager.startLocationUpdates(locationCallback)
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.location_distance_rationale),
                    2, locationPermissions[0])
        }
    }

    /**
     * The default back behaviour is never called here, so only the presenter decides what back
     * does.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun setupListeners() {
        setupToolbar()

        assignmentAddress.setOnClickListener {
            presenter.openMapsNavigation()
        }

        photosSummary.setOnClickListener {
            presenter.onTasksClicked()
        }

        surveySummary.setOnClickListener {
            presenter.onQuestionsClicked()
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.assignment_info)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { presenter.onBackPressed() }
        // The menu is inflated straight into the toolbar, so its clicks arrive through the toolbar
        // listener and not the activity's options callback. Only the leave item is handled here.
        // Other items go to super.onOptionsItemSelected.
        toolbar.inflateMenu(R.menu.menu_assignment_in_progress)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.item_action_leave -> {
                    showLeaveWarning()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

        }
    }

    /**
     * On KitKat and later, location counts as enabled when LOCATION_MODE is anything but off, and
     * a missing setting is treated as off. On older versions it is enabled when the
     * allowed-providers string is non-empty.
     */
    override fun isLocationEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val locationMode = try {
                Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: SettingNotFoundException) {
                Timber.e(e)
                Settings.Secure.LOCATION_MODE_OFF
            }

            locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            val locationProviders = Settings.Secure.getString(contentResolver,
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            locationProviders.isNotEmpty()
        }
    }

    override fun showAssignment(assignment: Assignment, job: Job, size: Int, surveys: Int) {
        assignmentTitle.text = job.address
        assignmentInfo.setPrice(job.assignmentPrice)
        assignmentInfo.setSize(size)
        assignmentInfo.setNumberOfQuestions(surveys)
        // A null expiry falls back to the current instant, so the time left is counted from now.
        assignmentInfo.setTimeLeft(assignment.expiresAt ?: Instant.now())

        if (surveys == 0) {
            surveySummary.visibility = View.GONE
        }

        // Both null and an empty lock box code hide the row. Any other value is shown as its
        // content.
        when (job.lockBox) {
            null -> lockBoxSummary.visibility = View.GONE
            "" -> lockBoxSummary.visibility = View.GONE
            else -> lockBoxSummary.setInputContent(job.lockBox)
        }

        // Both summaries start at zero progress against their totals, for example "0/5".
        updatePhotoSummary(0, size)
        updateSurveySummary(0, surveys)
    }

    @SuppressLint("SetTextI18n")
    override fun updatePhotoSummary(takenPhoto: Int, size: Int) {
        // The text reads like "2/5 photos is taken". Green styling and the completed icon are
        // applied once takenPhoto equals size, for example 5/5.
        photosSummary.setInputContent("$takenPhoto/$size photos is taken")
        if (takenPhoto == size) {
            photosSummary.setTitleColor(ResourcesCompat.getColor(resources, R.color.completedGreen, null))
            photosSummary.setInputIcon(R.drawable.ic_photo_green)
            photosSummary.setCompletedIconVisible(true)
        }
    }

    /**
     * Every call sets both the completed and the incomplete styling. For example, 3/4 gives a
     * black title and a grey icon, and 4/4 gives green. A 0/0 survey counts as completed, but
     * showAssignment hides the row when there are no questions.
     */
    override fun updateSurveySummary(answered: Int, size: Int) {
        surveySummary.setInputContent("$answered/$size questions answered")
        val isSurveyCompleted = answered == size
        surveySummary.setTitleColor(
                if (isSurveyCompleted) {
                    ResourcesCompat.getColor(resources, R.color.completedGreen, null)
                } else {
                    Color.BLACK
                })
        surveySummary.setInputIcon(
                if (isSurveyCompleted) {
                    R.drawable.ic_survey_green
                } else {
                    R.drawable.ic_survey_grey
                })
        surveySummary.setCompletedIconVisible(isSurveyCompleted)
    }

    override fun openSurvey(questionGroups: List<QuestionGroup>, completedQuestionGroup: List<QuestionGroup>) {
        val bundle = Bundle()
        // The lists are copied into ArrayList so they can be stored as Serializable.
        // onActivityResult reads the same keys back under request code 557.
        bundle.putSerializable("questionGroups", questionGroups.toCollection(ArrayList()))
        bundle.putSerializable("surveyCompleted", completedQuestionGroup.toCollection(ArrayList()))
        startActivityForResult(Intent(this, SurveyInProgressActivity::class.java).addFlags(0).putExtras(bundle),
                557)
    }

    override fun openPhotos(tasks: List<Task>, completedTasks: List<Task>) {
        val bundle = Bundle()
        // The keys here must match what onActivityResult reads for request code 556.
        bundle.putSerializable("tasks", tasks.toCollection(ArrayList()))
        bundle.putSerializable("taskCompleted", completedTasks.toCollection(ArrayList()))
        startActivityForResult(Intent(this, PhotosInProgressActivity::class.java).addFlags(0).putExtras(bundle),
                556)
    }

    override fun showDistance(currentLocation: Location, jobLocation: Location) {
        // All formatting of the distance between the two points is done by DistanceFormatter.
        val distanceText = DistanceFormatter.format(currentLocation, jobLocation)
        distanceInfo.text = distanceText
    }

    override fun showLocationError() {
        showSnackbar(getString(R.string.location_fetch_error), SnackbarType.ERROR)
    }

    override fun showTooFarAwayError() {
        val errorMessage = getString(R.string.too_far_away_from_assignment)
        showSnackbar(errorMessage, SnackbarType.ERROR)
    }

    override fun showExitWarning() {
        // Only the positive button has an action. The negative listener is null.
        DialogHelper.showConfirmDialog(this,
                getString(R.string.exit_warning),
                getString(R.string.assignment_close_confirmation),
                getString(R.string.yes),
                getString(R.string.no),
                ExitWarningAction(this),
                null)
    }

    override fun showLeaveWarning() {
        DialogHelper.showConfirmDialog(this,
                getString(R.string.leave_assignment),
                getString(R.string.assignment_leave_confirmation),
                getString(R.string.yes),
                getString(R.string.no),
                LeaveWarningAction(this),
                null)
    }

    override fun showSuccessDialog(calculatedEarnings: String) {
        if (isVisible) {
            val dialog = SuccessDialog()
            val bundle = Bundle()
            // SuccessDialogState is used as a single object. The earnings are set on it before it
            // is serialized under ARG_DIALOG_STATE for the dialog.
            val dialogState = SuccessDialogState.apply { setCalculatedEarnings(calculatedEarnings) }
            bundle.putSerializable("ARG_DIALOG_STATE", dialogState)
            dialog.arguments = bundle
            dialog.setDismissListener(SuccessDialogDismissAction(this))
            dialog.show(supportFragmentManager, null)
        } else {
            // Once the screen is stopped, no dialog is shown and the activity finishes right away.
            finish()
        }
    }

    override fun openMapsNavigation(jobLocation: Location) {
        // The query is "latitude,longitude" of the job, for example query=52.1,4.3. ACTION_VIEW
        // lets the system choose the app that opens it.
        val gmmIntentUri = Uri.parse("https://www.google.com/maps/search/" +
                "?api=1&query=${jobLocation.latitude},${jobLocation.longitude}")
        startActivity(Intent(Intent.ACTION_VIEW, gmmIntentUri))
    }

    private class AssignmentLocationCallback(private val activity: AssignmentInProgressActivity) : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // Results with no last location are ignored. Otherwise only latitude and longitude are
            // copied into the app's Location type.
            val fix = result.lastLocation ?: return
            activity.presenter.onLocationUpdated(Location(fix.latitude, fix.longitude))
        }
    }

    private class AssignmentDialogListener(private val activity: AssignmentInProgressActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
    }

    private class ExitWarningAction(private val activity: AssignmentInProgressActivity) : DialogInterface.OnClickListener {
        /**
         * Choosing yes on the exit warning asks the presenter to close.
         */
        override fun onClick(dialog: DialogInterface, which: Int) = activity.presenter.close()
    }

    private class LeaveWarningAction(private val activity: AssignmentInProgressActivity) : DialogInterface.OnClickListener {
        /**
         * Choosing yes on the leave warning asks the presenter to cancel the assignment.
         */
        override fun onClick(dialog: DialogInterface, which: Int) = activity.presenter.cancelAssignment()
    }

    /**
     * This is a function object given to SuccessDialog. It finishes the activity when the dialog
     * is dismissed.
     */
    private class SuccessDialogDismissAction(private val activity: AssignmentInProgressActivity) : () -> Unit {
        override fun invoke() = activity.finish()
    }
}

/*
 * Shows one job's details to an assignee before it becomes an assignment. The presenter loads the
 * job and calls back into this screen's view methods, which fill in the title, price, task and
 * question counts, map, details text and distance. Clicks on the address, photos, survey, main
 * button and back arrow go through small listener classes, mostly to the presenter, which calls
 * back here to open another screen. The map must be ready and the job loaded before the presenter
 * moves the map or shows a distance. Location updates stop in onStop and start again in onRestart.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.mellera.app.R
import com.mellera.app.core.extensions.show
import com.mellera.app.core.location.LocationManager
import com.mellera.app.core.model.location.Location
import com.mellera.app.utils.DistanceFormatter
import com.mellera.app.util.locationPermissions
import com.mellera.app.utils.FirstLaunchChecker
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_photos.AssignmentPhotosActivity
import com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_survey.AssignmentSurveyActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.AssignmentInProgressActivity
import com.mellera.app.ui.shared.views.MelleRaAssignmentInfo
import com.mellera.app.ui.shared.views.MelleRaTitleInput
import com.mellera.app.ui.extensions.ExtrasBuilder
import javax.inject.Inject
import org.threeten.bp.Instant
import pub.devrel.easypermissions.EasyPermissions

class AssignmentDetailsActivity : BaseActivity<AssignmentDetailsPresenter>(), AssignmentDetailsView {

  override val layoutId: Int = R.layout.activity_assignment_details
  @Inject
  override lateinit var presenter: AssignmentDetailsPresenter

  /**
   * Each callback object is built once with this activity, so the same instances go to the map,
   * permission and location APIs, and onRestart can reuse locationListener.
   */
  private val mapReadyCallback = MapReadyCallback(this)

  private val permissionCallback = PermissionCallback(this)

  private val locationListener = LocationListener(this)

  @Inject
  lateinit var locationManager: LocationManager

  /**
   * Set only by showAssignment, as an ArrayList copy; openPhotos relies on that type for its cast
   * and needs showAssignment to have run first.
   */
  private lateinit var tasks: List<Task>

  /**
   * The presenter calls this only once the job has loaded, so clicks reach presenter methods that
   * read its job only after the job is set.
   */
  override fun setListeners() {
    findViewById<RelativeLayout>(R.id.assignmentAddress).setOnClickListener(AddressClickListener(this))
    findViewById<MelleRaTitleInput>(R.id.photosSummary).setOnClickListener(PhotosClickListener(this))
    findViewById<MelleRaTitleInput>(R.id.surveySummary).setOnClickListener(SurveyClickListener(this))
  }

  override fun showDetails(details: String) {
    val assignmentDetailsView = findViewById<MelleRaTitleInput>(R.id.assignmentDetails)
    assignmentDetailsView.show()
    assignmentDetailsView.setInputContent(details)
  }

  override fun setupMap() {
    // The map arrives later through mapReadyCallback, which stores it and asks the presenter to
    // centre on the job.
    val mapFragment = (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
    mapFragment.getMapAsync(mapReadyCallback)
  }

  override fun showDistance(currentLocation: Location, jobLocation: Location) {
    val distanceInfo = findViewById<TextView>(R.id.distanceInfo)
    val distance = DistanceFormatter.format(currentLocation, jobLocation)
    distanceInfo.text = distance
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                          grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Hands the result to EasyPermissions, which reports to permissionCallback; a grant makes that
    // callback run checkLocationPermission again.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback)
  }

  override fun checkLocationPermission() {
    // Only the first entry of locationPermissions is checked and requested. With it, the manager
    // is initialised before updates start. Without it, a request with code 1 is made, and if
    // granted this method runs again through PermissionCallback. A denial does nothing, so the
    // distance text stays unset.
    if (EasyPermissions.hasPermissions(this, locationPermissions[0])) {
      locationManager.init(this)
      locationManager.startLocationUpdates(locationListener)
    } else {
      EasyPermissions.requestPermissions(this, getString(R.string.location_distance_rationale),
          1,
          locationPermissions[0])
    }
  }

  override fun openMaps(jobLocation: Location) {
    // Builds a maps search URL whose query is "latitude,longitude", e.g. latitude 1.5 and
    // longitude 2.25 give query=1.5,2.25, and hands it to whichever app handles ACTION_VIEW.
    val mapIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" +
        "${jobLocation.latitude},${jobLocation.longitude}")
    val mapIntent = Intent(Intent.ACTION_VIEW, mapIntentUri)
    startActivity(mapIntent)
  }

  override fun moveMap(latitude: Double, longitude: Double) {
    val cameraUpdate = CameraUpdateFactory.newLatLng(LatLng(latitude, longitude))
    // googleMap is lateinit, so this may run only after onMapReady has stored it; the presenter
    // calls it from MapReadyCallback.
    googleMap.animateCamera(cameraUpdate)
  }

  override fun openSurvey() {
    val bundle = Bundle()
    // Wrapped in an ArrayList so it can be stored with putSerializable; it is passed under the key
    // "questionGroups".
    bundle.putSerializable("questionGroups", ArrayList(questionGroups))
    val intent = Intent(this, AssignmentSurveyActivity::class.java).addFlags(0)
    intent.putExtras(bundle)
    startActivity(intent)
  }

  override fun openPhotos() {
    val bundle = Bundle()
    // The cast holds because showAssignment stored tasks as an ArrayList copy; the list is passed
    // under the key "tasks".
    bundle.putSerializable("tasks", tasks as ArrayList)
    val photosIntent = Intent(this, AssignmentPhotosActivity::class.java).addFlags(0)
    photosIntent.putExtras(bundle)
    startActivity(photosIntent)
  }

  override fun openInProgress(assignmentId: String) {
    // If ExtrasBuilder.build returns null, the intent carries no extras. finish afterwards closes
    // this screen, so going back from the in-progress screen does not land here.
    val bundle = ExtrasBuilder.build(AssignmentIdBundle(assignmentId))
    val intent = Intent(this, AssignmentInProgressActivity::class.java).addFlags(0)
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
    finish()
  }

  override fun setupToolbar() {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    toolbar.title = getString(R.string.assignment_info)
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
    toolbar.setNavigationOnClickListener(ToolbarNavigationListener(this))
  }

  lateinit var googleMap: GoogleMap

  private lateinit var questionGroups: List<QuestionGroup>

  override fun showAssignment(job: Job, tasks: List<Task>, questionGroups: List<QuestionGroup>,
                              expirationTime: Instant) {
    // Copied into an ArrayList so openPhotos can cast and serialise it.
    this.tasks = ArrayList(tasks)
    this.questionGroups = questionGroups
    val questionsCount = countQuestions(questionGroups)
    val assignmentTitle: TextView = findViewById(R.id.assignmentTitle)
    assignmentTitle.text = job.address
    val assignmentInfo: MelleRaAssignmentInfo = findViewById(R.id.assignmentInfo)
    assignmentInfo.apply {
      setPrice(job.assignmentPrice)
      setSize(tasks.size)
      setNumberOfQuestions(questionsCount)
      setTimeLeft(expirationTime)
    }
    val assignmentButton = findViewById<Button>(R.id.assignmentButton)
    assignmentButton.setOnClickListener(AssignmentButtonListener(this))
    // With no questions at all the survey entry is hidden; otherwise its visibility is left as the
    // layout sets it.
    if (questionsCount == 0) {
      findViewById<MelleRaTitleInput>(R.id.surveySummary).visibility = View.GONE
    }
    // The boost banner is shown only for a positive overcharge; zero or a negative value leaves it
    // as the layout sets it.
    if (job.overcharge > 0) {
      findViewById<LinearLayout>(R.id.overchargeContainer).visibility = View.VISIBLE
      findViewById<TextView>(R.id.overchargeText).text = getString(R.string.price_has_been_boosted)
    }
  }

  private fun countQuestions(questionGroups: List<QuestionGroup>): Int {
    // Groups whose questions is null count as zero, e.g. groups holding 3, null and 2 questions
    // give 5.
    return questionGroups.sumBy { it.questions?.size() ?: 0 }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // If isValidDevice is false, a toast is shown and the screen closes without loading anything.
    // Otherwise the job id is read from the "EXTRA_JOB_ID" extra.
    if (FirstLaunchChecker().isValidDevice(this)) {
      val id = intent.getStringExtra("EXTRA_JOB_ID")
      presenter.loadJob(id)
    } else {
      Toast.makeText(this, "This is not a valid device",
          Toast.LENGTH_LONG).show()
      finish()
    }
  }

  override fun onStop() {
    // Stops updates while the screen is hidden, so the listener stops calling the presenter;
    // onRestart starts them again.
    locationManager.stopLocationUpdates()
    super.onStop()
  }

  /** Back from the photos, the survey or the maps app: the distance follows the phone again (once updates have begun). */
  override fun onRestart() {
    super.onRestart()
    locationManager.startLocationUpdates(locationListener)
  }

  private class MapReadyCallback(private val activity: AssignmentDetailsActivity) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
      // The map is stored before the presenter is asked to move it, because moveMap reads
      // googleMap.
      activity.googleMap = map
      activity.presenter.moveMapToJob()
    }
  }

  private class PermissionCallback(private val activity: AssignmentDetailsActivity) : EasyPermissions.PermissionCallbacks {
    /**
     * A grant re-runs the permission check, which now passes and starts location updates; denials
     * and raw results are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) = activity.checkLocationPermission()
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
  }

  private class LocationListener(private val activity: AssignmentDetailsActivity) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
      // A result without a last location is skipped; otherwise its coordinates go to the
      // presenter, which updates the distance to the job.
      val fix = result.lastLocation ?: return
      activity.presenter.showLocation(Location(fix.latitude, fix.longitude))
    }
  }

  private class AddressClickListener(private val activity: AssignmentDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.presenter.openMapsIntent()
  }

  private class PhotosClickListener(private val activity: AssignmentDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
      activity.presenter.openPhotos()
    }
  }

  private class SurveyClickListener(private val activity: AssignmentDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
      activity.presenter.openSurvey()
    }
  }

  private class AssignmentButtonListener(private val activity: AssignmentDetailsActivity) : View.OnClickListener {
    /**
     * Starts turning the job into an assignment; on success the presenter calls openInProgress.
     */
    override fun onClick(v: View) = activity.presenter.createAssignment()
  }

  private class ToolbarNavigationListener(private val activity: AssignmentDetailsActivity) : View.OnClickListener {
    /**
     * The back arrow only closes this screen.
     */
    override fun onClick(v: View) = activity.finish()
  }

  /** The in-progress screen's extras: the assignment id under "EXTRA_ID". */
  private class AssignmentIdBundle(private val assignmentId: String) : (Bundle) -> Unit {
    override fun invoke(args: Bundle) = args.putString("EXTRA_ID", assignmentId)
  }
}

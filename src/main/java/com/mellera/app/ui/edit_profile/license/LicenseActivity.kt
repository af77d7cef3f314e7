/*
 * Lists the user's licences in two sections, active and expired, with a detail panel for one
 * licence and an empty view when there are none. onCreate sets the layout, hooks up the add button
 * and calls presenter.start, which sets up the toolbar and loads the licences. The presenter then
 * hands both lists to setActiveLicences and setExpiredLicences and toggles the sections. Tapping a
 * row goes through the presenter back to showLicenceDetail. Back, from the system or the toolbar
 * arrow, closes the detail panel before it leaves the screen.
 */
package com.mellera.app.ui.edit_profile.license

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.mellera.app.R
import com.mellera.app.core.extensions.makeInvisible
import com.mellera.app.data.model.api.License
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.edit_profile.license.add_licence.AddLicenceActivity
import com.mellera.app.util.ImageLoader
import kotlinx.android.synthetic.main.activity_license.*
import javax.inject.Inject

class LicenseActivity : BaseActivity<LicensePresenter>(), LicenseView {

    @Inject
    override lateinit var presenter: LicensePresenter

    /**
     * Replaced on each load by setActiveLicences and setExpiredLicences, and unset until the first
     * load arrives.
     */
    private lateinit var activeLicenceAdapter: LicenseAdapter
    private lateinit var expiredLicenceAdapter: LicenseAdapter

    override val layoutId: Int
        get() = R.layout.activity_license

    override fun setupToolbar() {
        toolbar.run {
            setTitle(R.string.license_licenses)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener(LicenseNavigationClickListener(this@LicenseActivity))

            inflateMenu(R.menu.menu_license)
            setOnMenuItemClickListener(LicenseMenuItemListener(this@LicenseActivity))
        }
    }

    override fun openAddLicence() {
        // addFlags(0) ORs in no bits, so the intent starts with default flags.
        startActivity(Intent(this, AddLicenceActivity::class.java).addFlags(0))
    }

    override fun showLicenceDetail(licence: License) {
        // Only the outer list is hidden, not the two sections, so onBackPressed restores the whole
        // list by showing licenceList again.
        showLicenceList(false)
        showOneLicenceView(true)

        textLicenceTypeName.text = licence.licenseTypeName
        textExpiryDateOneLicence.text = licence.expirationDate

        // With no image URL the image and its placeholder are made invisible, and the error
        // placeholder is left as it is.
        if (licence.imageUrl.isNotEmpty()) {
            ImageLoader.loadLicence(licence, imageLicense, placeholder, errorPlaceholder)
        } else {
            imageLicense.makeInvisible()
            placeholder.makeInvisible()
        }
    }

    override fun showActiveLicences(visible: Boolean) {
        // GONE frees the space of a hidden section, so the other section moves up.
        recyclerViewActiveLicences.visibility = if (visible) View.VISIBLE else View.GONE
        textActiveLicenses.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showExpiredLicences(visible: Boolean) {
        recyclerViewExpiredLicence.visibility = if (visible) View.VISIBLE else View.GONE
        textExpiredLicence.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showLicenceList(visible: Boolean) {
        licenceList.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showEmptyView(visible: Boolean) {
        emptyLicenseView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setActiveLicences(licenseList: MutableList<License>) {
        // A new adapter and layout manager replace any earlier ones on each call. The list passed
        // in is the presenter's activeLicences itself.
        activeLicenceAdapter = LicenseAdapter(this, licenseList)
        activeLicenceAdapter.setOnItemClickListener(ActiveLicenceItemClickListener(this))

        with(recyclerViewActiveLicences) {
            layoutManager = LinearLayoutManager(this@LicenseActivity)
            adapter = activeLicenceAdapter
        }
    }

    override fun setExpiredLicences(licenseList: MutableList<License>) {
        expiredLicenceAdapter = LicenseAdapter(this, licenseList)
        expiredLicenceAdapter.setOnItemClickListener(ExpiredLicenceItemClickListener(this))

        with(recyclerViewExpiredLicence) {
            layoutManager = LinearLayoutManager(this@LicenseActivity)
            adapter = expiredLicenceAdapter
        }
    }

    fun showOneLicenceView(visible: Boolean) {
        oneLicenceView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Back from a single licence returns to the list
    override fun onBackPressed() {
        // The detail panel's visibility is the only state that tells detail mode from list mode.
        if (oneLicenceView.visibility == View.VISIBLE) {
            showOneLicenceView(false)
            showLicenceList(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license)

        // Views such as buttonAddNewLicence are found in the layout set just above.
        buttonAddNewLicence.setOnClickListener(AddLicenceClickListener(this))
        presenter.start()
    }

    private class LicenseNavigationClickListener(private val activity: LicenseActivity) : View.OnClickListener {
        /**
         * Routes through onBackPressed, so the arrow also returns from the detail panel first.
         */
        override fun onClick(v: View) = activity.onBackPressed()
    }

    private class LicenseMenuItemListener(private val activity: LicenseActivity) : Toolbar.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            activity.presenter.onAddLicenceClicked()
            return true
        }
    }

    /**
     * Active and expired rows lead to the same presenter call and the same detail panel.
     */
    private class ActiveLicenceItemClickListener(private val activity: LicenseActivity) : (License) -> Unit {
        override fun invoke(licence: License) = activity.presenter.onLicenceClicked(licence)
    }

    private class ExpiredLicenceItemClickListener(private val activity: LicenseActivity) : (License) -> Unit {
        override fun invoke(licence: License) = activity.presenter.onLicenceClicked(licence)
    }

    private class AddLicenceClickListener(private val activity: LicenseActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.onAddLicenceClicked()
    }
}

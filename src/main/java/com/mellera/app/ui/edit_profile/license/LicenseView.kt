/*
 * Calls a presenter makes on the licences screen. They set up the toolbar, open the add and detail
 * screens, toggle the active, expired, list and empty sections, and fill the active and expired
 * lists.
 */
package com.mellera.app.ui.edit_profile.license

import com.mellera.app.data.model.api.License
import com.mellera.app.ui.BaseView

interface LicenseView : BaseView {
    fun setupToolbar()
    fun openAddLicence()
    fun showLicenceDetail(licence: License)
    fun showActiveLicences(visible: Boolean)
    fun showExpiredLicences(visible: Boolean)
    fun showLicenceList(visible: Boolean)
    fun showEmptyView(visible: Boolean)
    fun setActiveLicences(licenseList: MutableList<License>)
    fun setExpiredLicences(licenseList: MutableList<License>)
}

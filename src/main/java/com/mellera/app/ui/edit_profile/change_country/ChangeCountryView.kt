/*
 * Calls a presenter makes on the change-country screen: setting it up and reporting a successful
 * change.
 */
package com.mellera.app.ui.edit_profile.change_country

import com.mellera.app.ui.BaseView

interface ChangeCountryView : BaseView {
    fun initView()
    fun onCountryChangeSuccess()
}

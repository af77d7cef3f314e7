/*
 * Lets the user switch their country between two radio choices, au and us, and save it. onCreate
 * asks the presenter to load the session's country, and the presenter then calls back initView,
 * which builds the toolbar and a radio group with that country checked. Each radio change writes
 * the matching code into the presenter, and a click on any toolbar menu item sends it. On success
 * a message is shown and the screen closes.
 */
package com.mellera.app.ui.edit_profile.change_country

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.mellera.app.R
import com.mellera.app.core.extensions.getDrawable
import com.mellera.app.core.extensions.showMessage
import com.mellera.app.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_change_country.*
import io.reactivex.functions.Consumer
import javax.inject.Inject

class ChangeCountryActivity : BaseActivity<ChangeCountryPresenter>(), ChangeCountryView {

    @Inject
    override lateinit var presenter: ChangeCountryPresenter

    override val layoutId: Int
        get() = R.layout.activity_change_country

    private fun setupCountryRadioGroup() {
        // Only "au" checks the au button; any other code, null included, checks us.
        val userCountryId = if (presenter.countryCode == "au") R.id.au else R.id.us
        userCountryRadioGroup.check(userCountryId)

        // RxBinding's checkedChanges emits the current checked id on subscribe, so the presenter's
        // code is rewritten at once. A null code from the session therefore becomes "us" here.
        userCountryRadioGroup
            .checkedChanges()
            .subscribe(CountryCheckedChangeConsumer(this))
    }

    private fun setupToolbar() {
        toolbar.run {
            title = getString(R.string.change_country)
            navigationIcon = getDrawable(this@ChangeCountryActivity, R.drawable.ic_close)
            setNavigationOnClickListener(CloseClickListener(this@ChangeCountryActivity))

            // This reuses the password screen's menu resource, and any of its items saves the
            // country.
            inflateMenu(R.menu.menu_change_password)
            setOnMenuItemClickListener(CountryMenuItemListener(this@ChangeCountryActivity))
        }
    }

    override fun initView() {
        setupToolbar()
        setupCountryRadioGroup()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadUserCountry()
    }

    override fun onCountryChangeSuccess() {
        showMessage(getString(R.string.country_change_success))
        finish()
    }

    private class CountryCheckedChangeConsumer(private val activity: ChangeCountryActivity) : Consumer<Int> {
        override fun accept(checkedId: Int) {
            activity.presenter.countryCode = if (checkedId == R.id.au) "au" else "us"
        }
    }

    private class CloseClickListener(private val activity: ChangeCountryActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.finish()
    }

    private class CountryMenuItemListener(private val activity: ChangeCountryActivity) : Toolbar.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            activity.presenter.saveCountry()
            return true
        }
    }
}

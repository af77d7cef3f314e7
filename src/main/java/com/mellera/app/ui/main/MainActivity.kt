package com.mellera.app.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import b.e.a.f_2
import b.e.a.g_2
import com.mellera.app.R
import com.mellera.app.data.services.location.LocationUpdateService
import com.mellera.app.domain.manager.JobManager
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.edit_profile.EditProfileActivity
import com.mellera.app.ui.shared.dialogs.success_dialog.InfoDialogState
import com.mellera.app.ui.shared.dialogs.success_dialog.SuccessDialog
import com.mellera.app.utils.BrowserLauncher
import kotlinx.android.synthetic.main.menu_drawer.*

class MainActivity : BaseActivity<MainPresenter>(), MainView {

    private val layoutId = R.layout.activity_main
    private val menuListener = MenuListener(this)

    private lateinit var menu: f_2
    private lateinit var presenter: MainPresenter
    private lateinit var menuAdapter: MenuAdapter
    private lateinit var jobManager: JobManager

    override fun getPresenter(): MainPresenter = presenter

    override fun getLayoutId() = layoutId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter calls initMenu before it shows items or selects a page, so menu and
        // menuAdapter are set before they are used.
        presenter.onViewReady()
    }

    override fun initMenu() {
        setupMenu()
    }

    override fun showMenuItems(menu: List<MainPage>) = menuAdapter.setItems(menu)

    override fun openHelp() = BrowserLauncher.instance().open(this, getString(R.string.help_url))

    override fun openEditProfile() {
        startActivity(Intent(this, EditProfileActivity::class.java).addFlags(0))
    }

    override fun showUserName(name: String) {
        userNameLabel.text = name
    }

    fun toggleMenu() {
        if (menu.a()) {
            menu.j()
        } else {
            menu.i()
        }
    }

    override fun closeMenu() {
        menu.i()
    }

    override fun showPage(page: MainPage) {
        // A page with no fragment class fails fast here. The presenter sends HELP to openHelp
        // instead of here.
        val fragmentClass = page.getFragmentClass()
            ?: throw IllegalStateException("fragment should be defined")
        // The fragment class name is used as the tag, one tag per page.
        val tag = fragmentClass.name
        val fragment = Da().a(tag) ?: Fragment.a(this, tag)

        Da().a().apply {
            a(R.id.container, fragment, tag)
            c()
        }
    }

    fun showSuccessDialog() {
        val dialog = SuccessDialog()
        val args = Bundle()
        args.putSerializable("ARG_DIALOG_STATE", InfoDialogState.SUCCESS)
        dialog.m(args)
        dialog.a(Da(), null)
    }

    private fun setupMenu() {
        // Runs on each menu setup. The job is scheduled only while LocationUpdateService reports
        // it is not running.
        ensureLocationJob()
        menu = g_2(this)
            .apply {
                c(R.layout.menu_drawer)
                a(250)
                a(0.9f)
                d(20)
                a(menuListener)
                a(false)
            }
            .a()
        profileButton.setOnClickListener(ProfileClickListener(this))

        // The adapter starts empty. Items arrive through showMenuItems once the presenter has the
        // role.
        menuAdapter = MenuAdapter(emptyList(), MenuItemClickListener(this))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = menuAdapter
    }

    private fun ensureLocationJob() {
        if (!LocationUpdateService.isRunning()) {
            jobManager.schedule()
        }
    }

}

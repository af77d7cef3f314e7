/*
 * Shows the main screen, with a sliding side menu and a fragment container. On create it hands
 * control to the presenter, whose onViewReady calls back initMenu, showUserName, showMenuItems and
 * showPage. initMenu must come first, because it creates menu and menuAdapter, which the later
 * callbacks use. Menu item taps and the profile button go back to the presenter. The presenter
 * decides whether to show a fragment, open help in a browser or open profile editing.
 */
package com.mellera.app.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.mellera.app.R
import com.mellera.app.data.services.location.LocationUpdateService
import com.mellera.app.core.manager.JobManager
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.edit_profile.EditProfileActivity
import com.mellera.app.ui.shared.dialogs.success_dialog.InfoDialogState
import com.mellera.app.ui.shared.dialogs.success_dialog.SuccessDialog
import com.mellera.app.utils.BrowserLauncher
import com.yarolegovich.slidingrootnav.SlidingRootNav
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder
import com.yarolegovich.slidingrootnav.callback.DragStateListener
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.menu_drawer.*

class MainActivity : BaseActivity<MainPresenter>(), MainView {

    override val layoutId = R.layout.activity_main
    // A single instance, created with the activity and attached to the menu in setupMenu.
    private val menuListener = MenuListener(this)

    // Assigned in setupMenu, so toggleMenu and closeMenu fail if called before initMenu.
    private lateinit var menu: SlidingRootNav
    @Inject override lateinit var presenter: MainPresenter
    private lateinit var menuAdapter: MenuAdapter
    @Inject lateinit var jobManager: JobManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onViewReady()
    }

    override fun initMenu() {
        setupMenu()
    }

    override fun showMenuItems(menu: List<MainPage>) = menuAdapter.setItems(menu)

    // The help URL comes from string resources and opens outside the app.
    override fun openHelp() = BrowserLauncher.instance().open(this, getString(R.string.help_url))

    override fun openEditProfile() {
        startActivity(Intent(this, EditProfileActivity::class.java).addFlags(0))
    }

    override fun showUserName(name: String) {
        userNameLabel.text = name
    }

    fun toggleMenu() {
        if (menu.isMenuClosed) {
            menu.openMenu()
        } else {
            menu.closeMenu()
        }
    }

    override fun closeMenu() {
        menu.closeMenu()
    }

    override fun showPage(page: MainPage) {
        // HELP never reaches here, because the presenter opens it in the browser instead.
        val fragmentClass = page.getFragmentClass()
            ?: throw IllegalStateException("fragment should be defined")
        // The class name serves as both the fragment tag and the name given to
        // Fragment.instantiate. A fragment the manager already holds under that tag is therefore
        // reused, not created again.
        val tag = fragmentClass.name
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: Fragment.instantiate(this, tag)

        supportFragmentManager.beginTransaction().apply {
            // replace removes whatever the container held, so only one page is shown at a time.
            replace(R.id.container, fragment, tag)
            commit()
        }
    }

    fun showSuccessDialog() {
        val dialog = SuccessDialog()
        val args = Bundle()
        args.putSerializable("ARG_DIALOG_STATE", InfoDialogState)
        dialog.arguments = args
        dialog.show(supportFragmentManager, null)
    }

    private fun setupMenu() {
        // Runs on every initMenu; the job is scheduled only when LocationUpdateService reports it
        // isn't running.
        ensureLocationJob()
        menu = SlidingRootNavBuilder(this)
            .apply {
                withMenuLayout(R.layout.menu_drawer)
                withDragDistance(250)
                // While open, the menu shrinks the root view to 90% of its size.
                withRootViewScale(0.9f)
                withRootViewElevation(20)
                addDragStateListener(menuListener)
                withMenuOpened(false)
            }
            .inject()
        profileButton.setOnClickListener(ProfileClickListener(this))
        toolbar.setNavigationOnClickListener { toggleMenu() }

        // The adapter starts empty; the presenter fills it through showMenuItems after initMenu
        // returns.
        menuAdapter = MenuAdapter(emptyList(), MenuItemClickListener(this))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = menuAdapter
    }

    private fun ensureLocationJob() {
        if (!LocationUpdateService.isRunning()) {
            jobManager.schedule()
        }
    }

    /** The keyboard goes away while the menu is open. */
    private class MenuListener(private val activity: MainActivity) : DragStateListener {
        /**
         * Nothing happens when a drag starts; only its end is handled.
         */
        override fun onDragStart() {}

        override fun onDragEnd(isMenuOpened: Boolean) {
            if (isMenuOpened) activity.hideKeyboard()
        }
    }

    private class ProfileClickListener(private val activity: MainActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.onEditProfileClicked()
    }

    private class MenuItemClickListener(private val activity: MainActivity) : (MainPage) -> Unit {
        override fun invoke(page: MainPage) = activity.presenter.selectPage(page)
    }
}

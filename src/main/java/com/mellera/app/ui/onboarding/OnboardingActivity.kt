/*
 * Hosts the onboarding pager and passes page and button events to OnboardingPresenter, which
 * drives the screen back through the OnboardingView methods. onCreate asks the presenter to show
 * onboarding, and the presenter answers with showPages. showPages builds the pager, attaches the
 * skip listener and sets the Skip label. Each page selection goes to presenter.onPageSelected,
 * which picks Skip or Continue, and a tap on the skip text reports RESULT_OK before the presenter
 * finishes the screen.
 */
package com.mellera.app.ui.onboarding

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.mellera.app.R
import com.mellera.app.ui.BaseActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_onboarding.*

class OnboardingActivity : BaseActivity<OnboardingPresenter>(), OnboardingView {
    @Inject override lateinit var presenter: OnboardingPresenter

    private lateinit var onboardingAdapter: OnboardingAdapter

    override val layoutId = R.layout.activity_onboarding

    override fun setSkipButton(text: OnboardingButton) {
        when (text) {
            OnboardingButton.SKIP -> onboardingSkipText.text = getString(R.string.skip)
            OnboardingButton.CONTINUE -> onboardingSkipText.text = getString(R.string._continue)
        }
    }

    // Called back by presenter.showOnboarding with the page count, so the pager and the click
    // listener are only set up once the presenter asks for them.
    override fun showPages(pageCount: Int) {
        setupPager(pageCount)
        onboardingSkipText.setOnClickListener(SkipClickListener(this))
        setSkipButton(OnboardingButton.SKIP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.showOnboarding()
    }

    private fun setupPager(offscreenPageLimit: Int) {
        onboardingAdapter = OnboardingAdapter(this)
        onboardingPager.apply {
            // The page count doubles as the offscreen limit, so every page is kept alive once it
            // is built.
            this.offscreenPageLimit = offscreenPageLimit
            adapter = onboardingAdapter
            addOnPageChangeListener(PageChangeListener(this@OnboardingActivity, offscreenPageLimit))
        }
        // The dot indicator follows the same pager, bound after its adapter is set.
        onboardingDots.setViewPager(onboardingPager)
    }

    private class PageChangeListener(private val activity: OnboardingActivity, private val pageCount: Int) :
            ViewPager.SimpleOnPageChangeListener() {
        /**
         * Only the position is forwarded; the presenter decides which label it means.
         */
        override fun onPageSelected(position: Int) = activity.presenter.onPageSelected(position)
    }

    /** Skip, or Continue on the last page: onboarding is done. */
    private class SkipClickListener(private val activity: OnboardingActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // The result is set before onFinish, because onFinish ends by calling finish on the
            // view.
            activity.setResult(Activity.RESULT_OK)
            activity.presenter.onFinish()
        }
    }
}

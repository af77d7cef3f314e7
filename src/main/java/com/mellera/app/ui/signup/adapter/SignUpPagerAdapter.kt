package com.mellera.app.ui.signup.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.mellera.app.R

/**
 * The sign-up pages, which the layout declares inside the pager, in SignUpPage order. The page
 * change listener runs whenever another page becomes the current one.
 */
class SignUpPagerAdapter(private val activity: Activity) : PagerAdapter() {

    private val pageIds = intArrayOf(R.id.signupPageType, R.id.signupPageName, R.id.signupPageSurname,
            R.id.signupPageCountry, R.id.signupPagePhone, R.id.signupPageEmail, R.id.signupPagePassword)

    private var pageChangeListener: (() -> Unit)? = null
    private var currentPage = -1

    fun setPageChangeListener(listener: () -> Unit) {
        pageChangeListener = listener
        currentPage = -1
    }

    override fun getCount() = pageIds.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any = activity.findViewById<View>(pageIds[position])

    /** The pages belong to the layout, so they stay in the pager. */
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {}

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        if (position != currentPage) {
            currentPage = position
            pageChangeListener?.invoke()
        }
    }
}

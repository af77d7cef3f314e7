/*
 * Feeds a ViewPager one inflated page per OnboardingPage entry, in declaration order.
 * instantiateItem creates each page view, adds it to the container and returns it as its own key.
 * isViewFromObject matches that key by identity, and destroyItem removes the view.
 */
package com.mellera.app.ui.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.mellera.app.R

/** One page per OnboardingPage: its image, title and text. */
class OnboardingAdapter(private val context: Context) : PagerAdapter() {

    /**
     * With the current enum this is three pages: REQUEST, CAPTURE and PAID.
     */
    override fun getCount() = OnboardingPage.values().size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = OnboardingPage.values()[position]
        // Inflated without attaching, because the adapter adds the view to the container itself
        // just below, as PagerAdapter expects.
        val view = LayoutInflater.from(context).inflate(R.layout.item_onboarding_page, container, false)
        view.findViewById<ImageView>(R.id.onboardingImage).setImageResource(page.image)
        view.findViewById<TextView>(R.id.onboardingTitle).setText(page.title)
        view.findViewById<TextView>(R.id.onboardingText).setText(page.text)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    override fun isViewFromObject(view: View, item: Any) = view === item
}

/*
 * Follows the splash screen through successive launches. The first launch goes to a blocking
 * screen and finishes. The next one sends the user to onboarding and shows the login and register
 * buttons only once onboarding returns RESULT_OK, and a later one shows the buttons without
 * starting anything. The second test shows that with a stored session the splash goes straight to
 * the main screen. Started intents are read from the Robolectric shadow, which hands each one out
 * once.
 */
package com.mellera.app.ui.splash

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.peekStarted
import com.mellera.app.AppTest.waitForStart
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import com.mellera.app.ui.block_fraud.BlockFraudActivity
import com.mellera.app.ui.login.LoginActivity
import com.mellera.app.ui.main.MainActivity
import com.mellera.app.ui.onboarding.OnboardingActivity
import com.mellera.app.ui.signup.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Test
    fun firstLaunchIsBlockedAndTheNextOnesRouteThroughOnboardingToTheButtons() {
        val first = launch<SplashActivity>()
        assertEquals(BlockFraudActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertTrue(first.isFinishing)

        val second = launch<SplashActivity>()
        waitForStart(second, OnboardingActivity::class.java)
        val onboardingIntent = shadowOf(second).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, onboardingIntent.component!!.className)
        // The buttons stay hidden while onboarding is still due.
        assertEquals(View.GONE, second.findViewById<View>(R.id.buttons).visibility)

        val onboarding = launch<OnboardingActivity>(onboardingIntent)
        val skip = onboarding.findViewById<View>(R.id.onboardingSkipText)
        val pager = onboarding.findViewById<ViewPager>(R.id.onboardingPager)
        assertTrue(texts(onboarding).contains(onboarding.getString(R.string.skip)))
        // Moving to page 2 must change the skip text to Continue.
        pager.currentItem = 2
        assertTrue(texts(onboarding).contains(onboarding.getString(R.string._continue)))
        skip.performClick()
        assertTrue(onboarding.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).resultCode)

        // The splash learns the onboarding outcome only from this result, and the result is what
        // reveals its buttons.
        shadowOf(second).receiveResult(onboardingIntent, Activity.RESULT_OK, null)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.buttons).visibility)
        second.findViewById<View>(R.id.loginButton).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
        second.findViewById<View>(R.id.registerButton).performClick()
        assertEquals(SignUpActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)

        val third = launch<SplashActivity>()
        waitUntil("the buttons") { third.findViewById<View>(R.id.buttons).visibility == View.VISIBLE }
        // By the third launch onboarding is not asked for again, so no activity is started.
        assertEquals(null, peekStarted(third))
    }

    @Test
    fun storedSessionGoesStraightToTheMainScreen() {
        // The first launch in a test goes to the blocking screen, so it is used up here, with its
        // started intent taken, before the real check.
        shadowOf(launch<SplashActivity>()).nextStartedActivity
        logIn(newAccount())

        val splash = launch<SplashActivity>()
        waitForStart(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
        val main = launch<MainActivity>(shadowOf(splash).nextStartedActivity)
        // Ann Lee is the name the new account is expected to carry, and it must be shown on the
        // main screen.
        assertEquals("Ann Lee", main.findViewById<TextView>(R.id.userNameLabel).text.toString())
    }
}

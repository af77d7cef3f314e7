/*
 * Application subclass that prepares the process at startup and acts as the Dagger-android
 * injector host for activities, support fragments and services. onCreate first stores the instance
 * in the companion and enables vector drawables from resources. It then builds the AppComponent
 * and injects this object's three DispatchingAndroidInjector fields. After that it starts
 * Crashlytics with a Timber logging tree, then Branch and the debug tools. The injector getters
 * return lateinit fields, so they only work once initAppComponent has run. The companion's
 * appComponent and appInstance are likewise unset before onCreate.
 */
package com.mellera.app

import android.app.Activity
import android.app.Application
import android.app.Service
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatDelegate
import com.crashlytics.android.Crashlytics
import com.mellera.app.di.AppComponent
import com.mellera.app.di.DaggerAppComponent
import com.mellera.app.logging.LoggingTree
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.HasServiceInjector
import dagger.android.support.HasSupportFragmentInjector
import io.branch.referral.Branch
import io.fabric.sdk.android.Fabric
import javax.inject.Inject
import timber.log.Timber
import tools.debug.setup.DebugTools

class MelleRaApp : Application(),
		HasSupportFragmentInjector,
		HasActivityInjector,
		HasServiceInjector {

	@Inject
	lateinit var fragmentInjector: DispatchingAndroidInjector<Fragment>
	@Inject
	lateinit var activityInjector: DispatchingAndroidInjector<Activity>
	@Inject
	lateinit var serviceInjector: DispatchingAndroidInjector<Service>

	override fun supportFragmentInjector(): AndroidInjector<Fragment> = fragmentInjector
	override fun serviceInjector(): AndroidInjector<Service> = serviceInjector
	override fun activityInjector(): AndroidInjector<Activity> = activityInjector

	override fun onCreate() {
		super.onCreate()
		appInstance = this // Экземпляр приложения

		initVectorDrawables()

		// Внедрение зависимостей
		initAppComponent()

		initCrashReporting()

		initFeatureFlags()

		initOptionalModules()

		initBranch()

		initDebugTools()
	}

	private fun initDebugTools() {
		DebugTools.init(this)
	}

	private fun initBranch() {
		Branch.getAutoInstance(this)
	}

	private fun initOptionalModules() {
	}

	private fun initFeatureFlags() {
	}

	private fun initVectorDrawables() {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
	}

	private fun initCrashReporting() {
		Fabric.with(this, Crashlytics())

		Timber.plant(LoggingTree())
	}

	// Внедрение зависимостей в систему
	private fun initAppComponent() {
		val builder = DaggerAppComponent.builder()
		builder.application(this) // передает зависимость дальше
		appComponent = builder.build()

		// inject fills the three @Inject fields; if it did not run, the first injector request
		// would throw UninitializedPropertyAccessException.
		appComponent.inject(this)// Функция с внутреннего кода, а не с билдера (проводит внедрение в MelleRaApp)
	}

	companion object {

		lateinit var appComponent: AppComponent

		lateinit var appInstance: MelleRaApp
			/**
			 * The private setter lets only this class assign the instance, while appComponent
			 * stays publicly writable.
			 */
			private set
	}
}

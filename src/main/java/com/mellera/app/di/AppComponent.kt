/*
 * The app-wide Dagger graph, built once from the bound Application: it wires Android injection,
 * the app's providers and the activity bindings, injects the app object and hands out the
 * TokenManager directly.
 */
package com.mellera.app.di

import android.app.Application
import com.mellera.app.MelleRaApp
import com.mellera.app.core.device.TokenManager
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, AppModule::class, ActivityBindingModule::class])
interface AppComponent {

    fun inject(app: MelleRaApp)

    fun tokenManager(): TokenManager

    @Component.Builder
    interface Builder {
        /**
         * Puts the given Application into the graph, which AppModule turns into the Context.
         */
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }
}

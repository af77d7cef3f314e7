package com.mellera.app.ui

import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Lifecycle
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.error.BaseErrorHandler
import com.mellera.app.error.ErrorHandler

/**
 * Hooks fire only after the presenter is added as an observer of a Lifecycle. The error handler
 * reports through the view passed in.
 */
abstract class BasePresenter<T: BaseView>
(protected val view: T, protected val prefs: Preferences): Presenter {

    protected val errorHandler: BaseErrorHandler = ErrorHandler(view)


    /**
     * This method may be called when the presenter view
     * is created
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate(){

    }

    /**
     * This method may be called when the presenter view is
     * started.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart(){

    }


    /**
     * Releases local resources when the presenter view is stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop(){
        releaseResources()
    }


    /**
     * This method may be called when the presenter view is
     * destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy(){

    }

    /**
     * Called on every ON_STOP, so implementations must tolerate repeated calls and leave the
     * presenter reusable after the next start.
     */
    abstract fun releaseResources()

}

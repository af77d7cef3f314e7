/*
 * Marks presenters as LifecycleObservers, so their lifecycle-annotated methods can be called.
 */
package com.mellera.app.ui

import androidx.lifecycle.LifecycleObserver

interface Presenter: LifecycleObserver{

}

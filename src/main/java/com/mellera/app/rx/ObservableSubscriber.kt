package com.mellera.app.rx

import com.mellera.app.error.BaseErrorHandler
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Hands each item to onNext and any failure to the error handler; the subscription joins the
 * given disposables, so clearing them ends it. Serves an Observable and a Single alike.
 */
class ObservableSubscriber<T>(
        private val disposables: CompositeDisposable,
        private val errorHandler: BaseErrorHandler,
        private val onNext: (T) -> Unit
) : Observer<T>, SingleObserver<T> {

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onNext(t: T) = onNext.invoke(t)

    override fun onSuccess(t: T) = onNext.invoke(t)

    override fun onError(e: Throwable) = errorHandler.handle(e)

    override fun onComplete() {}
}

package com.mellera.app.core.extensions

import com.mellera.app.ui.BaseView
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Works on the io scheduler and delivers on the main thread. */
fun <T> Observable<T>.applySchedulers(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** applySchedulers, with the view's progress shown from subscription until the stream ends. */
fun <T> Observable<T>.bindView(view: BaseView): Observable<T> = applySchedulers()
        .doOnSubscribe { view.showProgress(true) }
        .doFinally { view.showProgress(false) }

/** The same for a Single. */
fun <T> Single<T>.bindView(view: BaseView): Single<T> = subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { view.showProgress(true) }
        .doFinally { view.showProgress(false) }

/** The same for a Flowable. */
fun <T> Flowable<T>.bindView(view: BaseView): Flowable<T> = subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { view.showProgress(true) }
        .doFinally { view.showProgress(false) }

fun Disposable.addTo(disposables: CompositeDisposable): Disposable = apply { disposables.add(this) }

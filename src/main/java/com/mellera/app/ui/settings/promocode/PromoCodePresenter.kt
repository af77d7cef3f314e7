/*
 * Presenter for the promo code screen. It keeps the latest text typed by the user, shows the apply
 * button only for non-empty text, and sends that text to the promo code interactor on request. A
 * successful result closes the screen through PromoCodeResultCallback, and failures go to the
 * inherited errorHandler. releaseResources clears the shared disposable container.
 */
package com.mellera.app.ui.settings.promocode

import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.domain.interactor.promocode.PromoCodeInteractor
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class PromoCodePresenter @Inject constructor(
        view: PromoCodeView,
        prefs: Preferences,
        private val userSession: UserSession,
        private val promoCodeInteractor: PromoCodeInteractor,
        private val compositeDisposable: CompositeDisposable
) : BasePresenter<PromoCodeView>(
        view,
        prefs
) {
    /**
     * Starts empty, so until the first text change arrives the stored code is "" and the button
     * stays hidden.
     */
    private var promoCode: String = ""

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    fun initView() {
        view.initViews()
    }

    fun applyPromoCode() {
        promoCodeInteractor.execute(promoCode).bindView(view)
                .subscribe(ObservableSubscriber(
                        compositeDisposable,
                        errorHandler,
                        PromoCodeResultCallback(this)
                ))
    }

    fun setPromoCode(promoCode: String) {
        this.promoCode = promoCode
        // Any text of length one or more shows the button: "" hides it, while "A" or even " "
        // shows it.
        view.setApplyCodeVisible(promoCode.length > 0)
    }

    /** The code was applied: this screen is done, and billing shows the raised balance. */
    private class PromoCodeResultCallback(private val presenter: PromoCodePresenter) : (SessionResponse) -> Unit {
        override fun invoke(user: SessionResponse) = presenter.view.finish()
    }
}

package com.mellera.app.ui.settings.promocode

import com.mellera.app.common.ObservableSubscriber
import com.mellera.app.domain.interactor.promocode.PromoCodeInteractor
import com.mellera.app.domain.rx.RxUtils
import com.mellera.app.domain.storage.Preferences
import com.mellera.app.domain.storage.UserSession
import com.mellera.app.ui.BasePresenter
import javax.inject.Inject

class PromoCodePresenter @Inject constructor(
        view: PromoCodeView,
        prefs: Preferences,
        private val userSession: UserSession,
        private val promoCodeInteractor: PromoCodeInteractor,
        private val compositeDisposable: e.b.b.a
) : BasePresenter<PromoCodeView>(
        view,
        prefs
) {
    /**
     * Holds the latest input text. It stays empty until the first text change arrives.
     */
    private var promoCode: String = ""

    override fun releaseResources() {
        // The apply request's subscription is tracked in compositeDisposable, so it is released
        // here on teardown.
        compositeDisposable.a()
    }

    fun initView() {
        view.initViews()
    }

    fun applyPromoCode() {
        RxUtils.withView(promoCodeInteractor.execute(promoCode), view)
                .a(ObservableSubscriber(
                        compositeDisposable,
                        errorHandler,
                        PromoCodeResultCallback(this)
                ))
    }

    /**
     * Called on every keystroke with the full text, not a delta.
     */
    fun setPromoCode(promoCode: String) {
        this.promoCode = promoCode
        // The apply button shows only while the code has at least one character. Whitespace counts
        // as a character.
        view.setApplyCodeVisible(promoCode.length > 0)
    }
}

/*
 * Screen for entering a promo code. super.onCreate runs first, then presenter.initView calls back
 * into initViews, which builds the toolbar and wires the listeners. Every text change is pushed to
 * the presenter, which decides whether the apply button shows. A click on the button asks the
 * presenter to apply whatever text it last received.
 */
package com.mellera.app.ui.settings.promocode

import android.os.Bundle
import android.view.View
import com.mellera.app.R
import com.mellera.app.ui.BaseActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_promo_code.*

class PromoCodeActivity : BaseActivity<PromoCodePresenter>(), PromoCodeView {
    @Inject
    override lateinit var presenter: PromoCodePresenter

    override val layoutId: Int = R.layout.activity_promo_code

    override fun initViews() {
        setupToolbar()
        setupListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter.initView()
    }

    override fun setApplyCodeVisible(visible: Boolean) {
        if (visible) {
            applyCode.visibility = View.VISIBLE
        } else {
            // GONE takes the button out of the layout, not just out of sight, so nothing is left
            // where it was while the input is empty.
            applyCode.visibility = View.GONE
        }
    }

    private fun setupToolbar() {
        toolbar.apply {
            setTitle(R.string.promo_code)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { finish() }
        }
    }

    private fun setupListeners() {
        promoCodeInput.textChanges().subscribe {
            presenter.setPromoCode(it.toString())
        }
        applyCode.setOnClickListener {
            presenter.applyPromoCode()
        }
    }
}

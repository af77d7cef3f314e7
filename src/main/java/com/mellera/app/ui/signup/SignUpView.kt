/*
 * Sign-up screen contract: streams of the form inputs, which the view assigns, plus paging,
 * progress and navigation calls.
 */
package com.mellera.app.ui.signup

import com.mellera.app.ui.BaseView
import io.reactivex.Observable

interface SignUpView : BaseView {
    var userName: Observable<String>
    var userSurname: Observable<String>
    var phoneNumber: Observable<String>
    var email: Observable<String>
    var password: Observable<String>
    var userType: Observable<String>
    var country: Observable<String>
    var isTermsChecked: Observable<Boolean>

    /**
     * A pager position; the adapter lays pages out in SignUpPage order, so 0 is TYPE and 6 is
     * PASSWORD.
     */
    fun goToPage(page: Int)
    fun setFlowProgress(progress: Int)
    fun finishFlow()
    fun setCreateButtonEnabled(enabled: Boolean)
    fun openTermsOfService()
    fun navigateToMain()
}

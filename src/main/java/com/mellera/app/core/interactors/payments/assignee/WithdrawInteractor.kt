package com.mellera.app.core.interactors.payments.assignee

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.Transaction
import io.reactivex.Single
import javax.inject.Inject

/** Pays the assignee's balance out; answers the withdrawal's transaction. */
class WithdrawInteractor @Inject constructor(private val api: ApiService) {

    operator fun invoke(unit: Unit): Single<Transaction> = api.withdraw().map { it.get() }
}

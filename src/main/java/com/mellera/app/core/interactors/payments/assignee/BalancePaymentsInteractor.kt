package com.mellera.app.core.interactors.payments.assignee

import com.mellera.app.core.model.payments.AssignmentsResult
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.BALANCE
import io.reactivex.Single
import javax.inject.Inject

/** The assignee's assignments completed and not withdrawn yet: the balance. */
class BalancePaymentsInteractor @Inject constructor(private val api: ApiService) {

    operator fun invoke(unit: Unit): Single<AssignmentsResult> = api.assignmentPayments(BALANCE, MAX_ASSIGNMENTS)
}

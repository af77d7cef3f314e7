/*
 * What the account-info screen shows on request: the user's names, bank account, birth date and
 * whether saving is allowed.
 */
package com.mellera.app.ui.settings.accountinfo

import com.mellera.app.ui.BaseView

interface AccountInfoView : BaseView {
    fun initializeView()
    fun showNames(firstName: String, lastName: String)
    fun showBankAccount(bankAccountNumber: String)
    fun showBankAccountError()
    fun setSaveEnabled(enabled: Boolean)
    fun showDateOfBirth(dateString: String)
}

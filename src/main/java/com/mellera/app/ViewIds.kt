package com.mellera.app

/**
 * Ids of the views that screens and custom views look up with findViewById.
 */
object ViewIds {
    val additionalIconContainer = R.id.additionalIconContainer
    val bankAccount = R.id.bankAccount
    val cardInfoScreenDescription = R.id.cardInfoScreenDescription
    val cardInput = R.id.cardInput
    val changeCountry = R.id.changeCountry
    val changePassword = R.id.changePassword
    val completedIcon = R.id.completedIcon
    val creditCard = R.id.creditCard
    val firstNameInput = R.id.firstNameInput
    val infoIconLeft = R.id.infoIconLeft
    val infoIconRight = R.id.infoIconRight
    val infoText = R.id.infoText
    val infoTextLabel = R.id.infoTextLabel
    val infoTextRight = R.id.infoTextRight
    val inputContent = R.id.inputContent
    val inputField = R.id.inputField
    val inputIcon = R.id.inputIcon
    val inputIconText = R.id.inputIconText
    val inputLayout = R.id.inputLayout
    val inputTitle = R.id.inputTitle
    val lastNameInput = R.id.lastNameInput
    val licenses = R.id.licenses
    val phoneNumberInput = R.id.phoneNumberInput
    val promoCode = R.id.promoCode
    val removeCardButton = R.id.removeCardButton
    val statusIconText = R.id.statusIconText
    val titleLabel = R.id.titleLabel
    val toolbar = R.id.toolbar
    val applyLockBox = R.id.applyLockBox
    val deletePhotoTask = R.id.deletePhotoTask
    val lockBoxInput = R.id.lockBoxInput
    val requestAddress = R.id.requestAddress
    val requestDelete = R.id.requestDelete
    val requestTasks = R.id.requestTasks
    val taskDetails = R.id.taskDetails
    val taskTitle = R.id.taskTitle
}

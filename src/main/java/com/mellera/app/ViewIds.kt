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
    val assignmentIconsLayout = R.id.assignmentIconsLayout
    val assignmentTextsLayout = R.id.assignmentTextsLayout
    val assignmentQuestionsIcon = R.id.assignmentQuestionsIcon
    val assignmentQuestionsText = R.id.assignmentQuestionsText
    val assignmentPriceText = R.id.assignmentPriceText
    val assignmentSizeText = R.id.assignmentSizeText
    val assignmentTimeText = R.id.assignmentTimeText
    val assignmentAddress = R.id.assignmentAddress
    val photosSummary = R.id.photosSummary
    val surveySummary = R.id.surveySummary
    val assignmentDetails = R.id.assignmentDetails
    val distanceInfo = R.id.distanceInfo
    val assignmentTitle = R.id.assignmentTitle
    val overchargeText = R.id.overchargeText
    val assignmentInfo = R.id.assignmentInfo
    val assignmentButton = R.id.assignmentButton
    val overchargeContainer = R.id.overchargeContainer
    val assignmentTaskList = R.id.assignmentTaskList
    val assignmentCompletedTaskList = R.id.assignmentCompletedTaskList
    val fieldQuestionsList = R.id.fieldQuestionsList
    val radioQuestionsList = R.id.radioQuestionsList
    val checkBoxQuestionsList = R.id.checkBoxQuestionsList
    val saveButton = R.id.saveButton
    val answerText = R.id.answerText
    val answerRadioGroup = R.id.answerRadioGroup
    val answerCheckBoxs = R.id.answerCheckBoxs
    val applyLockBox = R.id.applyLockBox
    val deletePhotoTask = R.id.deletePhotoTask
    val lockBoxInput = R.id.lockBoxInput
    val requestAddress = R.id.requestAddress
    val requestDelete = R.id.requestDelete
    val requestTasks = R.id.requestTasks
    val taskDetails = R.id.taskDetails
    val taskTitle = R.id.taskTitle
    val completedTasksList = R.id.completedTasksList
    val details = R.id.details
    val addressInput = R.id.addressInput
    val price = R.id.price
    val completedAt = R.id.completedAt
    val popupExitButton = R.id.popupExitButton
    val popupButton = R.id.popupButton
    val popupJobAddress = R.id.popupJobAddress
    val popupJobInfo = R.id.popupJobInfo
}

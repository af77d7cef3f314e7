/*
 * Declares a dagger.android injector for each listed activity, fragment, dialog and service class.
 * For every abstract method, Dagger generates at compile time a subcomponent that installs the
 * named modules, plus a factory keyed by the method's return type. At runtime the class is
 * injected by looking up that factory through its own class. The methods are never called. Each
 * generated subcomponent is a child of the component that installs this module, so it sees that
 * component's bindings and its own modules, and no others.
 */
package com.mellera.app.di

import com.mellera.app.ui.dashboard.requester.RequestsFragment
import com.mellera.app.ui.dashboard.requester.RequestsModule
import com.mellera.app.ui.dashboard.requester.request.edit_lock_box.EditLockBoxActivity
import com.mellera.app.ui.dashboard.requester.request.edit_lock_box.EditLockBoxModule
import com.mellera.app.ui.dashboard.requester.request.edit_request.EditRequestActivity
import com.mellera.app.ui.dashboard.requester.request.edit_request.EditRequestModule
import com.mellera.app.ui.dashboard.requester.request.new_request.NewRequestActivity
import com.mellera.app.ui.dashboard.requester.request.new_request.NewRequestModule
import com.mellera.app.ui.dashboard.requester.request.request_review.RequestReviewActivity
import com.mellera.app.ui.dashboard.requester.request.request_review.RequestReviewModule
import com.mellera.app.ui.dashboard.requester.request.request_review.photo_review.PhotoReviewActivity
import com.mellera.app.ui.dashboard.requester.request.request_review.photo_review.PhotoReviewModule
import com.mellera.app.ui.dashboard.requester.request.shared.request_address_details.FindAddressActivity
import com.mellera.app.ui.dashboard.requester.request.shared.request_address_details.FindAddressModule
import com.mellera.app.ui.dashboard.requester.request.shared.request_photo_task_details.AddPhotoDetailsActivity
import com.mellera.app.ui.dashboard.requester.request.shared.request_photo_task_details.AddPhotoDetailsModule
import com.mellera.app.ui.shared.map.MapFragment
import com.mellera.app.ui.shared.map.MapModule
import com.mellera.app.ui.shared.map.fullscreen.FullScreenMapActivity
import com.mellera.app.ui.shared.map.fullscreen.FullScreenMapModule
import com.mellera.app.data.services.location.LocationUpdateService
import com.mellera.app.ui.edit_profile.EditProfileActivity
import com.mellera.app.ui.edit_profile.EditProfileModule
import com.mellera.app.ui.edit_profile.change_country.ChangeCountryActivity
import com.mellera.app.ui.edit_profile.change_country.ChangeCountryModule
import com.mellera.app.ui.edit_profile.change_password.ChangePasswordActivity
import com.mellera.app.ui.edit_profile.change_password.ChangePasswordModule
import com.mellera.app.ui.edit_profile.license.LicenseActivity
import com.mellera.app.ui.edit_profile.license.LicenseModule
import com.mellera.app.ui.edit_profile.license.add_licence.AddLicenceActivity
import com.mellera.app.ui.edit_profile.license.add_licence.AddLicenceModule
import com.mellera.app.ui.forgotpass.ForgotPassActivity
import com.mellera.app.ui.forgotpass.ForgotPassModule
import com.mellera.app.ui.login.LoginActivity
import com.mellera.app.ui.login.LoginModule
import com.mellera.app.ui.main.MainActivity
import com.mellera.app.ui.main.MainModule
import com.mellera.app.ui.onboarding.OnboardingActivity
import com.mellera.app.ui.onboarding.OnboardingModule
import com.mellera.app.ui.payments.assignee.AssigneePaymentsFragment
import com.mellera.app.ui.payments.assignee.AssigneePaymentsModule
import com.mellera.app.ui.payments.requester.RequesterPaymentsFragment
import com.mellera.app.ui.payments.requester.RequesterPaymentsModule
import com.mellera.app.ui.reset_password.ResetPasswordActivity
import com.mellera.app.ui.reset_password.ResetPasswordModule
import com.mellera.app.ui.settings.accountinfo.AccountInfoActivity
import com.mellera.app.ui.settings.accountinfo.AccountInfoModule
import com.mellera.app.ui.settings.billinginfo.BillingInfoActivity
import com.mellera.app.ui.settings.billinginfo.BillingInfoModule
import com.mellera.app.ui.settings.cardinfo.CardInfoActivity
import com.mellera.app.ui.settings.cardinfo.CardInfoModule
import com.mellera.app.ui.settings.promocode.PromoCodeActivity
import com.mellera.app.ui.settings.promocode.PromoCodeModule
import com.mellera.app.ui.settings.toplevel.SettingsFragment
import com.mellera.app.ui.settings.toplevel.SettingsModule
import com.mellera.app.ui.shared.dialogs.success_dialog.SuccessDialog
import com.mellera.app.ui.shared.dialogs.success_dialog.SuccessDialogModule
import com.mellera.app.ui.signup.SignUpActivity
import com.mellera.app.ui.signup.SignUpModule
import com.mellera.app.ui.splash.SplashActivity
import com.mellera.app.ui.splash.SplashModule
import com.mellera.app.ui.webview.WebViewActivity
import com.mellera.app.ui.webview.WebViewModule
import com.mellera.app.ui.dashboard.assignee.assignment_details.AssignmentDetailsActivity
import com.mellera.app.ui.dashboard.assignee.assignment_details.AssignmentDetailsModule
import com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_photos.AssignmentPhotosActivity
import com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_photos.AssignmentPhotosModule
import com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_survey.AssignmentSurveyActivity
import com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_survey.AssignmentSurveyModule
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.AssignmentInProgressActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.AssignmentInProgressModule
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.photos_in_progress.PhotosInProgressActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.photos_in_progress.PhotosInProgressModule
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.questions_in_progress.QuestionsActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.questions_in_progress.QuestionsModule
import com.mellera.app.ui.dashboard.assignee.AssignmentsFragment
import com.mellera.app.ui.dashboard.assignee.AssignmentsModule
import com.mellera.app.ui.dashboard.assignee.assignment_review.AssignmentReviewActivity
import com.mellera.app.ui.dashboard.assignee.assignment_review.AssignmentReviewModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** An injector for each screen, dialog and service, with the module that builds its presenter. */
@Module
abstract class ActivityBindingModule {

    /**
     * The return type is the key the factory is stored under, and the lookup uses the instance's
     * exact class. This type must therefore be the concrete class that asks for injection; a
     * supertype here would leave the subclass without an injector.
     */
    @ContributesAndroidInjector(modules = [SplashModule::class])
    abstract fun splashActivity(): SplashActivity

    /**
     * A class that asks for injection but has no method here compiles fine, then fails at runtime
     * because no injector factory is bound for its class.
     */
    @ContributesAndroidInjector(modules = [OnboardingModule::class])
    abstract fun onboardingActivity(): OnboardingActivity

    /**
     * LoginModule is installed only in this subcomponent. Another screen's module can bind the
     * same type differently without a duplicate-binding error.
     */
    @ContributesAndroidInjector(modules = [LoginModule::class])
    abstract fun loginActivity(): LoginActivity

    @ContributesAndroidInjector(modules = [ForgotPassModule::class])
    abstract fun forgotPassActivity(): ForgotPassActivity

    @ContributesAndroidInjector(modules = [ResetPasswordModule::class])
    abstract fun resetPasswordActivity(): ResetPasswordActivity

    @ContributesAndroidInjector(modules = [WebViewModule::class])
    abstract fun webViewActivity(): WebViewActivity

    @ContributesAndroidInjector(modules = [SignUpModule::class])
    abstract fun signUpActivity(): SignUpActivity

    /**
     * The fragments below are siblings of this subcomponent, not children of it. They cannot see
     * MainModule's bindings, so anything they need must come from their own module or from the
     * parent component.
     */
    @ContributesAndroidInjector(modules = [MainModule::class])
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector(modules = [EditProfileModule::class])
    abstract fun editProfileActivity(): EditProfileActivity

    /**
     * ChangePasswordActivity and ChangeCountryActivity do not inherit EditProfileModule, even
     * though they are edit-profile screens. Each sees only its own module and the parent's
     * bindings.
     */
    @ContributesAndroidInjector(modules = [ChangePasswordModule::class])
    abstract fun changePasswordActivity(): ChangePasswordActivity

    @ContributesAndroidInjector(modules = [ChangeCountryModule::class])
    abstract fun changeCountryActivity(): ChangeCountryActivity

    @ContributesAndroidInjector(modules = [LicenseModule::class])
    abstract fun licenseActivity(): LicenseActivity

    /**
     * The same holds for AddLicenceActivity: LicenseModule is not visible to it.
     */
    @ContributesAndroidInjector(modules = [AddLicenceModule::class])
    abstract fun addLicenceActivity(): AddLicenceActivity

    /**
     * The fragment is injected through the same map as the activities. Its subcomponent's parent
     * is the component that installs this module, not the hosting activity's subcomponent.
     */
    @ContributesAndroidInjector(modules = [SettingsModule::class])
    abstract fun settingsFragment(): SettingsFragment

    /**
     * The requester and assignee payment lists are separate classes. Each has its own key and
     * module, and neither can reuse the other's injector.
     */
    @ContributesAndroidInjector(modules = [RequesterPaymentsModule::class])
    abstract fun requesterPaymentsFragment(): RequesterPaymentsFragment

    @ContributesAndroidInjector(modules = [AssigneePaymentsModule::class])
    abstract fun assigneePaymentsFragment(): AssigneePaymentsFragment

    @ContributesAndroidInjector(modules = [BillingInfoModule::class])
    abstract fun billingInfoActivity(): BillingInfoActivity

    @ContributesAndroidInjector(modules = [CardInfoModule::class])
    abstract fun cardInfoActivity(): CardInfoActivity

    @ContributesAndroidInjector(modules = [AccountInfoModule::class])
    abstract fun accountInfoActivity(): AccountInfoActivity

    @ContributesAndroidInjector(modules = [PromoCodeModule::class])
    abstract fun promoCodeActivity(): PromoCodeActivity

    /**
     * A dialog is injected like a screen, through the factory bound for its own class.
     */
    @ContributesAndroidInjector(modules = [SuccessDialogModule::class])
    abstract fun successDialog(): SuccessDialog

    @ContributesAndroidInjector(modules = [RequestsModule::class])
    abstract fun requestsFragment(): RequestsFragment

    @ContributesAndroidInjector(modules = [NewRequestModule::class])
    abstract fun newRequestActivity(): NewRequestActivity

    @ContributesAndroidInjector(modules = [EditRequestModule::class])
    abstract fun editRequestActivity(): EditRequestActivity

    @ContributesAndroidInjector(modules = [EditLockBoxModule::class])
    abstract fun editLockBoxActivity(): EditLockBoxActivity

    /**
     * FindAddressActivity and AddPhotoDetailsActivity are bound once. They get the same module
     * whichever request screen starts them.
     */
    @ContributesAndroidInjector(modules = [FindAddressModule::class])
    abstract fun findAddressActivity(): FindAddressActivity

    @ContributesAndroidInjector(modules = [AddPhotoDetailsModule::class])
    abstract fun addPhotoDetailsActivity(): AddPhotoDetailsActivity

    /**
     * A new subcomponent instance is built for each injection. The full-screen map and the map
     * fragment, or two instances of either, therefore share none of their module-built objects.
     */
    @ContributesAndroidInjector(modules = [FullScreenMapModule::class])
    abstract fun fullScreenMapActivity(): FullScreenMapActivity

    @ContributesAndroidInjector(modules = [MapModule::class])
    abstract fun mapFragment(): MapFragment

    @ContributesAndroidInjector(modules = [RequestReviewModule::class])
    abstract fun requestReviewActivity(): RequestReviewActivity

    @ContributesAndroidInjector(modules = [PhotoReviewModule::class])
    abstract fun photoReviewActivity(): PhotoReviewActivity

    /**
     * No modules are installed here. The service can receive only bindings that the parent
     * component provides.
     */
    @ContributesAndroidInjector
    abstract fun locationUpdateService(): LocationUpdateService

    /**
     * Each step of the assignee flow gets its own subcomponent. Any object these steps share
     * through injection has to come from the parent component.
     */
    @ContributesAndroidInjector(modules = [AssignmentDetailsModule::class])
    abstract fun assignmentDetailsActivity(): AssignmentDetailsActivity

    @ContributesAndroidInjector(modules = [AssignmentPhotosModule::class])
    abstract fun assignmentPhotosActivity(): AssignmentPhotosActivity

    @ContributesAndroidInjector(modules = [AssignmentSurveyModule::class])
    abstract fun assignmentSurveyActivity(): AssignmentSurveyActivity

    @ContributesAndroidInjector(modules = [AssignmentInProgressModule::class])
    abstract fun assignmentInProgressActivity(): AssignmentInProgressActivity

    @ContributesAndroidInjector(modules = [PhotosInProgressModule::class])
    abstract fun photosInProgressActivity(): PhotosInProgressActivity

    @ContributesAndroidInjector(modules = [QuestionsModule::class])
    abstract fun questionsActivity(): QuestionsActivity

    @ContributesAndroidInjector(modules = [AssignmentReviewModule::class])
    abstract fun assignmentReviewActivity(): AssignmentReviewActivity

    /**
     * The order of these methods has no effect on the generated code.
     */
    @ContributesAndroidInjector(modules = [AssignmentsModule::class])
    abstract fun assignmentsFragment(): AssignmentsFragment
}

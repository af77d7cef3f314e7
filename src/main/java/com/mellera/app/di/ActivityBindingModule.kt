package com.mellera.app.di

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
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** An injector for each screen, dialog and service, with the module that builds its presenter. */
@Module
abstract class ActivityBindingModule {

    @ContributesAndroidInjector(modules = [SplashModule::class])
    abstract fun splashActivity(): SplashActivity

    @ContributesAndroidInjector(modules = [OnboardingModule::class])
    abstract fun onboardingActivity(): OnboardingActivity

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

    @ContributesAndroidInjector(modules = [MainModule::class])
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector(modules = [EditProfileModule::class])
    abstract fun editProfileActivity(): EditProfileActivity

    @ContributesAndroidInjector(modules = [ChangePasswordModule::class])
    abstract fun changePasswordActivity(): ChangePasswordActivity

    @ContributesAndroidInjector(modules = [ChangeCountryModule::class])
    abstract fun changeCountryActivity(): ChangeCountryActivity

    @ContributesAndroidInjector(modules = [LicenseModule::class])
    abstract fun licenseActivity(): LicenseActivity

    @ContributesAndroidInjector(modules = [AddLicenceModule::class])
    abstract fun addLicenceActivity(): AddLicenceActivity

    @ContributesAndroidInjector(modules = [SettingsModule::class])
    abstract fun settingsFragment(): SettingsFragment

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

    @ContributesAndroidInjector(modules = [SuccessDialogModule::class])
    abstract fun successDialog(): SuccessDialog

    @ContributesAndroidInjector
    abstract fun locationUpdateService(): LocationUpdateService
}

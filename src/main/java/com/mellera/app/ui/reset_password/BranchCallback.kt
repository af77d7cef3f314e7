package com.mellera.app.ui.reset_password

import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.json.JSONObject

/** The reset link's parameters (its token) go to the presenter, or the link's error. */
class BranchCallback(private val activity: ResetPasswordActivity) : Branch.BranchReferralInitListener {

    override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
        if (error != null) activity.presenter.onBranchError(error) else activity.presenter.setTokenFromParams(referringParams!!)
    }
}

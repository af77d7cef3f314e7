package session.tracking.core

import android.app.Application
import io.branch.referral.Branch

/** Starts the deep-link session that links (such as a password reset) arrive through. */
object BranchSession {

    fun init(application: Application) {
        Branch.getAutoInstance(application)
    }
}

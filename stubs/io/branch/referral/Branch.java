// Stand-in for Branch's io.branch.referral.Branch: reads the deep link from the launching intent, no network.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The deep-link session. {@link #initSession} turns the query parameters of the link that opened the
 * activity into the referring parameters (mellera://reset_password?token=abc gives {"token":"abc"}).
 */
public class Branch {
    private static Branch instance;

    /** Told once per {@link #initSession}, on the main thread: parameters, or an error and null. */
    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private Branch() {}

    /** The app's instance, made on first use. */
    public static synchronized Branch getAutoInstance(Context context) {
        return getInstance();
    }

    /** The app's instance, made on first use when {@link #getAutoInstance} has not run. */
    public static synchronized Branch getInstance() {
        if (instance == null) instance = new Branch();
        return instance;
    }

    /**
     * Reads data (or, when null, the activity's intent data) and posts the result to the listener on
     * the main thread. A missing link, or one without query parameters, gives a BranchError.
     */
    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        Uri link = data;
        if (link == null && activity != null && activity.getIntent() != null) link = activity.getIntent().getData();
        JSONObject params = null;
        BranchError error;
        if (link == null) {
            error = new BranchError("Trouble initializing Branch: the app was not opened from a link.");
        } else if (!link.isHierarchical() || link.getQueryParameterNames().isEmpty()) {
            error = new BranchError("Trouble initializing Branch: the link " + link + " has no parameters.");
        } else {
            params = new JSONObject();
            try {
                for (String name : link.getQueryParameterNames()) params.put(name, link.getQueryParameter(name));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            error = null;
        }
        JSONObject result = params;
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(result, error));
        return true;
    }
}

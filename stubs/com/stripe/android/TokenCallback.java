// Stand-in for the Stripe Android SDK's com.stripe.android.TokenCallback (see Stripe.java).
package com.stripe.android;

import com.stripe.android.model.Token;

/** Told, on the main thread, of the token {@link Stripe} made or why it made none. */
public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}

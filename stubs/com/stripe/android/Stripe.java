// Stand-in for the Stripe Android SDK (com.stripe.android): offline tokens that carry the details given, no charges.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.stripe.android.model.BankAccount;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Turns card or bank details into a {@link Token}. The work runs on one background thread, in call order; the callback
 * is told on the main thread: onSuccess, or onError with an IllegalArgumentException whose message
 * says which detail is wrong.
 */
public class Stripe {
    private static final Executor WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "stripe-token");
        thread.setDaemon(true);
        return thread;
    });

    /** @throws IllegalArgumentException when the key is blank or is a secret ("sk_") key */
    public Stripe(Context context, String publishableKey) {
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid publishable key to create a token.");
        }
        if (publishableKey.startsWith("sk_")) {
            throw new IllegalArgumentException("Invalid Publishable Key: You are using a secret key to create a token, instead of the publishable one.");
        }
    }

    /** A card token, or onError when {@link Card#validateCard()} fails. */
    public void createToken(Card card, TokenCallback callback) {
        require(card, "card", callback);
        run(() -> Token.forCard(card), callback);
    }

    /** A bank account token, or onError when the account or routing number is not usable. */
    public void createBankAccountToken(BankAccount bankAccount, TokenCallback callback) {
        require(bankAccount, "bankAccount", callback);
        run(() -> Token.forBankAccount(bankAccount), callback);
    }

    private interface TokenMaker {
        Token make();
    }

    private static void run(TokenMaker maker, TokenCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            try {
                Token token = maker.make();
                main.post(() -> callback.onSuccess(token));
            } catch (IllegalArgumentException e) {
                main.post(() -> callback.onError(e));
            }
        });
    }

    private static void require(Object value, String name, TokenCallback callback) {
        if (value == null) throw new IllegalArgumentException("Required Parameter: '" + name + "' is required to create a token");
        if (callback == null) throw new IllegalArgumentException("Required Parameter: 'callback' is required to use the created token and handle errors");
    }
}

// Stand-in for the Stripe Android SDK's com.stripe.android.model.Token (see ../Stripe.java).
package com.stripe.android.model;

import java.util.Locale;

/**
 * A token for card or bank details. With no Stripe account behind it, the id itself carries what
 * the backend stand-in needs:
 * <ul>
 * <li>card: {@code tok_<brand lowercased, spaces removed>_<last4>_<expMonth>_<expYear>},
 *     e.g. {@code tok_visa_4242_12_2030}, {@code tok_americanexpress_8431_3_2031}
 *     (month without a leading zero, four-digit year);</li>
 * <li>bank account: {@code btok_<countryCode>_<routingNumber>_<last4>},
 *     e.g. {@code btok_US_110000000_6789} (country code upper case, routing number all digits).</li>
 * </ul>
 */
public class Token {
    public static final String TYPE_CARD = "card";
    public static final String TYPE_BANK_ACCOUNT = "bank_account";

    private final String id;
    private final String type;
    private final Card card;
    private final BankAccount bankAccount;

    private Token(String id, String type, Card card, BankAccount bankAccount) {
        this.id = id;
        this.type = type;
        this.card = card;
        this.bankAccount = bankAccount;
    }

    /** The token for a valid card (used by Stripe). @throws IllegalArgumentException naming the invalid detail */
    public static Token forCard(Card card) {
        if (!card.validateNumber()) throw new IllegalArgumentException("Your card's number is invalid.");
        if (!card.validateExpiryDate()) throw new IllegalArgumentException("Your card's expiration date is invalid.");
        if (!card.validateCVC()) throw new IllegalArgumentException("Your card's security code is invalid.");
        String brand = card.getBrand().toLowerCase(Locale.US).replace(" ", "");
        return new Token("tok_" + brand + "_" + card.getLast4() + "_" + card.getExpMonth() + "_" + card.getExpYear(),
                TYPE_CARD, card, null);
    }

    /** The token for a usable bank account (used by Stripe). @throws IllegalArgumentException naming the bad detail */
    public static Token forBankAccount(BankAccount account) {
        String country = account.getCountryCode() == null ? "" : account.getCountryCode().trim().toUpperCase(Locale.US);
        if (!country.matches("[A-Z]{2}")) throw new IllegalArgumentException("The bank account's country must be a two-letter code.");
        if (!account.getRoutingNumber().matches("\\d+")) throw new IllegalArgumentException("The routing number must contain only digits.");
        if (!account.accountNumber.matches("\\d{4,}")) {
            throw new IllegalArgumentException("The account number must contain only digits, at least 4 of them.");
        }
        return new Token("btok_" + country + "_" + account.getRoutingNumber() + "_" + account.getLast4(),
                TYPE_BANK_ACCOUNT, null, account);
    }

    public String getId() { return id; }

    /** {@link #TYPE_CARD} or {@link #TYPE_BANK_ACCOUNT}. */
    public String getType() { return type; }

    /** The card of a card token, else null. */
    public Card getCard() { return card; }

    /** The bank account of a bank account token, else null. */
    public BankAccount getBankAccount() { return bankAccount; }
}

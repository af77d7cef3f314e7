// Stand-in for the Stripe Android SDK's com.stripe.android.model.BankAccount (see ../Stripe.java).
package com.stripe.android.model;

/** Bank account details for a payout token. */
public class BankAccount {
    final String accountNumber;
    private final String countryCode;
    private final String currency;
    private final String routingNumber;

    public BankAccount(String accountNumber, String countryCode, String currency, String routingNumber) {
        this.accountNumber = accountNumber == null ? "" : accountNumber.trim();
        this.countryCode = countryCode;
        this.currency = currency;
        this.routingNumber = routingNumber == null ? "" : routingNumber.trim();
    }

    /** The account number's last four digits (the whole number when shorter). */
    public String getLast4() {
        return accountNumber.length() <= 4 ? accountNumber : accountNumber.substring(accountNumber.length() - 4);
    }

    public String getCountryCode() { return countryCode; }

    public String getCurrency() { return currency; }

    public String getRoutingNumber() { return routingNumber; }
}

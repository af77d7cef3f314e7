// Stand-in for the Stripe Android SDK's com.stripe.android.model.Card (see ../Stripe.java).
package com.stripe.android.model;

import java.util.Calendar;

/** Card details as entered. Spaces and dashes in the number are dropped; a two-digit year means 20YY. */
public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? "" : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear != null && expYear >= 0 && expYear < 100 ? 2000 + expYear : expYear;
        this.cvc = cvc == null || cvc.trim().isEmpty() ? null : cvc.trim();
    }

    /** Number, expiry date and (when given) security code are all valid. */
    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    /** 13 to 19 digits that pass the Luhn check. */
    public boolean validateNumber() {
        if (!number.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** A month 1-12 and a year, not before the current month. */
    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) return false;
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return expYear > year || (expYear == year && expMonth >= now.get(Calendar.MONTH) + 1);
    }

    /** No security code, or 3 to 4 digits. */
    public boolean validateCVC() {
        return cvc == null || cvc.matches("\\d{3,4}");
    }

    /** "Visa", "MasterCard", "American Express", "Discover" or "Unknown", from the number's prefix. */
    public String getBrand() {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("5[1-5].*") || inRange(4, 2221, 2720)) return "MasterCard";
        if (number.startsWith("34") || number.startsWith("37")) return "American Express";
        if (number.startsWith("6011") || number.startsWith("65")) return "Discover";
        return "Unknown";
    }

    /** The number's last four digits (the whole number when shorter), or null without a number. */
    public String getLast4() {
        if (number.isEmpty()) return null;
        return number.length() <= 4 ? number : number.substring(number.length() - 4);
    }

    public Integer getExpMonth() { return expMonth; }

    /** The four-digit expiry year. */
    public Integer getExpYear() { return expYear; }

    private boolean inRange(int digits, int low, int high) {
        if (number.length() < digits || !number.substring(0, digits).matches("\\d+")) return false;
        int prefix = Integer.parseInt(number.substring(0, digits));
        return prefix >= low && prefix <= high;
    }
}

// Stand-in for the Stripe Android SDK's com.stripe.android.view.CardInputWidget (see ../Stripe.java).
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.stripe.android.model.Card;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One row of card fields: number, expiry ("MM/YY") and security code. Usable from XML. */
public class CardInputWidget extends LinearLayout {
    private static final Pattern EXPIRY = Pattern.compile("(\\d{1,2})\\s*/\\s*(\\d{2}|\\d{4})");

    private final EditText numberField;
    private final EditText expiryField;
    private final EditText cvcField;

    public CardInputWidget(Context context) { this(context, null); }

    public CardInputWidget(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public CardInputWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        numberField = field(context, "Card number", InputType.TYPE_CLASS_NUMBER, 2f);
        expiryField = field(context, "MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, 1f);
        cvcField = field(context, "CVC", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 1f);
    }

    private EditText field(Context context, String hint, int inputType, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    /**
     * The card the fields describe (not yet validated), or null when the number is not all digits
     * (spaces and dashes aside) or the expiry is not MM/YY or MM/YYYY.
     */
    public Card getCard() {
        String number = numberField.getText().toString().replaceAll("[\\s-]", "");
        if (!number.matches("\\d+")) return null;
        Matcher expiry = EXPIRY.matcher(expiryField.getText().toString().trim());
        if (!expiry.matches()) return null;
        String cvc = cvcField.getText().toString().trim();
        return new Card(number, Integer.parseInt(expiry.group(1)), Integer.parseInt(expiry.group(2)),
                cvc.isEmpty() ? null : cvc);
    }

    public void setCardNumber(String cardNumber) { numberField.setText(cardNumber); }

    /** Shows the date as MM/YY. */
    public void setExpiryDate(int month, int year) {
        expiryField.setText(String.format(Locale.US, "%02d/%02d", month, year % 100));
    }

    public void setCvcCode(String cvcCode) { cvcField.setText(cvcCode); }

    /** Enables or disables the three fields with the widget. */
    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        numberField.setEnabled(enabled);
        expiryField.setEnabled(enabled);
        cvcField.setEnabled(enabled);
    }
}

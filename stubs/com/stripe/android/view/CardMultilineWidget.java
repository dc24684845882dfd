// Stand-in for Stripe's card form (com.stripe.android.view.CardMultilineWidget): fields for the card number,
// the expiry (MM/YY), the CVC and the postal code (children 0-3, in that order). validateAllFields() checks
// them (Luhn, a month not yet past, 3-4 digits); paymentMethodCreateParams is null while they are invalid.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.stripe.android.model.PaymentMethodCreateParams;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardMultilineWidget extends LinearLayout {
    private static final Pattern EXPIRY = Pattern.compile("(\\d{2})/?(\\d{2})");
    private final EditText numberField;
    private final EditText expiryField;
    private final EditText cvcField;
    private final EditText postalCodeField;

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        numberField = addField("Card number", InputType.TYPE_CLASS_NUMBER);
        expiryField = addField("MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        cvcField = addField("CVC", InputType.TYPE_CLASS_NUMBER);
        postalCodeField = addField("Postal code", InputType.TYPE_CLASS_TEXT);
    }

    private EditText addField(String hint, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    public void setShouldShowPostalCode(boolean shouldShowPostalCode) {
        postalCodeField.setVisibility(shouldShowPostalCode ? VISIBLE : GONE);
    }

    public boolean validateAllFields() {
        boolean number = isValidNumber(number());
        boolean expiry = expiry() != null;
        // Any 3 or 4 digits pass here, whatever the card; Stripe's widget ties the CVC length to
        // the card brand (4 for American Express, 3 otherwise).
        boolean cvc = cvcField.getText().toString().trim().matches("\\d{3,4}");
        numberField.setError(number ? null : "Your card's number is invalid.");
        expiryField.setError(expiry ? null : "Your card's expiration date is invalid.");
        cvcField.setError(cvc ? null : "Your card's security code is invalid.");
        return number && expiry && cvc;
    }

    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        if (!validateAllFields()) {
            return null;
        }
        int[] expiry = expiry();
        return new PaymentMethodCreateParams(number(), expiry[0], expiry[1], cvcField.getText().toString().trim());
    }

    private String number() {
        return numberField.getText().toString().replaceAll("[\\s-]", "");
    }

    private static boolean isValidNumber(String number) {
        // Any 12 to 19 digit number that passes the Luhn check is accepted; Stripe's widget also
        // checks the length expected for the detected brand.
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** {month, year} of a valid expiry that is not yet past, else null. */
    private int[] expiry() {
        Matcher m = EXPIRY.matcher(expiryField.getText().toString().trim());
        if (!m.matches()) {
            return null;
        }
        int month = Integer.parseInt(m.group(1));
        int year = 2000 + Integer.parseInt(m.group(2));
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (month < 1 || month > 12 || year < nowYear || (year == nowYear && month < nowMonth)) {
            return null;
        }
        return new int[]{month, year};
    }
}

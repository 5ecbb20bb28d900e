/*
 * Keeps a phone number field locked to the country code it is given, then hands the text to the
 * platform's phone number formatting. The PhoneCode comes in through update() from an Observable;
 * until one arrives, afterTextChanged does nothing, not even the base formatting.
 * beforeTextChanged saves the previous text so afterTextChanged can put it back when an edit
 * breaks the prefix or the length limit.
 */
package ru.evtetra.mobile.utils;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;

import java.util.Observable;
import java.util.Observer;

import ru.evtetra.mobile.objects.PhoneCode;

public class NumberTextWatcher extends PhoneNumberFormattingTextWatcher implements Observer {

    /**
     * Text before the current edit; restored when the new text is rejected.
     */
    String oldValue;
    /**
     * Re-entrancy guard, because clear() and append() on the Editable fire afterTextChanged again.
     */
    boolean formatting = false;
    private PhoneCode mCode;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        oldValue = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mCode != null) {
            if (!formatting) {
                formatting = true;
                String input = null;
                if (s != null) {
                    input = s.toString();
                }
                String replace = null;
                // Deleting into the "+code" prefix puts back the previous text, but only if that
                // text still had the prefix.
                if (input != null && !input.startsWith("+" + mCode.getCode())) {
                    if (oldValue != null && oldValue.startsWith("+" + mCode.getCode())) {
                        replace = oldValue;
                    }
                }
                // Text shorter than "+" plus the code's digits, such as "+" for code 7, is reset
                // to "+7". This check runs after the prefix check and so overrides it.
                if (s != null && s.toString().length() < String.valueOf(mCode.getCode()).length() + 1) {
                    replace = "+" + mCode.getCode();
                }

                if (input != null) {
                    String rawNumber = input.replaceAll("[^0-9]", "");
                    // With code 7 and length 10, a twelfth digit exceeds 10 + 1 and the old text
                    // comes back.
                    if (rawNumber.length() > mCode.getLength() + String.valueOf(mCode.getCode()).length()) {
                        replace = oldValue;
                    }
                }
                if (replace != null) {
                    s.clear();
                    s.append(replace);
                }
                formatting = false;
            }
            super.afterTextChanged(s);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        mCode = (PhoneCode) data;
    }
}

/*
 * Checks each typed or pasted character on its own against the default locale's symbols, which are
 * read afresh on every call.
 */
package com.cyronia.mileiq.facility;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormatSymbols;

/**
 * Lets into a money field only what an amount in the default locale's currency format is written
 * with: digits, the decimal and grouping separators, the currency symbol and spaces.
 */
public class CurrencyInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        StringBuilder kept = new StringBuilder();
        // Only the new text from start to end is checked; dest and the text already in the field
        // are not looked at. Example: typing "12a" with '.' as the decimal separator keeps "12",
        // which then replaces the typed text.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isDigit(c) || Character.isSpaceChar(c)
                    || c == symbols.getDecimalSeparator() || c == symbols.getGroupingSeparator()
                    || symbols.getCurrencySymbol().indexOf(c) >= 0) {
                kept.append(c);
            }
        }
        // null keeps the input as typed.
        return kept.length() == end - start ? null : kept;
    }
}

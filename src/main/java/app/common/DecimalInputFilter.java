/*
 * Input filter that lets an edit through only if the field's whole resulting text is a small
 * decimal amount: up to three integer digits with no leading zero before other digits, then an
 * optional locale decimal separator with up to two digits.
 */
package app.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    Pattern decimalPattern;

    public DecimalInputFilter() {
        String decimalSep = String.valueOf(new DecimalFormatSymbols(Locale.getDefault())
                .getDecimalSeparator());
        // The separator is escaped so it matches literally, and it is fixed by the default locale
        // at construction. Accepted examples are "", "0", "123", "12.3" and ".5"; rejected ones
        // are "1000", "05" and "1.234".
        decimalPattern = Pattern.compile("(0|[1-9]|[1-9][0-9]{0,2})?(\\" + decimalSep + "[0-9]{0,2})?");
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text the field would hold after this edit by putting the incoming text
        // between the kept prefix and suffix of dest.
        String newText = dest.subSequence(0, dstart) + source.toString() + dest.subSequence(dend, dest.length());
        if(decimalPattern.matcher(newText).matches()) {
            return null;
        }
        // Returning the replaced span of dest undoes the edit. For a plain insertion that span is
        // empty, so nothing is inserted: typing "5" after "12.34" leaves "12.34".
        return dest.subSequence(dstart, dend);
    }
}

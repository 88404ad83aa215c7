/*
 * Wraps an EditText found in a given view so it edits one currency fee of a drive. While the user
 * types, the text turns the valid color when the supplied NumberFormat parses it as a positive
 * amount and the invalid color otherwise. When focus leaves, an empty field is restored to its
 * earlier text or hint, while a non-empty one is reformatted and, if it differs from the drive's
 * stored fee, written back through the ValueUpdater. setValue fills the field from code and
 * records the text that a later empty entry falls back to.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.CurrencyInputFilter;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.managers.AccessibilityHelper;

import java.text.NumberFormat;
import java.text.ParseException;

public class CurrencyEditText {
    /**
     * Called only on focus loss, and only when the parsed value differs from the drive's current
     * fee.
     */
    private ValueUpdater driveFieldUpdater;

    public interface ValueUpdater {
        void setValue(IDriveMutable drive, double currencyValue);
    }

    /**
     * Stored as the EditText's tag and read back when focus leaves, so the drive is looked up at
     * that moment rather than kept in a field.
     */
    public interface IDriveHolder {
        IDriveMutable getDrive();
    }

    private int editTextId;
    private String defaultMoneyHint;
    /**
     * Text the field had when it gained focus, or the text last set by setValue; a field emptied
     * by the user is refilled with it.
     */
    private String lastTextFieldValue;
    private NumberFormat currencyFormat;
    private Context context;
    private EditText editTextView;
    private AccessibilityHelper accessibilityHelper;

    public CurrencyEditText(ValueUpdater driveFieldUpdater,
                                View view,
                                IDriveHolder holder,
                                int editTextId,
                                String defaultMoneyHint,
                                NumberFormat currencyFormat,
                                int validColor,
                                int invalidColor) {

        this.driveFieldUpdater = driveFieldUpdater;
        this.defaultMoneyHint = defaultMoneyHint;
        this.currencyFormat = currencyFormat;
        this.editTextId = editTextId;

        this.context = view.getContext();
        this.accessibilityHelper = new AccessibilityHelper (view.getContext());

        editTextView = view.findViewById(this.editTextId);
        editTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text keeps its current color. Text that parses to 0, that parses to null,
                // or that throws ParseException falls through to the invalid color.
                if (s.length() > 0) {
                    try {
                        Number number = currencyFormat.parse(s.toString());
                        if (number != null && number.doubleValue() > 0) {
                            editTextView.setTextColor(validColor);
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    editTextView.setTextColor(invalidColor);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        editTextView.setTag(holder);
        editTextView.setFilters(new InputFilter[]{new CurrencyInputFilter()});
        editTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String value = editTextView.getText().toString();
                IDriveHolder holder = (IDriveHolder) editTextView.getTag();

                if (hasFocus) {
                    lastTextFieldValue = value;
                } else {
                    // If both the current and remembered text are empty, the default hint is
                    // shown; otherwise the remembered text is put back, so clearing the field and
                    // leaving does not erase the fee.
                    if (TextUtils.isEmpty(value)) {
                        if (TextUtils.isEmpty(lastTextFieldValue)) {
                            editTextView.setHint(CurrencyEditText.this.defaultMoneyHint);
                        } else {
                            editTextView.setText(lastTextFieldValue);
                        }

                    } else {
                        // Unparseable text leaves dValue at 0, so it is shown as formatted zero
                        // and, when the drive's fee was nonzero, saved as 0.
                        double dValue = 0.0f;
                        try {
                            Number number = CurrencyEditText.this.currencyFormat.parse(value);
                            if (number != null) {
                                dValue = number.doubleValue();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String formattedValue = CurrencyEditText.this.currencyFormat.format(dValue);
                        // Text that already matches its formatted form is left alone, so setText
                        // is not called without a change.
                        if (!formattedValue.equals(value)) {
                            editTextView.setText(formattedValue);
                        }

                        IDriveMutable drive = holder.getDrive();
                        double fieldValue;

                        // Only the parking id selects the parking fee; any other id is compared
                        // against the toll fee, so the comparison assumes one of these two fields.
                        if (CurrencyEditText.this.editTextId == R.id.drive_details_parking) {
                            fieldValue = drive.getParkingFees().doubleValue();
                        } else {
                            fieldValue = drive.getTollFees().doubleValue();
                        }
                        if (fieldValue != dValue) {
                            driveFieldUpdater.setValue(drive, dValue);
                        }
                    }
                }
            }
        });
        // Selecting all on focus lets a typed amount replace the old one instead of appending to
        // it.
        editTextView.setSelectAllOnFocus(true);
    }

    public void setValue(double fees) {
        String feesText = currencyFormat.format(fees);

        // When the fee formats to exactly the default hint text, the field is cleared and shows
        // the hint; lastTextFieldValue still holds the hint text, so emptying the field later
        // restores that text as real content.
        if (TextUtils.isEmpty(feesText) || defaultMoneyHint.equals(feesText)) {
            editTextView.getText().clear();
            editTextView.setHint(defaultMoneyHint);
            lastTextFieldValue = defaultMoneyHint;
        } else {
            editTextView.setText(feesText);
            editTextView.setHint(feesText);
            lastTextFieldValue = feesText;
        }

        // Everything below runs only when a screen reader is active.
        if (context == null || accessibilityHelper == null || !accessibilityHelper.isScreenReaderActive()) return;

        editTextView.setLongClickable(false);
        // With a screen reader, an empty field exposes the label as its hint, while a filled field
        // drops the hint and carries the label as its content description, so the label is
        // announced in either state.
        if (editTextView.getText().toString().isEmpty()) {
            editTextView.setHint(context.getString(R.string.drive_parking_hint));
            editTextView.setContentDescription("");
        } else {
            editTextView.setHint(null);
            editTextView.setContentDescription(context.getString(R.string.drive_parking_hint));
        }
    }


}

/*
 * Edits a drive's notes, parking price and tolls price, and shows its start and end locations. The
 * binding is attached in onFinishInflate, so every public method must be called only after
 * inflation, or getBinding throws. The two price fields share a focus pattern. Gaining focus saves
 * the current text and highlights the underline view. Losing focus either restores the saved text
 * when the field is empty, or reports the new text, and then rewrites the field to two decimal
 * places.
 */
package com.cyronia.mileiq.drivelist.unclassified.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyronia.mileiq.R
import app.ui.binding.DriveNotesBinding
import app.common.DecimalInputFilter
import app.drivelist.NotesItem
import parsing.parseDecimal
import java.math.BigDecimal

class DriveNotesView : ConstraintLayout {
    private var binding: DriveNotesBinding? = null
    /**
     * Value of tagsInput when it last gained focus; it is put back if the user leaves the field
     * empty.
     */
    private var lastPriceText: String = ""
    /**
     * Same role as lastPriceText, for amountInput.
     */
    private var lastAmountText: String = ""

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    @SuppressLint("ClickableViewAccessibility")
    fun bindNotes(notes: NotesItem) {
        val binding = getBinding()
        binding.notesInput.setText(notes.description)
        // tagsInput holds the parking price and amountInput holds the tolls price.
        binding.tagsInput.setText(notes.parkingPrice)
        binding.amountInput.setText(notes.tollsPrice)

        // While the notes field has focus, the parent is asked not to intercept touches, so drags
        // scroll the text instead of the list. Returning false lets the EditText still handle the
        // event normally.
        binding.notesInput.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(v.hasFocus())
            false
        }
    }

    fun setLocations(startLocation: String, endLocation: String, isCustom: Boolean) {
        val binding = getBinding()
        binding.amountLabel.text = startLocation
        binding.timeView.text = endLocation
        // Custom locations get edit icons and others get autofilled icons, always as start-side
        // drawables only.
        if (isCustom) {
            binding.amountLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_editstart, 0, 0, 0)
            binding.timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_editdestination, 0, 0, 0)
        } else {
            binding.amountLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_drivelist_autofilled_start, 0, 0, 0)
            binding.timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_drivelist_autofilled_end, 0, 0, 0)
        }
    }

    fun setDescriptionListener(
        onDescriptionChanged: (String) -> Unit,
        onItemChangeFocus: (Boolean) -> Unit
    ) {
        val binding = getBinding()

        binding.notesInput.setOnFocusChangeListener { _, hasFocus ->
            onItemChangeFocus(hasFocus)
            // The description is reported only when focus leaves, not on every keystroke.
            if (!hasFocus) {
                onDescriptionChanged(getBinding().notesInput.text.toString())
            }
        }
    }

    fun setPriceListeners(onPriceChanged: (String) -> Unit, onItemChangeFocus: (Boolean) -> Unit) {
        val binding = getBinding()

        binding.tagsInput.setOnFocusChangeListener { _, hasFocus ->
            onItemChangeFocus(hasFocus)
            if (!hasFocus) {
                val currentText = binding.tagsInput.text.toString()
                // An empty field is restored to the saved text without calling onPriceChanged, so
                // clearing a price and leaving does not report a change.
                if (currentText.isEmpty()){
                    binding.tagsInput.setText(lastPriceText)
                }
                else onPriceChanged(currentText)
                binding.titleView.setBackgroundResource(R.drawable.drawable_edittext_underline)
                // Runs after the callback, so onPriceChanged gets the raw text, e.g. "5", while
                // the field then shows "5.00".
                binding.tagsInput.setText(formatPrice(binding.tagsInput.text.toString()))
            } else {
                lastPriceText = binding.tagsInput.text.toString()
                binding.titleView.setBackgroundResource(R.drawable.drawable_edittext_selected_underline)
            }
        }
    }

    fun setAmountListeners(onPriceChanged: (String) -> Unit, onItemChangeFocus: (Boolean) -> Unit) {
        val binding = getBinding()

        binding.amountInput.setOnFocusChangeListener { _, hasFocus ->
            onItemChangeFocus(hasFocus)
            if (!hasFocus) {
                val currentText = binding.amountInput.text.toString()
                if (currentText.isEmpty()) {
                    binding.amountInput.setText(lastAmountText)
                }
                else onPriceChanged(currentText)
                // Unlike the price listener, the field is reformatted before the underline is
                // reset; both steps still run after the callback.
                binding.amountInput.setText(formatPrice(binding.amountInput.text.toString()))
                binding.dateView.setBackgroundResource(R.drawable.drawable_edittext_underline)
            } else {
                lastAmountText = binding.amountInput.text.toString()
                binding.dateView.setBackgroundResource(R.drawable.drawable_edittext_selected_underline)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binds to children that already exist in the inflated layout instead of inflating new
        // ones. Input filters are applied here so both price fields restrict entry from the start.
        binding = DriveNotesBinding.bind(this)
        applyInputFilters()
    }

    internal fun setCurrencySign(currencySign: String?) {
        val binding = getBinding()
        // titleView and dateView show the currency sign beside the two price fields and also act
        // as their underlines.
        binding.titleView.text = currencySign
        binding.dateView.text = currencySign
    }

    private fun applyInputFilters() {
        val binding = getBinding()
        binding.tagsInput.filters = arrayOf(DecimalInputFilter())
        binding.amountInput.filters = arrayOf(DecimalInputFilter())
    }

    /**
     * Parses the text and forces two decimal places, e.g. "3.5" gives "3.50". When parseDecimal
     * yields null, the result is "0.00".
     */
    private fun formatPrice(priceText: String): String {
        val ZERO = BigDecimal.ZERO
        val mileageDecimal = priceText.parseDecimal() ?: ZERO
        return mileageDecimal.setScale(2).toPlainString()
    }

    private fun getBinding(): DriveNotesBinding {
        return checkNotNull(binding) { "DriveNotesView binding is null" }
    }
}

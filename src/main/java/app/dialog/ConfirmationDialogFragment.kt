/*
 * Shows a rounded dialog with a title, a description and up to two buttons, all taken from the
 * arguments Bundle that newInstance builds. onCreateView inflates the binding, and onViewCreated
 * either fills each label from its argument or hides it. onDestroyView clears the binding, so the
 * binding getter only works between those two calls. A tap on either button dismisses the dialog
 * and then calls the single stored listener. That listener lives only in a field, not in the
 * arguments.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.QuadTextBinding
import com.cyronia.mileiq.R
import util.ViewUtils2.hide
import app.view.hideButton

class ConfirmationDialogFragment : HiltSupportFragment() {

    private var _binding: QuadTextBinding? = null
    private var listeners: ConfirmationListener? = null

    override fun getTheme(): Int {
        return R.style.RoundedDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is nulled in onDestroyView, so each new view gets a fresh inflation.
        _binding = QuadTextBinding.inflate(inflater, container, false)

        // The non-null assertion cannot fail here because _binding was assigned on the line above.
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, reading binding throws IllegalStateException until onCreateView runs again.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives a dialog width of 1080 × 0.86 = 928.8,
        // truncated to 928 px. If there is no dialog or window, the chain yields null and nothing
        // changes.
        val attrs = dialog?.window?.attributes
        attrs?.width = (resources.displayMetrics.widthPixels * .86f).toInt()
        dialog?.window?.attributes = attrs
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getString falls back to "" for a missing key, so this block is skipped only when
        // arguments is null. An empty title hides fourthLabel, which is the title label.
        arguments?.getString(TitleArg, "")?.let {
            // Title
            if (it.isEmpty()) {
                hide(binding.fourthLabel)
            } else {
                binding.fourthLabel.text = it
            }
        }

        arguments?.getString(DescriptionArg, "")?.let {
            // Description
            if (it.isEmpty()) {
                hide(binding.thirdLabel)
            } else {
                binding.thirdLabel.text = it
            }
        }
        // secondLabel is the confirm button. An empty string hides it, which is the case when
        // newInstance gets its default.
        arguments?.getString(ConfirmButtonStrArg, "")?.let {
            // Confirm button
            if (it.isEmpty()) {
                hideButton(binding.secondLabel)
            } else {
                binding.secondLabel.text = it
            }
        }

        // firstLabel is the cancel button and follows the same empty-hides rule.
        arguments?.getString(CancelButtonStrArgArg, "")?.let {
            // Cancel button
            if (it.isEmpty()) {
                hideButton(binding.firstLabel)
            } else {
                binding.firstLabel.text = it
            }
        }

        binding.firstLabel.setOnClickListener { onCancelClicked(it) }
        binding.secondLabel.setOnClickListener { onConfirmClicked(it) }

    }

    private fun onConfirmClicked(view: View) {
        // The dialog is dismissed before the listener runs. With no listener set, the tap only
        // dismisses.
        dismiss()
        listeners?.onConfirm()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
        listeners?.onCancel()
    }

    private val binding: QuadTextBinding
        get() = _binding ?: error("DialogConfirmationBinding is null")

    /**
     * Only support single listener for now
     */
    fun setListeners(listeners: ConfirmationListener) {
        // Setting a listener replaces any earlier one.
        this.listeners = listeners
    }

    companion object {
        private const val TitleArg = "TitleArg"
        private const val DescriptionArg = "DescriptionArg"
        private const val CancelButtonStrArgArg = "CancelButtonStrArgArg"
        private const val ConfirmButtonStrArg = "ConfirmButtonStrArg"
        /**
         * Title and description are required here, but an empty string for them still hides their
         * labels.
         */
        fun newInstance(
            title: String,
            description: String,
            cancelButtonStr: String = "",
            confirmButtonStr: String = ""
        ): ConfirmationDialogFragment = ConfirmationDialogFragment().apply {
            arguments = Bundle().apply {
                putString(TitleArg, title)
                putString(DescriptionArg, description)
                putString(CancelButtonStrArgArg, cancelButtonStr)
                putString(ConfirmButtonStrArg, confirmButtonStr)
            }
        }
    }


    interface ConfirmationListener {
        fun onConfirm()
        fun onCancel()
    }

}

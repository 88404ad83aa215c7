/*
 * Shows either a loading state or a result state from one AlertDialog. newInstance writes the
 * state's fields into the arguments Bundle. onCreateDialog reads them back, branching on the
 * loading flag. Both states store their text under the same title and message keys, so the build
 * step needs no other knowledge of which state it came from.
 */
package com.cyronia.mileiq.dialogs.v2

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import com.cyronia.mileiq.R

/**
 * A dialog that either shows a request in progress (title, message and a spinner, not
 * cancelable) or the outcome of one (icon, title, description and an OK button). The state
 * travels in the arguments, so a recreated dialog shows the same content.
 */
class InfoDialog : DialogFragment() {

    /**
     * The two things the dialog can show; newInstance is the only place that turns one into
     * arguments.
     */
    sealed class State {
        class StateLoading(val title: String, val message: String) : State()
        class StateResult(@DrawableRes val icon: Int, val title: String, val description: String) : State()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the dialog was created without arguments, so instances should come from
        // newInstance.
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
        // A result's arguments never set the loading flag, and getBoolean then returns false,
        // which selects the result branch.
        if (args.getBoolean(ARG_LOADING)) {
            // A loading dialog cannot be dismissed by back or an outside tap; the host must
            // dismiss it.
            isCancelable = false
            builder.setView(ProgressBar(requireContext()))
        } else {
            // Only a result stores an icon resource id.
            builder.setIcon(args.getInt(ARG_ICON))
                .setPositiveButton(R.string.ok, null)
        }
        return builder.create()
    }

    companion object {
        private const val ARG_LOADING = "loading"
        private const val ARG_ICON = "icon"
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"

        fun newInstance(state: State): InfoDialog {
            val args = Bundle()
            when (state) {
                is State.StateLoading -> {
                    args.putBoolean(ARG_LOADING, true)
                    args.putString(ARG_TITLE, state.title)
                    args.putString(ARG_MESSAGE, state.message)
                }
                is State.StateResult -> {
                    args.putInt(ARG_ICON, state.icon)
                    args.putString(ARG_TITLE, state.title)
                    // The description goes under the message key, so onCreateDialog reads the same
                    // key for both states.
                    args.putString(ARG_MESSAGE, state.description)
                }
            }
            return InfoDialog().apply { arguments = args }
        }
    }
}

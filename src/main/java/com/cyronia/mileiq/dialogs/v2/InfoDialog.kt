package com.cyronia.mileiq.dialogs.v2

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A short message dialog: work in progress (with a spinner, not cancelable) or its result (with an
 * icon and an OK button).
 */
class InfoDialog : DialogFragment() {

    sealed class State {
        class StateLoading(val title: String, val description: String) : State()
        class StateResult(val icon: Int, val title: String, val description: String) : State()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setMessage(args.getString(KEY_DESCRIPTION))
        if (args.getBoolean(KEY_LOADING)) {
            isCancelable = false
            builder.setView(ProgressBar(requireContext()))
        } else {
            builder.setIcon(args.getInt(KEY_ICON)).setPositiveButton(android.R.string.ok, null)
        }
        return builder.create()
    }

    companion object {
        private const val KEY_LOADING = "loading"
        private const val KEY_ICON = "icon"
        private const val KEY_TITLE = "title"
        private const val KEY_DESCRIPTION = "description"

        fun newInstance(state: State): InfoDialog = InfoDialog().apply {
            arguments = Bundle().apply {
                when (state) {
                    is State.StateLoading -> {
                        putBoolean(KEY_LOADING, true)
                        putString(KEY_TITLE, state.title)
                        putString(KEY_DESCRIPTION, state.description)
                    }

                    is State.StateResult -> {
                        putInt(KEY_ICON, state.icon)
                        putString(KEY_TITLE, state.title)
                        putString(KEY_DESCRIPTION, state.description)
                    }
                }
            }
        }
    }
}

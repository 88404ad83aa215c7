/*
 * Shows the final "all permissions set" screen and, once its animation finishes, reports
 * SetupCompleted to the PermissionsViewModel it shares with its activity. When PermissionsActivity
 * hosts it, that event is what makes the activity end the permission flow.
 */
package com.cyronia.mileiq.permissions.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.cyronia.mileiq.permissions.PermissionsViewModel
import databinding.FragmentAllPermissionsSetBinding

class AllPermissionsFragment : HiltPermissionsFragment() {

    /**
     * Holds the inflated views from onCreateView until onDestroy, and is null outside that window.
     */
    private var binding: FragmentAllPermissionsSetBinding? = null

    /**
     * Throws IllegalStateException if called before onCreateView or after onDestroy.
     */
    fun getBinding(): FragmentAllPermissionsSetBinding {
        return binding
            ?: throw IllegalStateException("FragmentAllPermissionsSetBinding is null")
    }

    /**
     * activityViewModels returns the activity-scoped instance, the same one PermissionsActivity
     * gets through viewModels(), so events emitted here reach the activity's event collector.
     */
    private val viewModel: PermissionsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentAllPermissionsSetBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener runs on animation end, so the completion screen stays visible until the
        // animation has played through.
        getBinding().animationView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                viewModel.emitEvent(PermissionsViewModel.PermissionEvent.SetupCompleted)
            }
        })
    }

}

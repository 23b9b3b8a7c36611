/*
 * Supplies a bottom sheet dialog fragment whose content is inflated through DataBinding from the
 * layout id that a subclass gives. The fragment lifecycle calls onAttach, onCreateDialog,
 * onCreateView and onViewCreated in that order. So the context is stored first, and the dialog is
 * set up before any view exists. The binding is created in onCreateView and only then tied to the
 * view lifecycle. When isExpanded is true, the sheet opens fully expanded each time it is shown.
 */
package com.zendavia.jedy_core_sdk.ui.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base class for DataBinding.
 * <p>Create a subclass to use BaseBottomSheetDialogFragment
 * Note: The window won't always be expanded towards bottom
 * Example:
 * <pre>
 * class FragmentListOfMyUsers : BaseBottomSheetDialogFragment&lt;FragmentUsersBinding&gt;() {
 *
 *     override val fragmentLayout = R.layout.fragment_users
 *
 *     // your onViewCreated goes here
 *     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
 *        super.onViewCreated(view, savedInstanceState)
 *     }
 * }
 * </pre>
 */
abstract class BaseBottomSheetDialogFragment<V : ViewDataBinding> : BottomSheetDialogFragment() {
    /**
     * Set in onAttach; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var activityContext: Context
    abstract val fragmentLayout: Int
    abstract val isExpanded: Boolean
    /**
     * Assigned in onCreateView, so subclasses may use it from onViewCreated onward.
     */
    lateinit var binding: V

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The settings are applied on every show, after the sheet is on screen, not once at
        // creation.
        if (isExpanded) {
            // The cast holds because BottomSheetDialogFragment's own onCreateDialog builds a
            // BottomSheetDialog.
            val bottomSheetDialog = dialog as BottomSheetDialog
            bottomSheetDialog.setOnShowListener {
                val behavior: BottomSheetBehavior<*> = bottomSheetDialog.behavior
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With skipCollapsed, dragging the expanded sheet down hides it instead of
                // stopping at the collapsed height.
                behavior.skipCollapsed = true
                behavior.isFitToContents = true
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater, fragmentLayout, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the view's lifecycle owner, LiveData bound in the layout stops updating once the
        // view is destroyed, even while the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner
    }
}

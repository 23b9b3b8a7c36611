package com.zendavia.jedy_core_sdk.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment

/**
 * Base class for regular DialogFragment with DataBinding.
 * <p>Create a subclass to use BaseDialogFragment
 * Example:
 * <pre>
 * class FragmentListOfMyUsers : BaseDialogFragment&lt;FragmentUsersBinding&gt;() {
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
abstract class BaseDialogFragment<V : ViewDataBinding> : DialogFragment() {
    /**
     * Set in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var activityContext: Context
    abstract val fragmentLayout: Int
    /**
     * Valid only from onCreateView onward.
     */
    lateinit var binding: V

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // false: the fragment manager attaches the root, not the inflater.
        binding = DataBindingUtil.inflate(inflater, fragmentLayout, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bindings follow the view's lifecycle, not the fragment's, so they stop updating after
        // onDestroyView.
        binding.lifecycleOwner = viewLifecycleOwner
    }
}

/*
 * Concrete binding for the rate-us filter dialog. It maps the root and ten views into slots and
 * hands them to the superclass as typed fields. Its single dirty bit only says a pass is due. A
 * binding pass clears that bit and changes no view.
 */
package com.zendavia.jedy_core_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavia.jedy_core_sdk.R;

/**
 * This layout declares no variables, so executeBindings only clears the dirty flag.
 */
public class ZendaviaDialogFragmentRateUsFilterBindingImpl extends ZendaviaDialogFragmentRateUsFilterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the ConstraintLayout root; the ten views take slots 1 to 10, in the order of
        // the superclass constructor.
        sViewsWithIds = new SparseIntArray();
        // The put order follows the view ids; the slot numbers are what tie each id to its
        // constructor argument.
        sViewsWithIds.put(R.id.guideline, 1);
        sViewsWithIds.put(R.id.guideline_end, 2);
        sViewsWithIds.put(R.id.guideline_start, 3);
        sViewsWithIds.put(R.id.jedy_apps_sdk_rate_us_dismiss_btn, 4);
        sViewsWithIds.put(R.id.jedy_apps_sdk_rate_us_filter_header_bg, 5);
        sViewsWithIds.put(R.id.jedy_apps_sdk_rate_us_filter_header_icon, 6);
        sViewsWithIds.put(R.id.jedy_apps_sdk_rate_us_filter_subtitle_text, 7);
        sViewsWithIds.put(R.id.jedy_apps_sdk_rate_us_filter_title_text, 8);
        sViewsWithIds.put(R.id.jedy_apps_sdk_rate_us_negative_btn, 9);
        sViewsWithIds.put(R.id.jedy_apps_sdk_rate_us_positive_btn, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ZendaviaDialogFragmentRateUsFilterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root plus the ten views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ZendaviaDialogFragmentRateUsFilterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type its field expects; a view of another type under one of
        // these ids fails here with ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageButton) bindings[10]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared once the views are mapped, and setRootTag then links the root
        // view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules one pass, which only clears the bit set here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough since there is no variable to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and true comes back for any id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so field changes are never acted on.
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag is the whole pass; no view is touched.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for the rate-us dialog, mapping its views into a slot array and keeping one
 * variable in sync. Dirty bits record what changed: setRatingSet and invalidateAll mark bits and
 * request a rebind. executeBindings then takes and clears the bits under a lock and pushes the
 * unboxed ratingSet into the rate button's enabled state. The constructor calls invalidateAll, so
 * the first pass runs even if ratingSet is never set.
 */
package com.zendavia.jedy_core_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavia.jedy_core_sdk.BR;
import com.zendavia.jedy_core_sdk.R;

/**
 * One variable, ratingSet: dirty bit 0x1 is the variable, 0x2 is invalidateAll.
 */
public class ZendaviaDialogFragmentRateUsBindingImpl extends ZendaviaDialogFragmentRateUsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts.
        sIncludes = null;
        // Slot 0 is the ConstraintLayout root; the four views take slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.zendavia_rate_us_btn, 1);
        sViewsWithIds.put(R.id.zendavia_rate_us_close_btn, 2);
        sViewsWithIds.put(R.id.zendavia_rate_us_exit_btn, 3);
        sViewsWithIds.put(R.id.zendavia_rate_us_rating_bar, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ZendaviaDialogFragmentRateUsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ZendaviaDialogFragmentRateUsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (android.widget.RatingBar) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared once the views are mapped, and setRootTag then links the root
        // view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, so a pending 0x1 is replaced; both bits trigger the
                // same work, so nothing is lost.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false and stores nothing; a value that is not a Boolean throws
        // ClassCastException in the cast.
        if (BR.ratingSet == variableId) {
            setRatingSet((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRatingSet(@Nullable java.lang.Boolean RatingSet) {
        this.mRatingSet = RatingSet;
        // Set under the lock because executeBindings may read and clear the flags concurrently.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells registered observers that the bindable ratingSet property changed.
        notifyPropertyChanged(BR.ratingSet);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so field changes never cause a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-and-clear under the lock: a setRatingSet arriving during this pass marks a
            // fresh bit and leads to another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean ratingSet = mRatingSet;
        boolean androidxDatabindingViewDataBindingSafeUnboxRatingSet = false;

        // The mask 0x3 covers both bits. For example, setRatingSet(true) leaves 0x1 and enables
        // the button; the constructor's 0x2 with a null value disables it.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null ratingSet counts as false, so the button starts disabled.
                androidxDatabindingViewDataBindingSafeUnboxRatingSet = androidx.databinding.ViewDataBinding.safeUnbox(ratingSet);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.zendaviaRateUsBtn.setEnabled(androidxDatabindingViewDataBindingSafeUnboxRatingSet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

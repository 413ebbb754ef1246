/*
 * Binds one route row: the route DTO's name is written into a text view, while the view model
 * reference is only held. Setting the DTO marks dirty bit 0x2 and requests a rebind, and
 * invalidateAll marks 0x4. executeBindings takes and clears the flags under the lock, then updates
 * the text when either of those bits is set. The constructor maps the inflated views into four
 * slots, clears the tags of the two bound views and schedules a first full bind.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textview.MaterialTextView;
import com.lanrodor.bustracking.dto.BusRoutesDto;
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel;

public class ItemBtSelectRouteBindingImpl extends ItemBtSelectRouteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts two extra views into slots 2 and 3 of the four-slot array that mapBindings fills.
        // By the casts in the private constructor, slot 0 is the layout root and slot 1 the
        // route-name text view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297112, 2);
        sViewsWithIds.put(2131298032, 3);
    }

    public ItemBtSelectRouteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemBtSelectRouteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CheckBox) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[3]
            , (MaterialTextView) bindings[1]
            );
        // Only the two views this class writes to, or holds as root, have their tags cleared after
        // mapping; the check box and image view keep theirs.
        constraintLayoutItemBTSelectRoute.setTag(null);
        this.materialTextViewItemBTSelectRoute.setTag(null);
        setRootTag(root);

        // Starts with bit 0x4 set, so the first executeBindings writes the text even before any
        // DTO is supplied; in that case the text is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is an assignment, not an OR: it replaces the all-ones start value and any
            // pending bits with the single full-refresh bit.
            mDirtyFlags = 0x4L;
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
        // Variable id 6 is the view model and 5 the DTO. Any other id returns false, and a value
        // of the wrong class throws ClassCastException at the cast.
        if (6 == variableId) {
            setBusTrackingViewModel((BusTrackingViewModel) variable);
        }
        else if (5 == variableId) {
            setBusRoutesDto((BusRoutesDto) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBusTrackingViewModel(@Nullable BusTrackingViewModel BusTrackingViewModel) {
        // Only stores the reference. No dirty bit, property notification or rebind follows, and
        // executeBindings never reads this field.
        this.mBusTrackingViewModel = BusTrackingViewModel;
    }
    @Override
    public void setBusRoutesDto(@Nullable BusRoutesDto BusRoutesDto) {
        this.mBusRoutesDto = BusRoutesDto;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String busRoutesDtoRouteName = null;
        BusRoutesDto busRoutesDto = mBusRoutesDto;

        // 0x6 covers both the DTO bit 0x2 and the full-refresh bit 0x4. For example, flags 0x2 &
        // 0x6 is nonzero, so the name is re-read. A null DTO leaves the name null, so the text
        // view is set to null.
        if ((dirtyFlags & 0x6L) != 0) {
            if (busRoutesDto != null) {
                // read busRoutesDto.routeName
                busRoutesDtoRouteName = busRoutesDto.getRouteName();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.materialTextViewItemBTSelectRoute, busRoutesDtoRouteName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

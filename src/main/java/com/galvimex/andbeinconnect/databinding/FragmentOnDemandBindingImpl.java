/*
 * Concrete binding for fragment_on_demand that shows a ViewFlipper child chosen from the
 * OnDemandViewModel's contentViewStatus ObservableInt. A long of dirty bits records which inputs
 * changed, and each read or write of it is synchronized on this binding. setViewmodel, status
 * change notifications and invalidateAll set bits and request a rebind. executeBindings consumes
 * the bits in one step, re-reads the status, re-subscribes to it and passes the value to
 * BindingAdapters.setDisplayChildView.
 */
package com.galvimex.andbeinconnect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentOnDemandBindingImpl extends FragmentOnDemandBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 and 2 of the bindings array are reserved for the views with the tabLayout and
        // viewPager ids. Slot 0 holds the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ptv.bein.ui.R.id.tabLayout, 1);
        sViewsWithIds.put(ptv.bein.ui.R.id.viewPager, 2);
    }

    public FragmentOnDemandBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The three-slot array from mapBindings is cast by the private constructor. The root
        // becomes the ViewFlipper, and slots 1 and 2 become the tab layout and the pager.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentOnDemandBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.viewpager.widget.RtlTabLayout) bindings[1]
            , (android.widget.ViewFlipper) bindings[0]
            , (androidx.viewpager.widget.RtlViewPager) bindings[2]
            );
        // Clearing the flipper's tag and tagging the root with this binding lets a later bind on
        // the same view find it. invalidateAll then queues the first binding pass.
        this.viewFlipper.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the bits to flag 2 only. executeBindings treats any bit under mask 0x7 as a
                // reason to refresh everything.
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
        // Accepts variable id 1 only and reports false otherwise. A value that is not an
        // OnDemandViewModel throws at the cast.
        boolean variableSet = true;
        // 1 is the id of the viewmodel variable
        if (1 == variableId) {
            setViewmodel((com.galvimex.andbeinconnect.arch.viewmodel.OnDemandViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.galvimex.andbeinconnect.arch.viewmodel.OnDemandViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Bindable property 1 is announced to its listeners first, and then executeBindings is
        // scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelContentViewStatus((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true, and sets flag 0, only when field id 0 reports that the whole value changed.
     * That return value is what makes ViewDataBinding schedule a rebind.
     */
    private boolean onChangeViewmodelContentViewStatus(androidx.databinding.ObservableInt ViewmodelContentViewStatus, int fieldId) {
        switch (fieldId) {
            // 0: the whole observable changed
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer viewmodelContentViewStatusGet = null;
        androidx.databinding.ObservableInt viewmodelContentViewStatus = null;
        com.galvimex.andbeinconnect.arch.viewmodel.BaseViewModel viewmodel = mViewmodel;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.contentViewStatus
                    viewmodelContentViewStatus = viewmodel.getContentViewStatus();
                }
                // Points the slot-0 observer at the freshly read status, or removes it when the
                // status is null. An old view model's status therefore stops causing rebinds.
                updateRegistration(0, viewmodelContentViewStatus);


                if (viewmodelContentViewStatus != null) {
                    // read viewmodel.contentViewStatus.get()
                    viewmodelContentViewStatusGet = viewmodelContentViewStatus.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // If the view model or its status is null, the Integer stays null and safeUnbox passes
            // 0 to setDisplayChildView.
            com.galvimex.andbeinconnect.ui.BindingAdapters.setDisplayChildView(this.viewFlipper, androidx.databinding.ViewDataBinding.safeUnbox(viewmodelContentViewStatusGet));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.contentViewStatus
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): null
    flag mapping end*/
}

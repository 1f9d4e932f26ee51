package com.galvimex.andbeinconnect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the view flipper's displayed child in step with viewmodel.contentViewStatus.
 */
public class FragmentSeriesBindingImpl extends FragmentSeriesBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Bindings slots: tabLayout is 1 and viewPager is 2. The flipper takes slot 0 and needs no
        // entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ptv.bein.ui.R.id.tabLayout, 1);
        sViewsWithIds.put(ptv.bein.ui.R.id.viewPager, 2);
    }

    public FragmentSeriesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the length of the bindings array, covering slots 0 to 2 cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSeriesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: contentViewStatus, registered as field 0 in
        // executeBindings.
        super(bindingComponent, root, 1
            , (androidx.viewpager.widget.RtlTabLayout) bindings[1]
            , (android.widget.ViewFlipper) bindings[0]
            , (androidx.viewpager.widget.RtlViewPager) bindings[2]
            );
        this.viewFlipper.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the flag mapped to "null" below. Any nonzero flag passes the 0x7 mask in
                // executeBindings, so everything is rebound.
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
        // 1 is the id of the viewmodel variable
        if (1 == variableId) {
            setViewmodel((com.galvimex.andbeinconnect.arch.viewmodel.SeriesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.galvimex.andbeinconnect.arch.viewmodel.SeriesViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Sets the viewmodel flag, so the next pass re-reads contentViewStatus from the new
            // model, even when it is null.
            mDirtyFlags |= 0x2L;
        }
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
    private boolean onChangeViewmodelContentViewStatus(androidx.databinding.ObservableInt ViewmodelContentViewStatus, int fieldId) {
        switch (fieldId) {
            // 0: the whole observable changed
            case 0: {
                synchronized(this) {
                        // Only field id 0 marks the binding dirty. Any other id returns false and
                        // schedules nothing.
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
            // Flags are read and cleared under one lock. A change that arrives mid-pass sets fresh
            // flags for the next pass instead of being wiped.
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
                // Re-registers field 0 on every pass, so the listener follows the current
                // observable. When it is null, nothing is observed.
                updateRegistration(0, viewmodelContentViewStatus);


                if (viewmodelContentViewStatus != null) {
                    // read viewmodel.contentViewStatus.get()
                    viewmodelContentViewStatusGet = viewmodelContentViewStatus.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With no viewmodel or no status, safeUnbox yields 0, so child 0 is requested.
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

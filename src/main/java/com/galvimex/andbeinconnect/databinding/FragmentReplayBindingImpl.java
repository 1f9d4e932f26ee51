package com.galvimex.andbeinconnect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentReplayBindingImpl extends FragmentReplayBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.galvimex.andbeinconnect.R.id.recycler_view, 2);
    }

    public FragmentReplayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentReplayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            , (android.widget.ViewFlipper) bindings[0]
            );
        this.refreshLayout.setTag(null);
        this.viewFlipper.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (1 == variableId) {
            setViewmodel((com.galvimex.andbeinconnect.arch.viewmodel.ReplayViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.galvimex.andbeinconnect.arch.viewmodel.ReplayViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelContentViewStatus((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewmodelIsRefreshing((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelContentViewStatus(androidx.databinding.ObservableInt ViewmodelContentViewStatus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewmodelIsRefreshing(androidx.databinding.ObservableBoolean ViewmodelIsRefreshing, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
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
        java.lang.Boolean viewmodelIsRefreshingGet = null;
        androidx.databinding.ObservableBoolean viewmodelIsRefreshing = null;
        com.galvimex.andbeinconnect.arch.viewmodel.ReplayViewModel viewmodel = mViewmodel;

        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.contentViewStatus
                        viewmodelContentViewStatus = viewmodel.getContentViewStatus();
                    }
                    updateRegistration(0, viewmodelContentViewStatus);


                    if (viewmodelContentViewStatus != null) {
                        // read viewmodel.contentViewStatus.get()
                        viewmodelContentViewStatusGet = viewmodelContentViewStatus.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isRefreshing
                        viewmodelIsRefreshing = viewmodel.isRefreshing();
                    }
                    updateRegistration(1, viewmodelIsRefreshing);


                    if (viewmodelIsRefreshing != null) {
                        // read viewmodel.isRefreshing.get()
                        viewmodelIsRefreshingGet = viewmodelIsRefreshing.get();
                    }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            com.galvimex.andbeinconnect.ui.BindingAdapters.setisRefreshing(this.refreshLayout, androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsRefreshingGet));
        }
        if ((dirtyFlags & 0xdL) != 0) {
            com.galvimex.andbeinconnect.ui.BindingAdapters.setDisplayChildView(this.viewFlipper, androidx.databinding.ViewDataBinding.safeUnbox(viewmodelContentViewStatusGet));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.contentViewStatus
        flag 1 (0x2L): viewmodel.isRefreshing
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): null
    flag mapping end*/
}

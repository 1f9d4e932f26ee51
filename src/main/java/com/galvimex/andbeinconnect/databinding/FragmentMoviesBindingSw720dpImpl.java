/*
 * Binding class that drives a ViewFlipper from the view model's contentViewStatus ObservableInt.
 * Three dirty bits record what needs refreshing: bit 0 for a status change, bit 1 for a new view
 * model, and bit 2 for a full invalidation. All three are guarded by synchronizing on this
 * binding. Each setter or change callback sets a bit and requests a rebind. executeBindings swaps
 * the bits out, re-reads the status and re-subscribes to it, then hands the result to
 * BindingAdapters.setDisplayChildView.
 */
package com.galvimex.andbeinconnect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentMoviesBindingSw720dpImpl extends FragmentMoviesBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only tabLayout and viewPager are looked up by id, into slots 1 and 2. The root view
        // always takes slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ptv.bein.ui.R.id.tabLayout, 1);
        sViewsWithIds.put(ptv.bein.ui.R.id.viewPager, 2);
    }

    public FragmentMoviesBindingSw720dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array with three entries, one per view the private constructor
        // receives. Index 0 is the root cast to ViewFlipper, and indices 1 and 2 are the tab
        // layout and the pager.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentMoviesBindingSw720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.viewpager.widget.RtlTabLayout) bindings[1]
            , (android.widget.ViewFlipper) bindings[0]
            , (androidx.viewpager.widget.RtlViewPager) bindings[2]
            );
        // The root's tag is overwritten with this binding so that a bind call on the same view can
        // reuse it. invalidateAll then queues the initial pass.
        this.viewFlipper.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 discards any earlier bits, but since executeBindings reacts to any
                // bit in 0x7, a full refresh still follows.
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
        // Only variable id 1 is accepted, and the method returns true only in that case. Passing a
        // value that is not a MoviesViewModel under id 1 throws at the cast.
        boolean variableSet = true;
        // 1 is the id of the viewmodel variable
        if (1 == variableId) {
            setViewmodel((com.galvimex.andbeinconnect.arch.viewmodel.MoviesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.galvimex.andbeinconnect.arch.viewmodel.MoviesViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Property id 1 is announced to observers of the bindable field before the rebind is
        // queued.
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
     * Field id 0 means the whole ObservableInt changed. Only that case sets flag 0 and returns
     * true, which asks ViewDataBinding for a rebind, while every other field id leaves the bits
     * untouched.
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
                // Re-targets the slot-0 listener at the status object just read, or unregisters it
                // when that object is null. This keeps a discarded view model from reporting
                // changes.
                updateRegistration(0, viewmodelContentViewStatus);


                if (viewmodelContentViewStatus != null) {
                    // read viewmodel.contentViewStatus.get()
                    viewmodelContentViewStatusGet = viewmodelContentViewStatus.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // A missing view model or status leaves the Integer null, and safeUnbox maps that to 0
            // before it reaches setDisplayChildView.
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

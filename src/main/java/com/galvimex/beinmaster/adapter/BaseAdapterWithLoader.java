package com.galvimex.beinmaster.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter that asks for the next page when its last row is bound. A new page is asked for
 * only after a whole page came in since the last request; the subclass clears mIsLoading when its
 * data has arrived.
 */
public abstract class BaseAdapterWithLoader extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected boolean mIsLoading = false;

    private OnPaginationListener mPaginationListener;

    private int mRequestedAt = 0;

    public interface OnPaginationListener {
        void onPagination();
    }

    public abstract int getItemsPerPageCount();

    public abstract boolean isEmpty();

    public void setPaginationListener(OnPaginationListener paginationListener) {
        mPaginationListener = paginationListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int count = getItemCount();
        if (count < mRequestedAt) {
            mRequestedAt = 0;
        }
        if (mPaginationListener != null && !mIsLoading && position == count - 1
                && count > mRequestedAt && count % getItemsPerPageCount() == 0) {
            mIsLoading = true;
            mRequestedAt = count;
            mPaginationListener.onPagination();
        }
    }
}

package com.galvimex.beinmaster.api.utils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one list of items: each row is inflated from getLayoutId() when none is
 * recycled, then handed to doGetView to bind.
 */
public abstract class BaseCustomListAdapter<T> extends BaseAdapter {

    private List<T> mData;

    public BaseCustomListAdapter(List<T> data) {
        mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        return doGetView(position, convertView, parent, getItem(position));
    }

    public abstract int getLayoutId();

    /**
     * convertView is never null: a recycled row or one just inflated from getLayoutId().
     */
    public abstract View doGetView(int position, View convertView, ViewGroup parent, T item);
}

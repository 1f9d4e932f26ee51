package com.galvimex.beinmaster.api.utils.adapter;

import java.util.ArrayList;

/**
 * A BaseCustomListAdapter over an ArrayList, which list screens save and restore as it is.
 */
public abstract class ArrayListAdapter<T> extends BaseCustomListAdapter<T> {

    public ArrayListAdapter(ArrayList<T> data) {
        super(data);
    }

    @Override
    public ArrayList<T> getData() {
        return (ArrayList<T>) super.getData();
    }

    public void setData(ArrayList<T> data) {
        super.setData(data);
    }
}

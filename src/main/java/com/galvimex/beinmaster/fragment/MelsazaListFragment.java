/*
 * Base for list screens: the subclass supplies the layout, sets up its own views, builds the
 * adapter and issues the request, then calls setAdapter when data arrives. On view creation the
 * list is filled from the first source available: an adapter the fragment still holds, a list
 * saved in the instance state, or a new request through refresh. Data held by an ArrayListAdapter
 * is written to the saved state, so a recreated fragment can show it without a new request.
 */
package com.galvimex.beinmaster.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.LayoutRes;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.utils.adapter.ArrayListAdapter;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.ArrayList;

public abstract class MelsazaListFragment extends BaseFragment
{
    protected static final String SAVED_INSTANCE_STATE_LIST = "SAVED_INSTANCE_STATE_LIST";
    protected ListView mListView;

    protected ListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Other adapter types save nothing, so after recreation those screens request their data
        // again.
        if (mAdapter instanceof ArrayListAdapter)
        {
            outState.putParcelableArrayList(SAVED_INSTANCE_STATE_LIST, ((ArrayListAdapter) mAdapter).getData());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the list lookup so subclasses can set up their own views first.
        setViewVariables(view);

        mListView = view.findViewById(R.id.list);
        if (mListView != null)
        {
            // An adapter here means data arrived earlier, for example while the view was gone, so
            // it is reattached with its header and the count picks the results or no-results view.
            if (mAdapter != null)
            {
                addHeader();
                mListView.setAdapter(mAdapter);
                if (mAdapter.getCount() != 0)
                {
                    AppHelper.switchViewSwitcher(getView());
                }
                else
                {
                    AppHelper.setNoResults(getView());
                }
            }
            else if (savedInstanceState != null)
            {
                ArrayList list = savedInstanceState.getParcelableArrayList(SAVED_INSTANCE_STATE_LIST);

                if (list != null)
                {
                    setAdapter(list);
                }
                else
                {
                    refresh(false);
                }
            }
            else
            {
                refresh(false);
            }
        }
    }

    /**
     * Passing true first switches the view switcher to child 0 before the request; false leaves
     * the current view showing.
     */
    public void refresh(boolean withProgress)
    {
        if (withProgress)
        {
            AppHelper.switchViewSwitcher(getView(), 0);
        }
        makeRequest();
    }

    public abstract ListAdapter createAdapter(ArrayList list);

    public abstract void makeRequest();

    @LayoutRes
    protected abstract int getLayoutId();

    public abstract void setViewVariables(View mView);

    /**
     * Empty hook for list headers; it runs just before each setAdapter call on the ListView.
     */
    public void addHeader()
    {
    }

    protected void setAdapter(ArrayList list)
    {
        // Create the adapter on first data, otherwise update the existing one.
        if (list != null)
        {
            if (mAdapter == null)
            {
                // The adapter is kept even when the view is gone, and the early return skips
                // attaching it; the next onViewCreated finds it and attaches it.
                mAdapter = createAdapter(list);

                if (getView() == null || isDetached() || isRemoving() || getActivity() == null)
                {
                    return;
                }
                addHeader();
                mListView.setAdapter(mAdapter);
            }
            else
            {
                setDataInAdapter(mAdapter, list);
            }
            // Any items switch the view switcher through AppHelper; an empty list shows the
            // no-results view instead.
            if (list.size() != 0)
            {
                AppHelper.switchViewSwitcher(getView());
            }
            else
            {
                AppHelper.setNoResults(getView());
            }
        }
        else
        {
            // A null list is treated like an empty result.
            AppHelper.setNoResults(getView());
        }
    }

    public void setDataInAdapter(ListAdapter adapter, ArrayList list)
    {
        // modify data without rebuilding the adapter
        if (adapter instanceof ArrayListAdapter)
        {
            ((ArrayListAdapter) adapter).setData(list);
        }
    }
}

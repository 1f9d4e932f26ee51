/*
 * Base for the app's fragments: inflates the layout the subclass names, keeps the application
 * context from attach time, owns a Handler whose pending work is dropped in onDestroy, and reports
 * screen views to AnalyticsHelper. Every easyTracker overload ends in the two-argument form, which
 * builds the tracking path from an optional type and the subclass's section tag. Fragments that
 * declare themselves single-screen are tracked automatically once their view exists.
 */
package com.galvimex.beinmaster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;

public abstract class BaseFragment extends Fragment
{
    @Nullable
    protected Handler mHandler;

    private Context mAppContext;

    public void easyTracker(String easyTrackerType)
    {
        easyTracker(easyTrackerType, getMenuItem());
    }

    /**
     * Null until onAttach has run.
     */
    public Context getApplicationContext()
    {
        return mAppContext;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mAppContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The Handler is bound to the looper of the thread running onCreate.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mHandler != null)
        {
            // A null token removes every pending callback and message, so posted work cannot run
            // after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (isSingleScreen())
        {
            easyTracker(getMenuItem());
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    public void easyTracker()
    {
        easyTracker(null, getMenuItem());
    }

    protected void easyTracker(NavMenuComp navMenuComp)
    {
        easyTracker(null, navMenuComp);
    }

    protected void easyTracker(String easyTrackerType, NavMenuComp navMenuComp)
    {
        // Example: type "video" with section tag "news" gives "video/news"; a null or empty type
        // sends the section tag alone.
        AnalyticsHelper.initTrackerFromLeague(getContext(),
                !TextUtils.isEmpty(easyTrackerType) ? easyTrackerType + "/" + getEasyTrackerSectionTag() : getEasyTrackerSectionTag(),
                navMenuComp);
    }

    protected String getEasyTrackerSectionTag()
    {
        return "";
    }

    /**
     * Subclasses override this and getMenuItem; with the defaults no automatic tracking happens
     * and the menu item passed on is null.
     */
    protected boolean isSingleScreen()
    {
        return false;
    }

    protected NavMenuComp getMenuItem()
    {
        return null;
    }
}

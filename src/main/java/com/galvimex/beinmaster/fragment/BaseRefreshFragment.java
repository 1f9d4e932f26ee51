package com.galvimex.beinmaster.fragment;

/**
 * An ads screen whose content can be loaded again on request (pull-to-refresh).
 */
public abstract class BaseRefreshFragment extends BaseAdsFragment {

    protected abstract void refresh();
}

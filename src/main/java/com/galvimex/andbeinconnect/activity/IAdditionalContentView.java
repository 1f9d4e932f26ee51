package com.galvimex.andbeinconnect.activity;

import androidx.fragment.app.FragmentManager;

/**
 * Content shown over the live screen (channel list, match pickers): a dialog on phones, a side
 * panel in the given container on tablets.
 */
public interface IAdditionalContentView {

    void show(FragmentManager manager, int containerId);

    void hide(FragmentManager manager);
}

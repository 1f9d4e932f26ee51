/*
 * Callback for clicks on sliding menu items, both dynamic child items and plain items.
 */
package com.galvimex.andbeinconnect.fragment.live.base;

public interface SlidingExpandableMenuCallback {
    boolean SlidingDynamicMenuItemClick(int groupPosition, int childPosition);

    boolean SlidingMenuItemClick(int position);
}

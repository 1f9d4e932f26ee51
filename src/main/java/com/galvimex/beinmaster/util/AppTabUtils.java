package com.galvimex.beinmaster.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.viewpager.widget.RtlTabLayout;
import androidx.viewpager.widget.ViewPager;

public class AppTabUtils {

    /**
     * Binds the tabs to the pager and gives every tab a custom view inflated from the layout, showing the pager's page title in
     * the layout's text view (the root, or android:id/text1 inside it).
     */
    public static void updateTabs(ViewPager viewPager, RtlTabLayout tabLayout, @LayoutRes int layout) {
        if (viewPager == null || tabLayout == null || viewPager.getAdapter() == null) {
            return;
        }
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            RtlTabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = LayoutInflater.from(tabLayout.getContext()).inflate(layout, null);
            TextView title = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
            if (title != null && i < viewPager.getAdapter().getCount()) {
                title.setText(viewPager.getAdapter().getPageTitle(i));
            }
            tab.setCustomView(view);
        }
    }
}

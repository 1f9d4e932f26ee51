package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager, paired with {@link RtlTabLayout}; pages keep the adapter's order.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.galvimex.andbeinconnect;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Finds the shown views of one id in a screen made of nested pagers and lists. */
public final class OnDemandViews {

    private OnDemandViews() {
    }

    public static <T extends View> List<T> shown(View root, int id, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, id, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, int id, Class<T> type, List<T> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id && type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, type, found);
            }
        }
    }

    /** The row at position of a list, laid out so that its holder exists. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

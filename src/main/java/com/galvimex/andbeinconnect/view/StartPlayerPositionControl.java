/*
 * A frame layout that, once inflated from XML, fills itself with a card holding a set-position
 * button and a close button. It forwards their clicks to one registered listener as onStart and
 * onCanceled. The card's background color comes from a color resource read from layout attributes
 * in the constructor, with a fixed default otherwise. Because children are only built in
 * onFinishInflate, an instance created in code never receives that call and stays empty.
 */
package com.galvimex.andbeinconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.galvimex.andbeinconnect.R;

public class StartPlayerPositionControl extends FrameLayout {

    /**
     * This holds a color resource id, not a color value, and is resolved to a color only in
     * initView.
     */
    private int mBackgroundColorRes = R.color.on_demand_movies_tab_bg;

    /**
     * The click lambdas read this at click time, so it may be set before or after inflation. While
     * it is null, clicks do nothing.
     */
    private StartClickListener mStartClickListener;

    public StartPlayerPositionControl(final Context context) {
        super(context);
        parseAttr(null);
    }

    public StartPlayerPositionControl(final Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttr(attrs);
    }

    public StartPlayerPositionControl(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttr(attrs);
    }

    private void initView() {
        // With attachToRoot true the children are added directly to this frame, and the returned
        // root is this view itself.
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.view_start_player_position_control, this, true);

        root.findViewById(R.id.setPositionButton).setOnClickListener((v) -> {
            if (mStartClickListener != null) {
                mStartClickListener.onStart();
            }
        });

        root.findViewById(R.id.closeButton).setOnClickListener((v) -> {
            if (mStartClickListener != null) {
                mStartClickListener.onCanceled();
            }
        });

        ((CardView) root.findViewById(R.id.container)).setCardBackgroundColor(ContextCompat.getColor(getContext(), mBackgroundColorRes));
    }

    private void parseAttr(final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StartPlayerPositionControl);
            // Reads index 0 of the styleable as a resource id, keeping the default when the
            // attribute is absent.
            mBackgroundColorRes = ta.getResourceId(0, R.color.on_demand_movies_tab_bg);
            ta.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // By this point the constructor has already run parseAttr, so initView can apply the
        // chosen color.
        initView();
    }

    public void setStartClickListener(final StartClickListener listener) {
        mStartClickListener = listener;
    }

    public interface StartClickListener {
        void onStart();

        void onCanceled();
    }
}

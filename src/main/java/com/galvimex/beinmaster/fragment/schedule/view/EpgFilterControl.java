/*
 * A compound control with a live toggle and a category chooser, which report to a FilterListener.
 * The listener stores both choices and re-runs makeFiltration after each change. On tablets, or
 * when the isChannelPiker attribute is set, the category spinner's own dropdown is used. Otherwise
 * a separate list view is inflated and added to the activity's parent_container. It slides up and
 * down on demand, and attach/detach hooks add and remove it. The listener also maps display labels
 * to query values and sends analytics for each change.
 */
package com.galvimex.beinmaster.fragment.schedule.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A FrameLayout which contains the layout of the EPG filter
 */
public class EpgFilterControl extends FrameLayout {

    private FilterListener mFilterListener;

    private boolean isLive = false;
    private boolean isListVisible = false;
    /**
     * Comes from the XML attribute and picks both the inflated layout and which category-picking
     * mode is used.
     */
    private boolean isChannelPiker = false;

    private View mLiveFilter;
    private View mViewList;
    /**
     * Non-null only after the list view was added to the activity's parent_container. The
     * attach/detach hooks use it to re-add or remove that list.
     */
    private ViewGroup mListContainer;
    private TextView mLiveLabel;
    private AppCompatSpinner mCategoriesFilter;

    private List<String> mFilterList;
    private Drawable liveBackground;
    private Drawable liveActiveBackground;

    /**
     * These colors stay 0 and the backgrounds null when no attributes are given. Zero or null
     * later selects a built-in default.
     */
    private int textColor;
    private int liveTextColor;
    private int spinnerColorFilter;

    public EpgFilterControl(Context context) {
        super(context);
        initView(context, null);
    }

    public EpgFilterControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public EpgFilterControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.EpgFilterControl);
            isChannelPiker = arr.getBoolean(R.styleable.EpgFilterControl_isChannelPiker, false);
            textColor =
                    arr.getColor(R.styleable.EpgFilterControl_textColor, ContextCompat.getColor(context, R.color.Schedule_live));
            liveTextColor =
                    arr.getColor(R.styleable.EpgFilterControl_liveTextColor, ContextCompat.getColor(context, R.color.app_white_text_color));
            spinnerColorFilter = arr.getColor(R.styleable.EpgFilterControl_spinnerColorFilter,
                    ContextCompat.getColor(context, R.color.Schedule_live));
            liveBackground = arr.getDrawable(R.styleable.EpgFilterControl_liveLabelBackground);
            liveActiveBackground = arr.getDrawable(R.styleable.EpgFilterControl_liveLabelActiveBackground);
            arr.recycle();
        }
        // The spinner adapter and the slide-up list are built from the same string array, so a
        // position from either maps to the same entry here.
        mFilterList = Arrays.asList(getResources().getStringArray(R.array.epg_categories_list));

        View view;

        if (isChannelPiker) {
            view = FrameLayout.inflate(context, R.layout.view_epg_filter_channel_piker, null);
        } else {
            view = FrameLayout.inflate(context, R.layout.view_epg_filter, null);
        }
        mLiveFilter = view.findViewById(R.id.live_filter);
        mLiveFilter.setOnClickListener(mLiveOnClickListener);
        mLiveLabel = (TextView) view.findViewById(R.id.live_label);
        final Drawable drawableSpinner;
        mCategoriesFilter = (AppCompatSpinner) view.findViewById(R.id.categories_filter);
        drawableSpinner = mCategoriesFilter.getBackground().getConstantState().newDrawable();
        // A spinnerColorFilter of 0 means "not set" and falls back to the Schedule_live color.
        drawableSpinner.setColorFilter(spinnerColorFilter == 0 ?
                ContextCompat.getColor(getContext(), R.color.Schedule_live) : spinnerColorFilter, PorterDuff.Mode.SRC_ATOP);
        mCategoriesFilter.setBackground(drawableSpinner);
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(context, R.array.epg_categories_list, R.layout.epg_filter_spinner_item);
        mCategoriesFilter.setAdapter(adapter);
        addView(view);

        // Tablet or picker mode: the spinner's own dropdown is used and its selection callback
        // drives filtering.
        if (AppHelper.isTablet() || isChannelPiker) {
            // The spinner's sibling at index 1 forwards taps to open the spinner. If the parent is
            // not a FrameLayout, no forwarder is installed.
            if (mCategoriesFilter.getParent() instanceof FrameLayout) {
                (((FrameLayout) mCategoriesFilter.getParent()).getChildAt(1)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCategoriesFilter.performClick();
                    }
                });
            }
            // Spinners report their initial selection once laid out, so changeFilter also runs
            // once without a user tap. FilterListener's isFirstLoad handles that first call.
            mCategoriesFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mFilterListener != null) {
                        mFilterListener.changeFilter(mFilterList.get(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {

            // This sibling opens the slide-up list instead. If the parent has fewer than two
            // children, nothing opens it.
            View viewForClick = ((ViewGroup) mCategoriesFilter.getParent()).getChildAt(1);
            if (viewForClick != null) {
                viewForClick.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateList();
                    }
                });
            }

            // Inflated without a parent; iniAnimateFilter attaches it to the activity container,
            // so this must run before that call.
            mViewList = FrameLayout.inflate(context, R.layout.epg_filter_list_view, null);
            mViewList.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateList();
                }
            });

            iniAnimateFilter(context);
        }

    }

    /**
     * Showing makes the list visible before sliding it up. Hiding leaves it visible until
     * slideToDown ends and sets it GONE.
     */
    private void animateList() {
        isListVisible = !isListVisible;
        if (isListVisible) {
            mViewList.setVisibility(View.VISIBLE);
            slideToUp();
        } else {
            slideToDown();
        }
    }

    private void iniAnimateFilter(Context context) {
        Window modalActivity;
        // Only a context whose simple class name matches ContextThemeWrapper is unwrapped one
        // level. Any other context is cast straight to Activity, and the cast throws if it is not
        // one.
        if (context.getClass().getSimpleName().equals(ContextThemeWrapper.class.getSimpleName())) {
            ContextWrapper wrapper = (ContextWrapper) context;
            modalActivity = ((Activity) wrapper.getBaseContext()).getWindow();
        } else {
            modalActivity = ((Activity) context).getWindow();
        }
        // Without a parent_container view, mListContainer stays null and the attach/detach hooks
        // do nothing.
        if (modalActivity.findViewById(R.id.parent_container) instanceof ViewGroup) {
            ViewGroup mainContainer = (ViewGroup) modalActivity.findViewById(R.id.parent_container);
            if (mainContainer != null) {
                // INVISIBLE rather than GONE keeps the list in layout, so list_container has a
                // height for the first slideToUp.
                mViewList.setVisibility(INVISIBLE);
                mainContainer.addView(mViewList);
                mListContainer = mainContainer;
                RecyclerView recyclerView = (RecyclerView) mViewList.findViewById(R.id.list);
                EpgFilterRecyclerAdapter adapter = new EpgFilterRecyclerAdapter(mFilterList);
                adapter.setItemClickListener(new EpgFilterRecyclerAdapter.ItemClickListener() {
                    @Override
                    public void onClick(int pos, String filter) {
                        // In this mode the spinner has no selection listener, so setSelection only
                        // updates the shown label. The listener is called directly below.
                        mCategoriesFilter.setSelection(pos);
                        slideToDown();
                        // Reset so the next opener tap shows the list rather than hiding it again.
                        isListVisible = false;
                        if (mFilterListener != null) {
                            mFilterListener.changeFilter(filter);
                        }
                    }
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(adapter);
            }
        }
    }


    public void setFilterListener(FilterListener filterListener) {
        mFilterListener = filterListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the list after a detach removed it. The parent check avoids addView on a child
        // that already has a parent, which Android rejects.
        if (mListContainer != null && mViewList.getParent() == null) {
            mListContainer.addView(mViewList);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mListContainer != null) {
            // Posted: the container may be removing this control's own parent at this moment.
            mListContainer.post(() -> {
                // Checked inside the posted task so a detach followed quickly by a reattach keeps
                // the list in place.
                if (!isAttachedToWindow()) {
                    mListContainer.removeView(mViewList);
                }
            });
        }
        super.onDetachedFromWindow();
    }

    /**
     * Each tap flips isLive, restyles the label, and then tells the listener. A zero color or null
     * background falls back to the matching default resource.
     */
    OnClickListener mLiveOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            isLive = !isLive;
            if (isLive) {
                mLiveLabel.setTextColor((liveTextColor != 0) ?
                        liveTextColor : ContextCompat.getColor(getContext(), R.color.app_white_text_color));
                mLiveLabel.setBackground(liveActiveBackground != null ?
                        liveActiveBackground : ContextCompat.getDrawable(getContext(), R.drawable.epg_filter_live_bg_shape));
            } else {
                mLiveLabel.setTextColor(textColor != 0 ? textColor : ContextCompat.getColor(getContext(), R.color.Schedule_live));
                mLiveLabel.setBackground(liveBackground != null ?
                        liveBackground : ContextCompat.getDrawable(getContext(), R.drawable.epg_filter_live_bg_shape_white));
            }
            if (mFilterListener != null) {
                mFilterListener.isLive(isLive);
            }

        }
    };

    public void slideToDown() {
        final View masterListContainer = mViewList.findViewById(R.id.list_container);
        // Moves the list down by its own height. Fill-after holds the end position until the
        // listener hides the view.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, masterListContainer.getHeight());
        animate.setDuration(300);
        animate.setFillAfter(true);
        animate.setFillEnabled(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Setting GONE and then clearing the animation drops the held translation, so the
                // next show starts from the normal position.
                mViewList.setVisibility(View.GONE);
                masterListContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        masterListContainer.startAnimation(animate);
    }

    public void slideToUp() {
        final View masterListContainer = mViewList.findViewById(R.id.list_container);
        // Starts one container height below its place and ends at offset 0. Clearing on end leaves
        // the view at its laid-out spot.
        TranslateAnimation animate = new TranslateAnimation(0, 0, masterListContainer.getHeight(), 0);
        animate.setDuration(300);
        animate.setFillAfter(true);
        animate.setFillEnabled(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                masterListContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        masterListContainer.startAnimation(animate);
    }

    /**
     * Keeps the last live flag and category. Every change from the control calls makeFiltration
     * with the "all" label, the category and the live flag. categoryFilter stays null until the
     * first changeFilter.
     */
    public static abstract class FilterListener {
        private boolean liveFilter = false;
        private String categoryFilter = null;
        /**
         * On tablets this starts false: the first changeFilter skips analytics and sets it true,
         * and every later call is tracked. On phones every call is tracked.
         */
        private boolean isFirstLoad = !AppHelper.isTablet();
        private String defaultValue;
        private HashMap<String, String> replacement = new HashMap<>();
        private boolean isPiker;
        private Context mContext;


        public FilterListener(Context context, boolean isChannelPiker) {
            // Only the emissions label is replaced by "Emission". Every other label passes through
            // unchanged.
            replacement.put(context.getString(R.string.epg_filter_emissions), "Emission");
            // The "all" label is passed as defaultFilter, so implementations can compare the
            // category against it.
            this.defaultValue = context.getString(R.string.epg_filter_all);
            isPiker = isChannelPiker;
            mContext = context;
        }

        protected abstract void makeFiltration(final String defaultFilter, final String categoryFilter, final boolean isLive);


        final void changeFilter(String filter) {
            if (replacement.get(filter) != null) {
                filter = replacement.get(filter);
            }
            if (isFirstLoad) {
                if (isPiker) {
                    AnalyticsHelper.initTracker(mContext, mContext.getString(R.string.ga_section_channel_piker_filter_category, filter));
                } else  AnalyticsHelper.initTracker(mContext, mContext.getString(R.string.ga_section_tv_epg_filter_category, filter));
            } else isFirstLoad = true;
            this.categoryFilter = filter;
            makeFiltration();

        }

        final void isLive(boolean isLive) {
            this.liveFilter = isLive;
            if (isPiker) {
                AnalyticsHelper.initTracker(mContext, mContext.getString(R.string.ga_section_channel_piker_filter_live, (isLive) ? "ON" : "OFF"));
            } else  AnalyticsHelper.initTracker(mContext, mContext.getString(R.string.ga_section_tv_epg_filter_live, (isLive) ? "ON" : "OFF"));
            makeFiltration();
        }

        public final void makeFiltration() {
            makeFiltration(defaultValue, categoryFilter, liveFilter);
        }

    }
}

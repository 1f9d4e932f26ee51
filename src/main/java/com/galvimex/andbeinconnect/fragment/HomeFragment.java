/*
 * Home screen with an auto-advancing promotions carousel. onViewCreated shows a preloaded splash
 * interstitial, wires the pager and its dot indicator, and calls makeRequest, which fetches
 * promotions while a ViewFlipper switches between progress and content. updatePromotions filters
 * for current, displayable promotions and either fills the pager adapter or, when none remain,
 * shows DefaultPromotionFragment in a child container. Later refreshes swap in new data and remove
 * that fallback. autoPageSwitcher advances one page every 5 s and wraps around; after 20 wraps it
 * re-filters the stored list. Dragging stops the timer, and settling or selecting a page restarts
 * it.
 */
package com.galvimex.andbeinconnect.fragment;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.RtlTabLayout;
import androidx.viewpager.widget.RtlViewPager;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.adapter.MelsazaFragmentStatePagerAdapter;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.home.ACF;
import com.galvimex.beinmaster.bo.home.Promotion;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.MiniControllerHelper;
import com.galvimex.beinmaster.util.DfpHelper;
import com.galvimex.beinmaster.util.InterstitialManager;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Calendar;

public class HomeFragment extends BaseAdsFragmentConnect {

    /**
     * The stored list is re-filtered after this many wraps to the first page. For example, with 3
     * pages a wrap happens every 3 ticks (15 s), so the re-filter runs every 300 s. It makes no
     * network request.
     */
    private static int ROUND_MAX_COUNT = 20;
    /**
     * This is the delay in ms between automatic page changes.
     */
    private static final long DELAY = 5 * 1000;

    /**
     * The tag names the fallback child fragment and is also used as the log tag.
     */
    private static final String FRAGMENT_TAG = "promotions_fragment";

    private ViewFlipper mViewFlipper;

    private Disposable mPostsSubscription;

    private RtlViewPager mViewPager;

    /**
     * Counts wraps back to page 0; it resets at ROUND_MAX_COUNT.
     */
    private int round = 0;

    private PromotionPagerAdapter mAdapter;

    private Runnable mRunnable;

    /**
     * Holds the last fetched list before filtering. It stays null until a fetch succeeds.
     */
    private ArrayList<Promotion> promotions;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Selecting a page restarts the timer only when a drag had stopped it.
            if (isPagerStoping) {
                autoPageSwitcher();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            switch (i) {
                case ViewPager.SCROLL_STATE_SETTLING:
                    if (isPagerStoping) {
                        autoPageSwitcher();
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // A user drag cancels the pending auto-advance so it cannot compete with the
                    // gesture.
                    if (!isPagerStoping) {
                        stopTimer();
                    }
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                default:
                    break;
            }
        }
    };

    /**
     * stopTimer sets this to true, and autoPageSwitcher sets it back to false once it schedules a
     * tick.
     */
    private boolean isPagerStoping = false;

    private void makeRequest() {
        showProgress();
        // The earlier subscription goes to releaseDisposable before a new one replaces it, so at
        // most one request is tracked.
        AppHelper.releaseDisposable(mPostsSubscription);
        Single<ArrayList<Promotion>> posts = BeinApi.getConnectApiManager()
                .getPromotions()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        DisposableSingleObserver<ArrayList<Promotion>> postsSubscriber =
                new DisposableSingleObserver<ArrayList<Promotion>>() {

                    @Override
                    public void onSuccess(ArrayList<Promotion> promotions) {
                        HomeFragment.this.promotions = promotions;
                        // The list is stored even when the fragment is detached, but the pager is
                        // updated only while attached.
                        if (getActivity() != null && isAdded()) {
                            updatePromotions();
                        }
                        // Both success and error flip to the content child. After an error the
                        // pager simply has no adapter.
                        showData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(FRAGMENT_TAG, "Promotion error", e);
                        showData();
                    }
                };
        posts.subscribeWith(postsSubscriber);
        // The subscriber is kept so that onStop can dispose it and onStart can tell whether it was
        // disposed.
        mPostsSubscription = postsSubscriber;
    }

    public static HomeFragment newInstance() {

        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void showData() {
        // Child 1 of the flipper is the content and child 0 is the progress view.
        mViewFlipper.setDisplayedChild(1);
    }

    private void showProgress() {
        mViewFlipper.setDisplayedChild(0);
    }

    @Override
    protected String getEasyTrackerSectionTag() {
        return getString(R.string.ga_section_home);
    }

    @Override
    protected boolean isSingleScreen() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MiniControllerHelper.resetMiniController(this);
        // The page listener is attached only between onResume and onPause.
        mViewPager.removeOnPageChangeListener(onPageChangeListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        MiniControllerHelper.initMinicontroller(this);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On a restart the carousel resumes when an adapter already exists. autoPageSwitcher does
        // nothing if a tick is already pending.
        if (mAdapter != null) {
            autoPageSwitcher();
        }
        // A new fetch is made only when no list has arrived and the earlier request was disposed,
        // for example by onStop before it completed.
        if (promotions == null && mPostsSubscription != null && mPostsSubscription.isDisposed()) {
            makeRequest();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping clears the timer and cancels the pending promotions request.
        stopTimer();
        mPostsSubscription.dispose();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InterstitialManager.getInstance().showPreloadAdByTag(DfpHelper.getConnectBanner("dfp_connect_home_splash"));
        mViewFlipper = (ViewFlipper) view.findViewById(ptv.bein.ui.R.id.view_flipper);
        mViewPager = (RtlViewPager) view.findViewById(ptv.bein.ui.R.id.viewPager);
        // true in setPageTransformer draws pages in reverse order for the parallax transformer.
        mViewPager.setPageTransformer(true, new PromotionHomeFragment.ParallaxPageTransformer());
        RtlTabLayout indicator = (RtlTabLayout) view.findViewById(R.id.tabDots);
        indicator.setupWithViewPager(mViewPager, true);
        makeRequest();
    }

    @Override
    protected void changeLogin(boolean isLogin) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    private void stopTimer() {
        // Nulling mRunnable lets the next autoPageSwitcher call schedule a fresh tick.
        mHandler.removeCallbacks(mRunnable);
        mRunnable = null;
        isPagerStoping = true;
    }

    private void updatePromotions() {
        if (promotions != null) {
            // Keeps promotions that are currently running and have some text to show
            ArrayList<Promotion> tempData = new ArrayList<>(Stream.of(promotions)
                    .filter(p -> {
                        if (p.acf != null) {
                            Calendar calendar = Calendar.getInstance();
                            // Both date bounds are inclusive. For example, startDate 1000, endDate
                            // 2000 and now 1500 pass, and the promotion is kept if topTitle or
                            // text is non-empty. Promotions without acf need a non-empty title.
                            if ((p.acf.startDate <= calendar.getTimeInMillis())
                                    && (p.acf.endDate >= calendar.getTimeInMillis())) {
                                return !(TextUtils.isEmpty(p.acf.topTitle) && TextUtils.isEmpty(p.acf.text));
                            }
                            return false;
                        } else {
                            return !TextUtils.isEmpty(p.title);
                        }
                    })
                    .collect(Collectors.toList()));
            // The first successful result decides between the pager and the fallback fragment.
            if (mAdapter == null) {
                mAdapter = new PromotionPagerAdapter(getChildFragmentManager(), tempData);
                if (mAdapter.mPromotionArrayList.size() != 0) {
                    mViewPager.setAdapter(mAdapter);
                } else {
                    // commitNow applies the fallback immediately instead of queueing the
                    // transaction.
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, DefaultPromotionFragment.newInstance(mIsLogin), FRAGMENT_TAG)
                            .commitNow();
                }
            } else {
                if (getActivity() != null) {
                    mAdapter.setData(tempData);
                    // The pager lacks an adapter only after the fallback path was taken. Once data
                    // appears, the fallback is removed and the pager attached. If the list later
                    // empties, the pager just shows zero pages.
                    if (mViewPager.getAdapter() == null && tempData.size() != 0) {
                        Fragment fallback = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                        if (fallback != null) {
                            getChildFragmentManager().beginTransaction().remove(fallback).commitNow();
                        }
                        mViewPager.setAdapter(mAdapter);
                    }
                }
            }
            // With zero pages, lastPosition is -1, so each tick goes to index 0 and counts as a
            // round.
            autoPageSwitcher();
        }
    }

    public void autoPageSwitcher() {
        // The null check keeps at most one tick pending. Below Lollipop, pages never advance
        // automatically.
        if (mRunnable == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRunnable = () -> {
                int index;
                int currentItem = mViewPager.getCurrentItem();
                int lastPosition = mAdapter.getCount() - 1;
                // For example, with 4 pages and current item 3, lastPosition is 3, so the pager
                // wraps to 0 and round increases.
                if (currentItem < lastPosition) {
                    index = currentItem + 1;

                } else {
                    index = 0;
                    round++;
                    // On the twentieth wrap the counter resets, and the stored list is re-filtered
                    // to drop expired promotions.
                    if (round == ROUND_MAX_COUNT) {
                        round = 0;
                        Log.d("MyTag", "Update promotions");
                        if (getActivity() != null && isAdded()) {
                            updatePromotions();
                        }
                    }
                }
                mViewPager.setCurrentItem(index);
                // Each tick reschedules itself through the field, so stopTimer can cancel the
                // chain.
                mHandler.postDelayed(mRunnable, DELAY);
            };
            mHandler.postDelayed(mRunnable, DELAY);
            isPagerStoping = false;
        }
    }

    @Override
    public String getAdId() {
        return DfpHelper.getConnectBanner("dfp_connect_home_banner");
    }

    @Override
    public String getInterstitialAdId() {
        // A null id makes displayInterstitialAd skip the interstitial for this screen.
        return null;
    }

    /**
     * Pages the filtered promotions, creating one PromotionHomeFragment per item with the current
     * login flag.
     */
    private class PromotionPagerAdapter extends MelsazaFragmentStatePagerAdapter {

        private ArrayList<Promotion> mPromotionArrayList;

        public PromotionPagerAdapter(FragmentManager fm, ArrayList<Promotion> promotionArrayList) {
            super(fm);
            mPromotionArrayList = promotionArrayList;
        }

        @Override
        public int getCount() {
            return mPromotionArrayList != null ? mPromotionArrayList.size() : 0;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            if (mPromotionArrayList != null) {
                fragment = PromotionHomeFragment.newInstance(mPromotionArrayList.get(i), mIsLogin);
            }
            return fragment;
        }

        /**
         * The list is replaced, and each page fragment the base adapter returns from getFragment
         * receives the promotion at its position. notifyDataSetChanged then refreshes the pager.
         */
        public void setData(ArrayList<Promotion> promotionArrayList) {
            mPromotionArrayList = promotionArrayList;
            for (int i = 0; i < getCount(); i++) {
                PromotionHomeFragment fragment = (PromotionHomeFragment) getFragment(i);
                if (fragment != null) {
                    fragment.setPromotion(promotionArrayList.get(i));
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so count
            // changes take effect.
            return PagerAdapter.POSITION_NONE;
        }
    }
}

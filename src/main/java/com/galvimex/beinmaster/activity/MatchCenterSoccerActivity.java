/*
 * Live soccer match center. onCreate fixes the orientation, reads the match and menu item from the
 * intent or from the shared match cache, and adds the header and detail fragments, plus a timeline
 * on tablets, before it starts polling the stats feed. Each feed result is stored in the shared
 * cache and pushed to the feed fragment. The view switcher then moves from the loader to the
 * content, or to the no-results state when a request fails before any feed has arrived. Subclasses
 * override getMatchData, getMatchId and getHasRights to supply another match type.
 */
package com.galvimex.beinmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentTransaction;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.RequestManagerHelper;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.cache.MatchVariableCache;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.MatchCenterSoccerFeedFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.PhoneMatchCenterSoccerHeaderFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.TabletMatchCenterSoccerHeaderFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.MatchCenterSoccerDetailFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.timeline.MatchCenterSoccerTimelineFragment;
import com.galvimex.beinmaster.helpers.ActivityHelper;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.IntentActionHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MatchCenterSoccerActivity extends BaseToolBarActivity implements TabletMatchCenterSoccerHeaderFragment.OnOpenXtraLiveListener {

    private static final String WIDGET = "Widget";

    private Disposable mPostsSubscription;

    private Match mMatch;

    protected boolean isLineup = false;

    protected NavMenuComp mMenuItem;

    /**
     * Last non-empty feed received; showFeedError uses it to decide whether content is already on
     * screen.
     */
    private SoccerFeed mSoccerFeed;

    private FragmentTransaction mFragmentTransaction;
    private ViewSwitcher mViewSwitcher;

    @Deprecated
    public static Intent getIntent(final Context context, final NavMenuComp menuItem, final Match match) {
        final Intent intent = new Intent(context, MatchCenterSoccerActivity.class);
        intent.putExtras(RequestManagerHelper.getMatchCenterBundle(menuItem, match));
        return intent;
    }

    public static Intent getIntent(final Context context) {
        return new Intent(context, MatchCenterSoccerActivity.class);
    }

    public static Intent getStartIntentNewTask(final Context context, final NavMenuComp menuItem, final Match match) {
        final Intent intent = new Intent(context, MatchCenterSoccerActivity.class);
        intent.putExtras(RequestManagerHelper.getMatchCenterBundle(menuItem, match));
        // Marks this launch path; the home button checks it to decide whether to open the home
        // screen before closing.
        intent.putExtra(WIDGET, true);
        // CLEAR_TASK together with NEW_TASK starts the screen in a fresh task, replacing any
        // screens already in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the intent's own URI as its data makes intents for different matches unequal
        // under Intent.filterEquals, which ignores extras.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    // Polls the match center stats every 30 seconds
    private void retrieveMatchCenterHistory() {
        // Only one poll runs at a time: any earlier subscription is disposed before a new one
        // starts.
        AppHelper.releaseDisposable(mPostsSubscription);
        // The first tick fires at once, and switchMap drops a request still in flight when the
        // next tick comes, so an answer that takes longer than 30 seconds is never shown.
        mPostsSubscription = Observable.interval(0L, 30L, TimeUnit.SECONDS)
                .switchMap(tick -> BeinApi.getOptaApiManager().getMatchCenterStats(getMatchId()).toObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(e -> showFeedError())
                        .onErrorResumeNext(Observable.<SoccerFeed>empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SoccerFeed>() {

                    @Override
                    public void onError(final Throwable e) {
                        // A request error is handled per tick and polling continues. Any other
                        // error ends the whole stream, so no further ticks arrive.
                        showFeedError();
                    }

                    @Override
                    public void onNext(final SoccerFeed soccerFeed) {
                        // A null or empty feed does not replace the stored one, so the cache and
                        // fragment keep getting the last good feed, or null before any has
                        // arrived.
                        if (soccerFeed != null && !soccerFeed.isEmpty()) {
                            mSoccerFeed = soccerFeed;
                        }
                        LocalCacheVariableManager.getInstance().initCache(new MatchVariableCache(mMatch, mMenuItem, mSoccerFeed));
                        MatchCenterSoccerFeedFragment.changeSoccerFeed(getApplicationContext(), mSoccerFeed);
                        // Child 1 is the content view, so the first response replaces the loader.
                        mViewSwitcher.setDisplayedChild(1);
                    }

                    @Override
                    public void onComplete() {
                        // do nothing
                    }
                });
    }

    // Content already shown stays visible; otherwise the no-results state is displayed.
    private void showFeedError() {
        if (mSoccerFeed == null || mSoccerFeed.isEmpty()) {
            AppHelper.setNoResults(mViewSwitcher);
        } else {
            mViewSwitcher.setDisplayedChild(1);
        }
    }

    /**
     * False until a match has been loaded.
     */
    protected boolean getHasRights() {
        if (mMatch != null) {
            return mMatch.hasRights;
        }
        return false;
    }

    /**
     * With no match the activity finishes and callers get 0; finish takes effect later, so callers
     * carry on with 0 until the activity is gone.
     */
    protected int getMatchId() {
        if (mMatch == null) {
            finish();
            return 0;
        }
        return mMatch.beinMatchId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_center_soccer;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LocaleHelper.setLocale(getApplication(), PreferenceHelper.getLanguage());
        // Tablets are held in landscape and phones in portrait, each still following the sensor
        // between the two directions of that orientation.
        if (AppHelper.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("MENU_ITEM")) {
            mMenuItem = getIntent().getParcelableExtra("MENU_ITEM");
        } else {
            // Without the extra, the menu item comes from the shared match cache, for example when
            // the screen is opened through getIntent(Context) with no extras.
            mMenuItem = LocalCacheVariableManager.getInstance().getMatchCacheItem().getMenuItem();
        }
        // The match must be loaded before initFragments and polling, which read its id and rights;
        // the view switcher must likewise be found before polling, whose callbacks use it.
        getMatchData();
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        ActivityHelper.startLoaderAnimation(mViewSwitcher);
        initFragments();
        retrieveMatchCenterHistory();
    }

    protected void getMatchData() {
        if (getIntent().hasExtra("MATCH")) {
            mMatch = getIntent().getParcelableExtra("MATCH");
            // A match from the intent is also saved to the shared cache, so a later launch without
            // extras gets the same match.
            LocalCacheVariableManager.getInstance().getMatchCacheItem().setMatch(mMatch);
        } else {
            mMatch = LocalCacheVariableManager.getInstance().getMatchCacheItem().getMatch();
        }
    }

    @Override
    public void onDestroy() {
        AppHelper.releaseDisposable(mPostsSubscription);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // In a content build, a widget launch first starts the content_home_action action,
                // and every content build then finishes; other builds use normal back handling.
                if (AppHelper.isContentBuild()) {
                    if (getIntent().getBooleanExtra(WIDGET, false)) {
                        final Intent intent = new Intent();
                        intent.setAction(getString(R.string.content_home_action));
                        startActivity(intent);
                    }
                    finish();
                } else {
                    onBackPressed();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void initFragments() {
        // One transaction: tablets get the tablet header plus the timeline, phones get only the
        // phone header, and both get the detail fragment with the lineup flag.
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (AppHelper.isTablet()) {
            mFragmentTransaction.replace(R.id.containerHeader,
                    TabletMatchCenterSoccerHeaderFragment.newInstance(getHasRights()));
            mFragmentTransaction.replace(R.id.containerTimeline,
                    MatchCenterSoccerTimelineFragment.newInstance(getMatchId()));
        } else {
            mFragmentTransaction.replace(R.id.containerHeader,
                    PhoneMatchCenterSoccerHeaderFragment.newInstance(getHasRights()));
        }
        mFragmentTransaction.replace(R.id.containerDetail,
                MatchCenterSoccerDetailFragment.newInstance(getMatchId(), isLineup));
        mFragmentTransaction.commit();
    }

    public Match getMatch() {
        return mMatch;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries loading the match when onCreate found none, for example from an empty cache.
        if (mMatch == null) {
            getMatchData();
        }

    }

    @Override
    public void onOpenXtraLive() {
        // mMenuItem must be non-null here, since its ribbon id is read.
        IntentActionHelper.startXtraLiveActivityIfPossible(this, mMatch, mMenuItem.getRibbonId());
    }

    @Override
    public void sendAnalytics(String screen) {
        if (mMenuItem == null || mMenuItem.getSports() == null) {

            AnalyticsHelper.initTracerFromMatchCenter(this, screen,
                    getString(R.string.ga_section_lsm) + "/" + mMatch.beinMatchId);

        } else {
            // The tracked path is sports/title/id, with the live-score section label in place of
            // empty sports text; without a menu item or sports it is the section label and id
            // only.
            AnalyticsHelper.initTracerFromMatchCenter(this, screen,
                    (TextUtils.isEmpty(mMenuItem.getSports().toString())
                            ? getString(R.string.ga_section_lsm) : mMenuItem.getSports().toString()) + "/" + mMenuItem.title
                            + "/" + mMatch.beinMatchId);
        }
    }
}

/*
 * Abstract splash step for the Connect apps: initView requests the site from the Smile API, stores
 * the site id when it is not empty, then loads interstitial ads, and the ad loader's callback
 * moves on through goToNextActivity. Both the success path and the error path lead to ad loading,
 * so a failed site request does not stop startup. getHomeIntent builds the HomeActivity intent and
 * copies the incoming action and, depending on that action, some of its extras. Subclasses supply
 * the region, widget and force-update behaviour.
 */
package com.galvimex.andbeinconnect.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.activity.BaseSplashActivity;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.smile.Site;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.util.InterstitialManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public abstract class SplashBaseConnectActivity extends BaseSplashActivity {

  /**
   * Handle for the site request, released before a new request and in onDestroy.
   */
  private Disposable mSiteDisposable;

  private void initAds() {
    // The next screen opens only when the ad loader calls back.
    InterstitialManager.getInstance().loadAds(() -> goToNextActivity());
  }

  @Override
  protected Intent getHomeIntent() {
    final Intent intent = HomeActivity.getLaunchIntent(SplashBaseConnectActivity.this);

    // Each action name is the package name followed by a string-resource suffix. For a match deep
    // link, the MATCH parcelable and the ID string are copied as they are.
    if (TextUtils.equals(getIntent().getAction(), getApplication().getPackageName() + getString(R.string.xtra_live_action))) {
      intent.putExtra("MATCH", (Parcelable) getIntent().getParcelableExtra("MATCH"));
      intent.putExtra("ID", getIntent().getStringExtra("ID"));
    } else if (TextUtils.equals(getIntent().getAction(), getApplication().getPackageName() + getString(R.string.connect_live_action))) {
      final Object object = getIntent().getParcelableExtra("redirect_channel");
      // A ChannelEPG is mapped to its SSO channel id, and the action is rewritten to the
      // live-channel action, so Home handles it like a direct channel link. Any other object is
      // passed on as an EPGChannel with the action unchanged.
      if (object instanceof ChannelEPG) {
        final ChannelEPG channelEPG = (ChannelEPG) object;
        intent.putExtra("sso_channel_id", String.valueOf(MelsazaApplication.getInstance().getInit().channelMappingItem.getSsoIdByEpgId(channelEPG.externalUniqueId)));
        intent.setAction(getApplication().getPackageName() + getString(R.string.connect_live_channel_action));
      } else {
        intent.putExtra("redirect_channel", (Parcelable) getIntent().<EPGChannel>getParcelableExtra("redirect_channel"));
        intent.setAction(getIntent().getAction());
      }
    } else if (TextUtils.equals(getIntent().getAction(), getApplication().getPackageName() + getString(R.string.connect_live_channel_action))) {
      intent.putExtra("sso_channel_id", getIntent().getStringExtra("sso_channel_id"));
      intent.setAction(getIntent().getAction());
    } else {
      // For any other action, only the action is copied and no extras are passed on.
      intent.setAction(getIntent().getAction());
    }
    return intent;
  }

  @Override
  protected void initView() {
    AppHelper.releaseDisposable(mSiteDisposable);
    mSiteDisposable = BeinApi.getSmileApiManager().getSite()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableSingleObserver<Site>() {
          @Override
          public void onError(Throwable e) {
            // The error is ignored so that startup continues to the ads.
            initAds();
          }

          @Override
          public void onSuccess(Site site) {
            // A null or empty id leaves any previously saved site id in place.
            if (!TextUtils.isEmpty(site.id)) {
              PreferenceHelper.saveSiteId(site.id);
            }
            initAds();
          }
        });
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_splash;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Also releases the interstitial manager's own handle, so an ad load still in progress is
    // released together with this splash.
    AppHelper.releaseDisposable(mSiteDisposable);
    InterstitialManager.getInstance().releaseDisposable();
  }
}

package com.galvimex.andbeinconnect.activity;

import androidx.fragment.app.Fragment;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.fragment.live.dialogs.BaseDialogMatchFragment;
import com.galvimex.andbeinconnect.fragment.live.stats.XtraLiveMatchSoccerDetailFragment;
import com.galvimex.beinmaster.activity.BaseToolBarActivity;
import com.galvimex.beinmaster.bo.live.Match;

/**
 * Screen with one main fragment (R.id.main_container) and optional additional content over it
 * (R.id.additional_content_container on tablets, a dialog on phones).
 */
public abstract class AbsLiveActivity extends BaseToolBarActivity implements BaseDialogMatchFragment.OnContentSelectedListener {

    private static final String TAG_ADDITIONAL_CONTENT = "additional_content";

    public enum ContentType {
        CONTENT_LIVE_MATCH, CONTENT_XTRA_MATCH, CONTENT_CHANNEL
    }

    /**
     * An Xtra Live match chosen in a picker; it opens once the picker is closed.
     */
    protected Match mSelectedExtraMatch;

    protected void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    protected Fragment findFragment(Class<?> fragmentClass) {
        return getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public Fragment getAdditionalContentView() {
        return getSupportFragmentManager().findFragmentByTag(TAG_ADDITIONAL_CONTENT);
    }

    public void showAdditionalContent(BaseDialogMatchFragment fragment, boolean animate) {
        fragment.show(getSupportFragmentManager(), R.id.additional_content_container);
    }

    /**
     * Returns true when additional content was shown and is now hidden.
     */
    @Override
    public boolean removeAdditionalContentIfVisible(boolean animate) {
        final Fragment additional = getAdditionalContentView();
        if (mSelectedExtraMatch != null) {
            final Match match = mSelectedExtraMatch;
            mSelectedExtraMatch = null;
            replaceFragment(XtraLiveMatchSoccerDetailFragment.newInstance(match.deltatreMatchId));
        }
        if (additional instanceof IAdditionalContentView) {
            ((IAdditionalContentView) additional).hide(getSupportFragmentManager());
            return true;
        }
        return false;
    }
}

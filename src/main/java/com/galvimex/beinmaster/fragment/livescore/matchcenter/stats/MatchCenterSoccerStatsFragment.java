/*
 * Statistics tab with four buttons that swap a chart fragment in one container. The four position
 * constants are the buttons' view ids, so the id of a clicked view is the selected position.
 * mSelectedButton is -1 after the view is created. The first feed update then selects the
 * overview, and clicks are ignored until a feed exists. Each selection fills the shared match
 * cache with the current feed before replacing the child, and analytics report the section that is
 * selected.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.activity.BaseToolBarActivity;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.cache.MatchVariableCache;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.MatchCenterSoccerFeedFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.chartstats.MatchCenterSoccerStatsAttackFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.chartstats.MatchCenterSoccerStatsDefenseFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.chartstats.MatchCenterSoccerStatsDistributionFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.chartstats.MatchCenterSoccerStatsOverviewFragment;
import com.galvimex.beinmaster.helpers.AppHelper;

public class MatchCenterSoccerStatsFragment extends MatchCenterSoccerFeedFragment implements View.OnClickListener {

    /**
     * Positions are resource ids, not indexes. onClick depends on the clicked view's id being
     * equal to one of these.
     */
    public static final int POSITION_OVERVIEW = R.id.button1;
    public static final int POSITION_ATTACK = R.id.button2;
    public static final int POSITION_DISTRIBUTION = R.id.button3;
    public static final int POSITION_DEFENSE = R.id.button4;

    private View mButton1;
    private View mButton2;
    private View mButton3;
    private View mButton4;
    private TextView mButtonLabel1;
    private TextView mButtonLabel2;
    private TextView mButtonLabel3;
    private TextView mButtonLabel4;
    /**
     * Resource id of the selected button, or -1 before any selection.
     */
    private int mSelectedButton;

    /**
     * Gray round background for a label that is not selected. The text color is the same white as
     * in enableButton; only the background differs.
     */
    private void disableButton(TextView textView) {
        textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_round_gray));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_white_text_color));
    }

    private void enableButton(TextView textView) {
        textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_round));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_white_text_color));
    }

    public static MatchCenterSoccerStatsFragment newInstance() {
        return new MatchCenterSoccerStatsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_detail_stats;
    }

    @Override
    public void updateSoccerFeed(SoccerFeed soccerFeed) {
        // Only the first feed after the view is created makes a selection. Later feeds do not
        // select again.
        if (mSelectedButton == -1) {
            mSelectedButton = POSITION_OVERVIEW;
            selectItem(mSelectedButton);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mButton1 = view.findViewById(R.id.button1);
        mButton1.setOnClickListener(this);
        mButton2 = view.findViewById(R.id.button2);
        mButton2.setOnClickListener(this);
        mButton3 = view.findViewById(R.id.button3);
        mButton3.setOnClickListener(this);
        mButton4 = view.findViewById(R.id.button4);
        mButton4.setOnClickListener(this);
        mButtonLabel1 = view.findViewById(R.id.buttonTitle1);
        mButtonLabel2 = view.findViewById(R.id.buttonTitle2);
        mButtonLabel3 = view.findViewById(R.id.buttonTitle3);
        mButtonLabel4 = view.findViewById(R.id.buttonTitle4);
        // Reset each time the view is created, so the next feed update puts the overview into the
        // new container.
        mSelectedButton = -1;
    }

    private void selectItem(int position) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Fills the cache with the current feed before the child fragment is created, so the new
        // chart fragment can read it.
        LocalCacheVariableManager.getInstance().initCache(new MatchVariableCache(mSoccerFeed));

        // Each branch enables exactly one label. An id that matches no constant leaves the
        // transaction empty and the labels unchanged.
        if (POSITION_OVERVIEW == position) {
            fragmentTransaction.replace(
                    R.id.container,
                    MatchCenterSoccerStatsOverviewFragment.newInstance()
            );
            enableButton(mButtonLabel1);
            disableButton(mButtonLabel2);
            disableButton(mButtonLabel3);
            disableButton(mButtonLabel4);
        } else if (POSITION_ATTACK == position) {
            fragmentTransaction.replace(
                    R.id.container,
                    MatchCenterSoccerStatsAttackFragment.newInstance()
            );
            disableButton(mButtonLabel1);
            enableButton(mButtonLabel2);
            disableButton(mButtonLabel3);
            disableButton(mButtonLabel4);
        } else if (POSITION_DISTRIBUTION == position) {
            fragmentTransaction.replace(
                    R.id.container,
                    MatchCenterSoccerStatsDistributionFragment.newInstance()
            );
            disableButton(mButtonLabel1);
            disableButton(mButtonLabel2);
            enableButton(mButtonLabel3);
            disableButton(mButtonLabel4);
        } else if (POSITION_DEFENSE == position) {
            fragmentTransaction.replace(
                    R.id.container,
                    MatchCenterSoccerStatsDefenseFragment.newInstance()
            );
            disableButton(mButtonLabel1);
            disableButton(mButtonLabel2);
            disableButton(mButtonLabel3);
            enableButton(mButtonLabel4);
        }
        // commitAllowingStateLoss lets the switch happen even when a feed update triggers it after
        // the state was saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void sendStatisticsById() {
        // A selection of -1 reports the overview, which is what the first feed will show. For the
        // attack button, the section is the statistics string, a slash, then the attack string.
        String section = "";
        if (POSITION_OVERVIEW == mSelectedButton || mSelectedButton == -1) {
            section = getString(R.string.ga_section_statistics) + "/" + getString(R.string.ga_section_overview);
        } else if (POSITION_ATTACK == mSelectedButton) {
            section = getString(R.string.ga_section_statistics) + "/" + getString(R.string.ga_section_attack);
        } else if (POSITION_DISTRIBUTION == mSelectedButton) {
            section = getString(R.string.ga_section_statistics) + "/" + getString(R.string.ga_section_distribution);
        } else if (POSITION_DEFENSE == mSelectedButton) {
            section = getString(R.string.ga_section_statistics) + "/" + getString(R.string.ga_section_defense);
        }
        // Analytics are sent only when the host is a BaseToolBarActivity.
        if (getActivity() != null && getActivity() instanceof BaseToolBarActivity)
            ((BaseToolBarActivity) getActivity()).sendAnalytics(section);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On tablet, the section is reported on each resume. On phone, only visibility-hint
        // changes and clicks report it.
        if (AppHelper.isTablet()) {
            sendStatisticsById();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            sendStatisticsById();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks before the first feed are ignored, so no chart is shown without data.
        if (mSoccerFeed == null) return;
        // Stored before selectItem runs, so sendStatisticsById reports the new section.
        mSelectedButton = view.getId();
        selectItem(view.getId());
        sendStatisticsById();
    }

}

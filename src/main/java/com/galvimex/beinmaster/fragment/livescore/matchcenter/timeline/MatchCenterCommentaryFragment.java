package com.galvimex.beinmaster.fragment.livescore.matchcenter.timeline;

import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.opta.f13.Commentary;
import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * A match-centre page fed by the Opta F13 commentary of the match, in the app's language.
 */
public abstract class MatchCenterCommentaryFragment extends BaseFragment {

    private Disposable mCommentarySubscription;

    protected void retrieveMatchCenterCommentary(long matchId) {
        AppHelper.releaseDisposable(mCommentarySubscription);
        final DisposableSingleObserver<Commentary> observer = new DisposableSingleObserver<Commentary>() {
            @Override
            public void onSuccess(Commentary commentary) {
                if (getActivity() != null) {
                    updateCommentary(commentary);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() != null) {
                    updateCommentary(null);
                }
            }
        };
        BeinApi.getOptaApiManager().getMatchCenterCommentary(matchId, PreferenceHelper.getLanguage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        mCommentarySubscription = observer;
    }

    @Override
    public void onDestroyView() {
        AppHelper.releaseDisposable(mCommentarySubscription);
        super.onDestroyView();
    }

    /**
     * Null when the commentary could not be loaded.
     */
    public abstract void updateCommentary(Commentary commentary);
}

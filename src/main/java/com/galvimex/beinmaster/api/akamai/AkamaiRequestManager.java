/*
 * Fetches the server time through the API manager, turns it into a clock offset stored in
 * preferences, and reports completion to a listener on the main thread. Every subscription goes
 * into one shared CompositeDisposable. clearDisposable empties it, so pending replies no longer
 * reach their listeners.
 */
package com.galvimex.beinmaster.api.akamai;

import android.text.TextUtils;

import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableSingleObserver;

public class AkamaiRequestManager {

    private static AkamaiRequestManager instance;

    public final CompositeDisposable mDisposables = new CompositeDisposable();
    
    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static AkamaiRequestManager getInstance() {
        if (instance == null) {
            instance = new AkamaiRequestManager();
        }
        return instance;
    }

    /**
     * clear disposes the held subscriptions but, unlike dispose, leaves the container able to
     * accept later ones.
     */
    public void clearDisposable() {
        mDisposables.clear();
    }

    public void getAkamaiTime(final AkamaiListener listener) {
        mDisposables.add(BeinApi.getAkamaiApiManager()
                .getAkamaiTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<String>() {

                    @Override
                    public void onSuccess(String time_ms) {
                        // An empty body, a non-numeric body or a value of zero or less stores
                        // nothing, yet the listener still gets onSuccess in each of these cases.
                        if (!TextUtils.isEmpty(time_ms)) {
                            long value = 0;
                            try {
                                value = Long.valueOf(time_ms);
                            } catch (Exception e) {
                            }
                            if (value > 0) {
                                // offset in seconds between the device clock and the server time
                                long currentTime_s = System.currentTimeMillis() / 1000;
                                // Example: with currentTime_s at 1700000010 and a body of
                                // "1700000000", the stored offset is 10.
                                PreferenceHelper.setAkamaiOffset(currentTime_s - value);
                            }
                        }
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable is dropped here, so the listener learns only that the
                        // request failed.
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }));
    }

    public interface AkamaiListener {
        void onSuccess();

        void onError();
    }
}

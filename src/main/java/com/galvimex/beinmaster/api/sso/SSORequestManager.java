/*
 * Wraps the SSO calls from BeinApi.getSSOApiManager() in RxJava chains that deliver results to an
 * SSORequestListener on the Android main thread. Multi-step flows such as login chain requests
 * with flatMap. They stop at the first unsuccessful response and turn its SSOError into a stream
 * error. Several methods take a hasAlreadyRefreshedToken flag: on an expired-session error,
 * checkError fetches a new auth token, stores it through PreferenceHelper and calls the method
 * again with the flag set to true, so a request is refreshed at most once. Failures that are not
 * an SSOError reach the listener with code 0 and the throwable's message. Each request method
 * returns its Disposable so the caller can cancel it.
 */
package com.galvimex.beinmaster.api.sso;

import io.reactivex.schedulers.Schedulers;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.ssofr.AccountDetails;
import com.galvimex.beinmaster.bo.ssofr.ChannelStream;
import com.galvimex.beinmaster.bo.ssofr.Device;
import com.galvimex.beinmaster.bo.ssofr.Option;
import com.galvimex.beinmaster.bo.ssofr.Rights;
import com.galvimex.beinmaster.bo.us.AdobePassResource;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SSORequestManager {

    private static final String TAG = SSORequestManager.class.getSimpleName();
    /**
     * Compared case-insensitively against the raw error message in returnSSOErrorMessage to choose
     * the max-devices text.
     */
    private static final String MAX_DEVICE_REACHED = "Max device reached";
    /**
     * Code -1 both triggers a token refresh through isSessionExpiredError and maps to the
     * login-not-valid text in returnSSOErrorMessage.
     */
    private static final int SESSION_EXPIRED_ERROR_CODE = -1;
    /**
     * Code -9 also triggers a token refresh, but unlike -1 it keeps its own message in
     * returnSSOErrorMessage.
     */
    private static final int BAD_ERROR_CODE = -9;

    /**
     * Created on the first getInstance call and reused afterwards; the class has no other fields.
     */
    private static SSORequestManager instance;

    public static SSORequestManager getInstance() {
        if (instance == null)
            instance = new SSORequestManager();
        return instance;
    }

    /**
     * A session-expired error gets one token refresh and retry; every other error, and any expired
     * error after a refresh, goes to listener.failed. The refresh runs on a background thread; the
     * retry, or listener.failed with the original error if the refresh fails, follows on the main
     * thread.
     */
    private void checkError(final SSORequestListener listener, final SSOError error, boolean hasAlreadyRefreshedToken,
                            final SSORefreshListener refreshListener) {
        if (isSessionExpiredError(error) && !hasAlreadyRefreshedToken) {
            Single.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Blocks until the login-devices call returns; running it inside fromCallable
                    // on Schedulers.io keeps that wait off the main thread, and any exception it
                    // throws arrives in onError below.
                    getNewToken();
                    // The value is unused; getNewToken returns normally even when no token came
                    // back, so the retry still runs in that case.
                    return true;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<Boolean>() {
                        @Override
                        public void onSuccess(Boolean refreshed) {
                            // Passes true so the retried method runs with hasAlreadyRefreshedToken
                            // set; a second expired-session error then goes to listener.failed
                            // instead of refreshing again. With a null refreshListener nothing is
                            // reported at all.
                            if (refreshListener != null)
                                refreshListener.onRefresh(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reports the original request's error, not the refresh exception, so
                            // the caller sees the SSOError it would have seen without the refresh.
                            if (listener != null) listener.failed(error);
                        }
                    });
        } else if (listener != null) {
            listener.failed(error);
        }
    }

    /**
     * Both -1 and -9 count as an expired session; for example code -9 returns true and a first
     * failure with it starts a refresh, while code 0 returns false.
     */
    private boolean isSessionExpiredError(SSOError error) {
        return error.getCode() == SESSION_EXPIRED_ERROR_CODE || error.getCode() == BAD_ERROR_CODE;
    }

    /**
     * Fetches a fresh auth token through the login-devices endpoint and stores it. It must run off
     * the main thread because blockingGet waits for the response and rethrows its error; a null
     * value leaves the stored token as it was.
     */
    private void getNewToken() {
        // synchronous call
        SSOResponse<String> response = BeinApi.getSSOApiManager().getSSOLoginDevices().blockingGet();
        if (response.getValue() != null)
            PreferenceHelper.setAuthToken(response.getValue());
    }


    /**
     * Single-step login with no device authorization. A response with success false goes to failed
     * with its own error, a stream error is wrapped with code 0, and there is no refresh path.
     */
    public Disposable retrieveLoginWithoutDevice(String id, String password, final SSORequestListener<SSOResponse> listener) {
        return BeinApi.getSSOApiManager().getSSOLoginWithoutDevice(id, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOResponse>() {
                    @Override
                    public void onSuccess(SSOResponse response) {
                        if (listener != null) {
                            if (response.getSuccess()) {
                                listener.success(response);
                            } else listener.failed(response.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) listener.failed(new SSOError(0, e.getMessage()));
                    }
                });
    }

    /**
     * Full login sequence: log in, authorize the device, load account details, load active
     * products, then check the options of the first product. Each step runs only if the previous
     * response reports success; otherwise its SSOError, or a bare Throwable when it has none, ends
     * the chain.
     */
    public Disposable retrieveSSOLogin(final String id, final String password, @Nullable final String token, final SSORequestListener<SSOResponse<ArrayList<Option>>> listener) {
        return BeinApi.getSSOApiManager().getSSOLogin(id, password, token).flatMap(new Function<SSOResponse<String>, Single<SSOResponse>>() {
            @Override
            public Single<SSOResponse> apply(SSOResponse<String> response) throws Exception {
                if (response.getSuccess())
                    return BeinApi.getSSOApiManager().authDevice();
                // A failed step that carries an error object propagates that SSOError itself,
                // which onError below recognises with instanceof.
                if (response.getError() != null)
                    return Single.error(response.getError());
                return Single.error(new Throwable());
            }
        }).flatMap(new Function<SSOResponse, Single<SSOResponse<AccountDetails>>>() {
            @Override
            public Single<SSOResponse<AccountDetails>> apply(SSOResponse response) throws Exception {
                if (response.getSuccess())
                    return BeinApi.getSSOApiManager().getSSOAccountDetails();
                if (response.getError() != null)
                    return Single.error(response.getError());
                return Single.error(new Throwable());
            }
        }).flatMap(new Function<SSOResponse<AccountDetails>, Single<SSOResponse<ArrayList<Option>>>>() {
            @Override
            public Single<SSOResponse<ArrayList<Option>>> apply(SSOResponse<AccountDetails> response) throws Exception {
                if (response.getSuccess())
                    return BeinApi.getSSOApiManager().activeProducts();
                if (response.getError() != null) {
                    // Unlike the other steps, this wraps only the message in a plain Throwable, so
                    // an account-details failure is not an SSOError and reaches listener.failed
                    // with code 0.
                    return Single.error(new Throwable(response.getError().getMessage()));
                }
                return Single.error(new Throwable());
            }
        }).flatMap(new Function<SSOResponse<ArrayList<Option>>, Single<SSOResponse<ArrayList<Option>>>>() {
            @Override
            public Single<SSOResponse<ArrayList<Option>>> apply(SSOResponse<ArrayList<Option>> response) throws Exception {
                if (response.getSuccess()) {
                    // Stored before the on-demand check, so the flag is set even when the validity
                    // call below is skipped; a null or empty list stores false.
                    PreferenceHelper.setIsActiveProduct(response.getValue() != null && !response.getValue().isEmpty());
                    // Short-circuits with a successful empty list instead of calling
                    // getOptionsValidity, for example when on-demand is hidden or no product is
                    // active. The null and size checks also guarantee that get(0) below has an
                    // element.
                    if (!AppHelper.isVisibleOnDemand() || response.getValue() == null || response.getValue().size() == 0) {
                        return Single.create(new SingleOnSubscribe<SSOResponse<ArrayList<Option>>>() {
                            @Override
                            public void subscribe(SingleEmitter<SSOResponse<ArrayList<Option>>> emitter) throws Exception {
                                // Success is true and the attached SSOError has code 0, so a
                                // listener that checks getSuccess treats this as a normal result.
                                emitter.onSuccess(new SSOResponse<ArrayList<Option>>(new ArrayList<Option>(), true,
                                        new SSOError(0, "")));
                            }
                        });
                    }
                    // Only the first active product's options are checked.
                    return BeinApi.getSSOApiManager().getOptionsValidity(response.getValue().get(0));
                }
                if (response.getError() != null)
                    return Single.error(response.getError());
                return Single.error(new Throwable());
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOResponse<ArrayList<Option>>>() {
                    @Override
                    public void onSuccess(SSOResponse<ArrayList<Option>> response) {
                        if (listener != null) listener.success(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // checkError is given true here, so an expired-session error is not
                        // refreshed and each SSOError goes straight to listener.failed.
                        if (e instanceof SSOError)
                            checkError(listener, (SSOError) e, true, new SSORefreshListener() {
                                @Override
                                public void onRefresh(boolean hasAlreadyRefreshedToken) {
                                    retrieveSSOLogin(id, password, token, listener);
                                }
                            });
                        else {
                            if (listener != null) listener.failed(new SSOError(0, e.getMessage()));
                        }
                    }
                });
    }


    /**
     * Loads account details and hands the listener the AccountDetails value rather than the
     * wrapper. Pass false on the first call; the refresh retry passes true.
     */
    public Disposable retrieveSSOAccountDetails(final boolean hasAlreadyRefreshedToken, final SSORequestListener<AccountDetails> listener) {
        return BeinApi.getSSOApiManager().getSSOAccountDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOResponse<AccountDetails>>() {
                    @Override
                    public void onSuccess(SSOResponse<AccountDetails> response) {
                        if (response.getSuccess()) {
                            if (listener != null) {
                                Log.i(TAG, "retrieveSSOAccountDetails: Json parse success");
                                listener.success(response.getValue());
                            }
                        } else if (response.getError() != null) {
                            // Reached only when the response failed with an error object; a failed
                            // response without one reaches neither listener method.
                            // Expired-session codes get one refresh and a retry of this method.
                            checkError(listener, response.getError(), hasAlreadyRefreshedToken, new SSORefreshListener() {
                                @Override
                                public void onRefresh(boolean hasAlreadyRefreshedToken) {
                                    retrieveSSOAccountDetails(hasAlreadyRefreshedToken, listener);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "retrieveSSOAccountDetails: AlphaNetworks error", e);
                        // Transport and parse errors are never refreshed; they go to failed with
                        // code 0.
                        if (listener != null) listener.failed(new SSOError(0, e.getMessage()));
                    }
                });

    }

    /**
     * Get Loged User device
     */
    public Disposable getLoginDevice(final SSORequestListener<SSOResponse<String>> listener) {
        return BeinApi.getSSOApiManager().getSSOLoginDevices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOResponse<String>>() {
                    @Override
                    public void onSuccess(SSOResponse<String> response) {
                        // The whole response goes to success even when getSuccess is false, so the
                        // caller must check it; only stream errors reach failed.
                        if (listener != null) listener.success(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) listener.failed(new SSOError(0, e.getMessage()));
                    }
                });
    }


    /**
     * Get the validity of the options of the first active product
     */
    public Disposable getSSOOptionsValidity(final boolean hasAlreadyRefreshedToken, final SSORequestListener<SSOResponse<ArrayList<Option>>> listener) {
        return BeinApi.getSSOApiManager().activeProducts()
                .flatMap(new Function<SSOResponse<ArrayList<Option>>, Single<SSOResponse<ArrayList<Option>>>>() {
                    @Override
                    public Single<SSOResponse<ArrayList<Option>>> apply(SSOResponse<ArrayList<Option>> responseArrayListSSOResponse) throws Exception {
                        // A successful response with an empty product list falls through to the
                        // error branches. With no error object it ends as a bare Throwable, which
                        // reaches the listener with code 0 and a null message.
                        if (responseArrayListSSOResponse.getSuccess() && !responseArrayListSSOResponse.getValue().isEmpty()) {
                            return BeinApi.getSSOApiManager().getOptionsValidity(responseArrayListSSOResponse.getValue().get(0));
                        }
                        if (responseArrayListSSOResponse.getError() != null)
                            return Single.error(responseArrayListSSOResponse.getError());
                        return Single.error(new Throwable());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOResponse<ArrayList<Option>>>() {

                    @Override
                    public void onSuccess(SSOResponse<ArrayList<Option>> response) {
                        if (listener != null) {
                            // The validity response is passed whole, with its success flag
                            // unchecked.
                            listener.success(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an SSOError from either request can trigger the refresh and retry;
                        // other throwables are wrapped with code 0.
                        if (e instanceof SSOError) {
                            checkError(listener, (SSOError) e, hasAlreadyRefreshedToken, new SSORefreshListener() {
                                @Override
                                public void onRefresh(boolean hasAlreadyRefreshedToken) {
                                    getSSOOptionsValidity(hasAlreadyRefreshedToken, listener);
                                }
                            });
                        } else {
                            if (listener != null) listener.failed(new SSOError(0, e.getMessage()));
                        }
                    }
                });
    }


    /**
     * Get View Rights
     */
    public Disposable getViewRights(final String idChannel, final String streamRate,
                                    final boolean isTimesShiftUsed, final StreamActionType streamActionType,
                                    final boolean isChromeCast, final boolean hasAlreadyRefreshedToken,
                                    final SSORequestListener<SSOResponse<Rights>> listener) {
        // AppHelper.isUsa() is evaluated here, on the calling thread, when the chain is built.
        // subscribeOn(newThread) then runs the flatMap body on a new thread, so the blockingGet
        // below does not wait on the main thread.
        return Single.just(AppHelper.isUsa())
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Boolean, Single<SSOResponse<Rights>>>() {
                    @Override
                    public Single<SSOResponse<Rights>> apply(Boolean aBoolean) throws Exception {
                        // For USA accounts the resources saved in preferences go through
                        // syncTveUSA first, and the rights request starts only after that call
                        // returns.
                        if (aBoolean) {
                            final ArrayList<AdobePassResource> resources = PreferenceHelper.getUsaResources();
                            final SSOResponse tveResponse = BeinApi.getSSOApiManager().syncTveUSA(resources).blockingGet();
                            // Any non-null error aborts, even when the sync also reports success.
                            // It can carry an expired-session code and so lead to a refresh and a
                            // retry of the whole method.
                            if (tveResponse.getError() != null)
                                return Single.error(tveResponse.getError());
                        }
                        return BeinApi.getSSOApiManager().getViewRights(idChannel, streamRate, isTimesShiftUsed,
                                streamActionType, isChromeCast);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOResponse<Rights>>() {
                    @Override
                    public void onSuccess(SSOResponse<Rights> response) {
                        if (listener != null) {
                            // The rights response is passed whole, so one with success false still
                            // reaches listener.success.
                            listener.success(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SSOError) {
                            checkError(listener, (SSOError) e, hasAlreadyRefreshedToken,
                                    new SSORefreshListener() {
                                        @Override
                                        public void onRefresh(boolean hasAlreadyRefreshedToken) {
                                            getViewRights(idChannel, streamRate, isTimesShiftUsed, streamActionType,
                                                    isChromeCast, hasAlreadyRefreshedToken, listener);
                                        }
                                    });
                        } else {
                            if (listener != null) listener.failed(new SSOError(0, e.getMessage()));
                        }
                    }
                });
    }


    /**
     * Get Channel Stream
     */
    public Disposable getChannelStream(final String idChannel,
                                       final boolean isChromeCast,
                                       final boolean hasAlreadyRefreshedToken,
                                       final long beginTime,
                                       final SSORequestListener<SSOResponse<ChannelStream>> listener) {
        // Same thread set-up as getViewRights: isUsa is read when the chain is built, and the
        // flatMap runs on a new thread so the USA sync can block.
        return Single.just(AppHelper.isUsa())
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Boolean, Single<SSOResponse<ChannelStream>>>() {
                    @Override
                    public Single<SSOResponse<ChannelStream>> apply(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            final ArrayList<AdobePassResource> resources = PreferenceHelper.getUsaResources();
                            final SSOResponse tveResponse = BeinApi.getSSOApiManager().syncTveUSA(resources).blockingGet();
                            // Unlike getViewRights, the sync aborts only when it failed and
                            // carries an error; a failure without an error object still lets the
                            // stream request go ahead.
                            if (!tveResponse.getSuccess() && tveResponse.getError() != null)
                                return Single.error(tveResponse.getError());
                        }
                        return BeinApi.getSSOApiManager().getStream(idChannel, isChromeCast, beginTime);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOResponse<ChannelStream>>() {

                    @Override
                    public void onSuccess(SSOResponse<ChannelStream> response) {
                        if (listener != null) {
                            // A response with success false goes to failed with its own error
                            // without passing through checkError, so it never triggers a refresh.
                            if (response.getSuccess())
                                listener.success(response);
                            else
                                listener.failed(response.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SSOError) {
                            checkError(listener, (SSOError) e, hasAlreadyRefreshedToken, new SSORefreshListener() {
                                @Override
                                public void onRefresh(boolean hasAlreadyRefreshedToken) {
                                    getChannelStream(idChannel, isChromeCast, hasAlreadyRefreshedToken, beginTime, listener);
                                }
                            });
                        } else {
                            if (listener != null) listener.failed(new SSOError(0, e.getMessage()));
                        }
                    }
                });
    }


    /**
     * Get Account details for USA accounts
     */
    public Disposable getUSAAccountDetails(final SSORequestListener<SSOResponse> listener) {
        return BeinApi.getSSOApiManager().getSSOAccountDetails()
                .flatMap(new Function<SSOResponse<AccountDetails>, Single<SSOResponse>>() {
                    @Override
                    public Single<SSOResponse> apply(SSOResponse<AccountDetails> accountDetailsSSOResponse) throws Exception {
                        // The account-details value is discarded; it only gates the addProductsUSA
                        // call, and that call's response is what the listener receives.
                        if (accountDetailsSSOResponse.getSuccess()) {
                            return BeinApi.getSSOApiManager().addProductsUSA();
                        }
                        if (accountDetailsSSOResponse.getError() != null)
                            return Single.error(accountDetailsSSOResponse.getError());
                        return Single.error(new Throwable());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOResponse>() {
                    @Override
                    public void onSuccess(SSOResponse response) {
                        if (listener != null) {
                            listener.success(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // An SSOError passes through unchanged with no refresh attempt, even
                            // with an expired-session code.
                            if (e instanceof SSOError)
                                listener.failed((SSOError) e);
                            else
                                listener.failed(new SSOError(0, e.getMessage()));
                        }
                    }
                });
    }


    // USA
    public Disposable retrieveSSOLoginUSA(final Boolean updateTve, final SSORequestListener<SSOResponse> listener) {
        return BeinApi.getSSOApiManager().getSSOLoginUSA(updateTve)
                .flatMap(new Function<SSOResponse<String>, Single<SSOResponse>>() {
                    @Override
                    public Single<SSOResponse> apply(SSOResponse<String> response) throws Exception {
                        if (response.getSuccess()) {
                            // When updateTve is true, a successful login is followed by authDevice
                            // and the listener gets that response; otherwise it gets the login
                            // response itself.
                            if (updateTve)
                                return BeinApi.getSSOApiManager().authDevice();
                            return Single.just(response);
                        }
                        if (response.getError() != null)
                            return Single.error(response.getError());
                        return Single.error(new Throwable());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOResponse>() {
                    @Override
                    public void onSuccess(SSOResponse response) {
                        if (listener != null) listener.success(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            if (e instanceof SSOError)
                                listener.failed((SSOError) e);
                            else
                                listener.failed(new SSOError(0, e.getMessage()));
                        }
                    }
                });
    }


    public Disposable syncFromTveUSA(ArrayList<AdobePassResource> resources, final SSORequestListener<SSOResponse> listener) {
        // Sends the resources given by the caller rather than those read from PreferenceHelper;
        // the response goes to success whatever its flag.
        return BeinApi.getSSOApiManager().syncTveUSA(resources)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOResponse>() {
                    @Override
                    public void onSuccess(SSOResponse response) {
                        if (listener != null)
                            listener.success(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) listener.failed(new SSOError(0, e.getMessage()));
                    }
                });
    }


    public Disposable createAccountUSA(String email, String password, String fName, String lName,
                                       String zipcode, boolean subscribe, boolean tveTerms,
                                       final SSORequestListener<SSOResponse> listener) {
        return BeinApi.getSSOApiManager().createAccountUSA(email, password, fName, lName, zipcode, subscribe, tveTerms)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOResponse>() {
                    @Override
                    public void onSuccess(SSOResponse response) {
                        if (listener != null) {
                            // A response with success false goes to failed with its own error;
                            // there is no refresh path.
                            if (response.getSuccess())
                                listener.success(response);
                            else
                                listener.failed(response.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) listener.failed(new SSOError(0, e.getMessage()));
                    }
                });
    }


    // Logout of SSO session
    public Disposable retrieveSSOLogout(final boolean hasAlreadyRefreshedToken, final SSORequestListener<Boolean> listener) {
        return BeinApi.getSSOApiManager().getSSOLogout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SSOError>() {
                    @Override
                    public void onSuccess(SSOError error) {
                        // The logout endpoint yields an SSOError instead of a response wrapper;
                        // code 0 means the logout succeeded.
                        if (error.getCode() == 0) {
                            if (listener != null) {
                                Log.i(TAG, "retrieveSSOLogout: Json parse success");
                                listener.success(true);
                            }
                        } else {
                            // Any nonzero code goes through checkError. On a first attempt, -1 or
                            // -9 refreshes the token and retries the logout; other codes go to
                            // failed.
                            checkError(listener, error, hasAlreadyRefreshedToken, new SSORefreshListener() {
                                @Override
                                public void onRefresh(boolean hasAlreadyRefreshedToken) {
                                    retrieveSSOLogout(hasAlreadyRefreshedToken, listener);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "retrieveSSOLogout: AlphaNetworks error", e);
                        if (listener != null) listener.failed(new SSOError(0, e.getMessage()));
                    }
                });
    }


    /**
     * The checks run in order, and a later match overrides an earlier one. With no Wi-Fi, the
     * connection message wins. A null error.getMessage() is returned as is unless a check replaces it.
     */
    public String returnSSOErrorMessage(SSOError error) {
        // Starts from the raw server message, and each matching check below replaces it. For
        // example, code -1 with message "MAX DEVICE REACHED" ends as the max-devices text while
        // Wi-Fi is connected.
        String message = error.getMessage();
        if (error.getCode() == SESSION_EXPIRED_ERROR_CODE)
            message = MelsazaApplication.getInstance().getString(R.string.login_not_valid);
        // Compares error.getMessage() rather than the current message, so an earlier replacement
        // does not hide the match.
        if (MAX_DEVICE_REACHED.equalsIgnoreCase(error.getMessage()))
            message = MelsazaApplication.getInstance().getString(R.string.error_max_devices_reached);
        if (!AppHelper.isWifiConnected()) {
            message = MelsazaApplication.getInstance().getString(R.string.connexion_error);
        }
        return message;
    }

    /**
     * Callbacks from this class run on the main thread, because every chain switches to
     * AndroidSchedulers.mainThread before calling them.
     */
    public interface SSORequestListener<T> {
        void success(T response);

        void failed(SSOError error);
    }

    /**
     * checkError calls it with true after a successful token refresh. Implementations re-run their
     * request with that flag, so no second refresh follows.
     */
    public interface SSORefreshListener {
        void onRefresh(boolean hasAlreadyRefreshedToken);
    }

    /**
     * Get SSO Devices
     */
    public Disposable retrieveSSODevices(final boolean hasAlreadyRefreshedToken, final SSORequestListener<List<Device>> listener) {
        // The devices call yields the list paired with an SSOError; code 0 in the error half means
        // success, and the list goes to the listener.
        return BeinApi.getSSOApiManager().getSSODevices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Pair<List<Device>, SSOError>>() {
                    @Override
                    public void onSuccess(Pair<List<Device>, SSOError> response) {
                        // A null error half reaches neither listener method.
                        if (response.second != null) {
                            if (response.second.getCode() == 0) {
                                if (listener != null) {
                                    Log.i(TAG, "retrieveSSODevices: Json parse success");
                                    listener.success(response.first);
                                }
                            } else {
                                checkError(listener, response.second, hasAlreadyRefreshedToken, new SSORefreshListener() {
                                    @Override
                                    public void onRefresh(boolean hasAlreadyRefreshedToken) {
                                        retrieveSSODevices(hasAlreadyRefreshedToken, listener);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "retrieveSSODevices: Json parse error", e);
                        if (listener != null) listener.failed(new SSOError(0, e.getMessage()));
                    }
                });
    }
}

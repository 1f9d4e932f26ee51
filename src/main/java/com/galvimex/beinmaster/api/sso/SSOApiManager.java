package com.galvimex.beinmaster.api.sso;

import android.os.Build;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.sso.builders.Header;
import com.galvimex.beinmaster.api.sso.builders.RequestParam;
import com.galvimex.beinmaster.bo.ssofr.AccountDetails;
import com.galvimex.beinmaster.bo.ssofr.ChannelStream;
import com.galvimex.beinmaster.bo.ssofr.Device;
import com.galvimex.beinmaster.bo.ssofr.Option;
import com.galvimex.beinmaster.bo.ssofr.Rights;
import com.galvimex.beinmaster.bo.us.AdobePassResource;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The account calls of the AlphaNetworks proxy ({platform}/proxy/{service}). Every call sends the
 * platform api key and the stored auth token, and parses the answer envelope with SSORxParser.
 */
public class SSOApiManager {

    private SSOService mService;
    private String mBaseUrl;

    /** Rebuilt when the region's platform changes. */
    private synchronized SSOService getService() {
        final String baseUrl = AppHelper.getBaseUrl();
        if (mService == null || !TextUtils.equals(baseUrl, mBaseUrl)) {
            mService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(new OkHttpClient.Builder().cache(BeinApi.getClientCache()).build())
                    .build()
                    .create(SSOService.class);
            mBaseUrl = baseUrl;
        }
        return mService;
    }

    private Single<String> request(final String service, final RequestParam.RequestParamBuilder fields) {
        final Header header = new Header.HeaderBuilder()
                .setApiKey(AppHelper.getStreamApiKey())
                .setAuthToken(PreferenceHelper.getAuthToken())
                .setContentType("application/x-www-form-urlencoded")
                .build();
        return getService().getSSOParamRequest(service, fields.build().getParameters(), header.getHeaders());
    }

    private static RequestParam.RequestParamBuilder fields() {
        return new RequestParam.RequestParamBuilder();
    }

    /** Refreshes the auth token of this device. */
    public Single<SSOResponse<String>> getSSOLoginDevices() {
        return request("loginDevice", fields().set("uniqueDeviceId", PreferenceHelper.getUUID()))
                .map(SSORxParser.parseString());
    }

    /** Logs in without registering this device; the token is stored for the next calls. */
    public Single<SSOResponse> getSSOLoginWithoutDevice(final String id, final String password) {
        return request("loginWithoutDevice", fields().set("login", id).set("password", password))
                .map(SSORxParser.parseString())
                .map(response -> {
                    storeToken(response);
                    return (SSOResponse) response;
                });
    }

    public Single<SSOResponse<String>> getSSOLogin(final String id, final String password, final String token) {
        return request("login", fields().set("login", id).set("password", password).set("recaptchaToken", token))
                .map(SSORxParser.parseString())
                .map(response -> {
                    storeToken(response);
                    return response;
                });
    }

    private static void storeToken(final SSOResponse<String> response) {
        if (response.getSuccess() && response.getValue() != null) {
            PreferenceHelper.setAuthToken(response.getValue());
        }
    }

    /** Registers this device for the logged-in user. */
    public Single<SSOResponse> authDevice() {
        return request("authDevice", fields()
                .set("uniqueDeviceId", PreferenceHelper.getUUID())
                .set("deviceName", Build.MODEL)
                .set("deviceType", "android"))
                .map(SSORxParser.parseEmpty());
    }

    public Single<SSOResponse<AccountDetails>> getSSOAccountDetails() {
        return request("accountDetails", fields()).map(SSORxParser.parseAccountDetails());
    }

    public Single<SSOResponse<ArrayList<Option>>> activeProducts() {
        return request("activeProducts", fields()).map(SSORxParser.parseOptionsValidity());
    }

    public Single<SSOResponse<ArrayList<Option>>> getOptionsValidity(final Option product) {
        return request("optionsValidity", fields().set("productId", product.productId))
                .map(SSORxParser.parseOptionsValidity());
    }

    public Single<SSOResponse> syncTveUSA(final ArrayList<AdobePassResource> resources) {
        final List<String> ids = new ArrayList<>();
        for (AdobePassResource resource : resources) {
            ids.add(resource.resource);
        }
        return request("syncTve", fields().set("resources", TextUtils.join(",", ids)))
                .map(SSORxParser.parseEmpty());
    }

    public Single<SSOResponse<Rights>> getViewRights(final String idChannel, final String streamRate,
                                                     final boolean timeshift, final StreamActionType action,
                                                     final boolean isChromecast) {
        return request("viewRights", fields()
                .set("idChannel", idChannel)
                .set("streamRate", streamRate)
                .set("timeshift", timeshift)
                .set("action", action == null ? null : action.name())
                .set("isChromecast", isChromecast))
                .map(SSORxParser.parseRights());
    }

    public Single<SSOResponse<ChannelStream>> getStream(final String idChannel, final boolean isChromecast, final long beginTime) {
        return request("channelStream", fields()
                .set("idChannel", idChannel)
                .set("isChromecast", isChromecast)
                .set("beginTime", beginTime))
                .map(SSORxParser.parseChannelStream());
    }

    public Single<SSOResponse> addProductsUSA() {
        return request("addProducts", fields()).map(SSORxParser.parseEmpty());
    }

    /** Logs in the Adobe Pass user of this device. */
    public Single<SSOResponse<String>> getSSOLoginUSA(final Boolean updateTve) {
        return request("usaLogin", fields().set("userId", PreferenceHelper.getUsaUserId()).set("updateTve", updateTve))
                .map(SSORxParser.parseString())
                .map(response -> {
                    storeToken(response);
                    return response;
                });
    }

    public Single<SSOResponse> createAccountUSA(final String email, final String password, final String firstName,
                                                final String lastName, final String zipcode, final boolean subscribe,
                                                final boolean tveTerms) {
        return request("createAccount", fields()
                .set("email", email)
                .set("password", password)
                .set("firstName", firstName)
                .set("lastName", lastName)
                .set("zipcode", zipcode)
                .set("subscribe", subscribe)
                .set("tveTerms", tveTerms)
                .set("userId", PreferenceHelper.getUsaUserId()))
                .map(SSORxParser.parseString())
                .map(response -> {
                    storeToken(response);
                    return (SSOResponse) response;
                });
    }

    public Single<SSOError> getSSOLogout() {
        return request("logout", fields()).map(SSORxParser.parseLogout());
    }

    public Single<Pair<List<Device>, SSOError>> getSSODevices() {
        return request("casAvailableDevice", fields()).map(SSORxParser.parseDevices());
    }
}

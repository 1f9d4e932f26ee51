/*
 * Signs requests bound for the admin host by appending device and app metadata as query
 * parameters, then a signature parameter. The signature is an MD5 over the private key, the URL
 * and the key again. isSigningNeeded skips POST requests and URLs that already carry the signature
 * parameter, and otherwise accepts only hosts containing the admin host string. signRequest
 * repeats the host check itself, so when called directly it returns any other request unchanged.
 * Every parameter name passes through APLoaderRequestsHelper.prepareAPIKey.
 */
package com.calletro.util.server;

import com.calletro.identityservice.UUIDUtil;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.util.AppContext;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.Date;

import com.calletro.util.hashing.HashUtil;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestSignerImpl implements RequestSigner {

    private static final String CALLETRO_ADMIN_HOST = "admin.host.example";

    /**
     * The key is read from AppData on each call and placed on both sides of the URL before
     * hashing, so the result changes if the key, the URL or its parameter order changes.
     */
    public String encryptURL(String url) {
        String key = AppData.getProperty("apiPrivateKey");
        return HashUtil.md5((key + url + key));
    }

    @Override
    public boolean isSigningNeeded(Request request) {
        String sigKey = APLoaderRequestsHelper.prepareAPIKey("sig");

        if ("POST".equalsIgnoreCase(request.method())) {
            return false;
        }

        if (!StringUtil.isEmpty(request.url().queryParameter(sigKey))) {
            return false;
        }

        // The check is a substring test, so subdomains match, as does any host that merely
        // contains this string.
        return request.url().host().contains(CALLETRO_ADMIN_HOST);
    }

    @Override
    public Request signRequest(Request request){
        HttpUrl url = request.url();
        if (!request.url().host().contains(CALLETRO_ADMIN_HOST)) {
            return request;
        }

        // Milliseconds since the epoch divided by 1000 give whole seconds, which are then narrowed
        // to int for the parameter.
        long timeInSeconds = new Date().getTime() / 1000;
        int timestamp = (int) timeInSeconds;
        HttpUrl.Builder builder = url.newBuilder();

        builder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("timestamp"), String.valueOf(timestamp));
        builder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("ver"), "1.2");
        builder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("udid"), OSUtil.getDeviceIdentifier(AppContext.get()));
        builder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("uuid"), UUIDUtil.getUUID());
        builder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("bundle"), OSUtil.getBundleId());
        builder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("bver"), OSUtil.getAppVersion(AppContext.get()));
        builder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("os_type"), "android");
        builder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("os_version"), String.valueOf(OSUtil.getAPIVersion()));
        builder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("device_model"), OSUtil.getDeviceModel());
        builder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("store"), APLoaderRequestsHelper.getStoreValue());
        // Must be added last: the hash covers the URL with all the parameters above, and any
        // parameter added after this one would not be covered. The signature parameter itself is
        // not part of the hashed URL.
        builder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("sig"), encryptURL(builder.build().url().toString()));
        return request.newBuilder().url(builder.build()).build();
    }
}

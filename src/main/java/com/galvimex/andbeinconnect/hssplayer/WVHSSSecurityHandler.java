/*
 * A single shared instance, created lazily by instance(), registers itself with the shared
 * RequestManager. When the player asks for a license, onHSSShouldSendLicenseRequest adds identity
 * and auth headers, base64-encodes the challenge, queues the request and records its id in
 * mRequestIdToLicenseId. onRequestComplete and onRequestError look up and remove that id, so a
 * request is answered only if it was queued here and at most once. A successful reply is unwrapped
 * from a LICENSE element when one is present; an error answers the license with null.
 */
package com.galvimex.andbeinconnect.hssplayer;

import android.util.Base64;
import android.util.Log;

import com.cytavex.hss.HSSAgent;
import com.cytavex.hss.HSSLicenseAcquisitionDeledate;
import com.cytavex.hss.views.HSSPlayerView;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.requests.handlers.RequestErrors;
import com.cytavex.tools.requests.listeners.IRequestStateChangeListener;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Sends license requests through RequestManager and passes each response to HSSAgent.processLicenseResponse under the
 * license id it was requested for.
 */
public class WVHSSSecurityHandler implements HSSLicenseAcquisitionDeledate, IRequestStateChangeListener {

    private static final String TAG = "WVHSSSecurityHandler";

    /**
     * Header names added to every license request. The values come from AppHelper.getStreamApiKey
     * and PreferenceHelper.getAuthToken.
     */
    public static final String HEADER = "X-AN-WebService-IdentityKey";
    public static final String CONSUMER_AUTH_TOKEN = "X-AN-WebService-CustomerAuthToken";
    private static WVHSSSecurityHandler sInstance;

    /**
     * Maps RequestManager request ids to license ids. Every access synchronizes on the map itself.
     */
    private HashMap<Integer, Integer> mRequestIdToLicenseId = new HashMap<Integer, Integer>();
    private HSSPlayerView mPlayerView;
    private RequestManager mRequestManager;

    /**
     * Because the listener is added here, the instance hears about every request the
     * RequestManager runs. The id map filters out the ones not queued here.
     */
    private WVHSSSecurityHandler() {
        mRequestManager = RequestManager.getInstance();
        mRequestManager.addStateChangeListener(this);
    }

	public static WVHSSSecurityHandler instance() {
		if (sInstance == null) {
			sInstance = new WVHSSSecurityHandler();
		}
		return sInstance;
	}

	@Override
	public boolean onHSSShouldSendLicenseRequest(int licenseId, int type,
			byte[] data, byte[] licenceUrl, String urlRequest,
			String postParamsString, Map<String, String> post) {
		// A null map is replaced so the headers can still be added. A map passed in is changed in
		// place, so the caller's map gains the two headers.
		if (post == null) {
			post = new HashMap<String, String>();
		}

		post.put(HEADER, AppHelper.getStreamApiKey());
        post.put(CONSUMER_AUTH_TOKEN, PreferenceHelper.getAuthToken());


        // The challenge is replaced by its base64 text, and that text becomes the queued body.
        // With DEFAULT flags the text is line-wrapped.
        data = Base64.encode(data, Base64.DEFAULT);
		synchronized (mRequestIdToLicenseId) {
			// type only chooses the log message; the request is the same for every type.
			if (type == 0) {
				Log.i(TAG, "challenge url is " + postParamsString);
				Log.i(TAG, "challenge is " + new String(data));
		    } else if (type == 1) {
                Log.i(TAG, "widevine provisioning request, url: " + postParamsString);
            } else if (type == 2) {
                Log.i(TAG, "widevine license request, url: " + postParamsString + ", payload size: " + data.length);
			}
			
			// When the current playlist item's url equals urlRequest, that item's entries are
			// merged in with putAll and override the two headers if a key matches.
			if (mPlayerView != null &&
					mPlayerView.getPlaylist().getCurrentItem() != null &&
					mPlayerView.getPlaylist().getCurrentItem().url() != null &&
					mPlayerView.getPlaylist().getCurrentItem().url().equals(urlRequest)) {
				post.putAll(mPlayerView.getPlaylist().getCurrentItem().yg());
			}


			// The request is queued with a copy of the headers, so later changes to post do not
			// reach it.
			int requestId = mRequestManager.enqueueRequestWithHeaders(
                    "license",
                    postParamsString,
                    1,
                    data,
                    0,
                    new HashMap<String, String>(post)
            );
			mRequestIdToLicenseId.put(requestId, licenseId);
		}

		return true;
	}

    @Override
    public void onRequestStarted(int requestId, String url) {

    }

    @Override
    public void onRequestComplete(int requestId, byte[] response,
                                  String responseURL, Header[] headers) {

        // -1 means the id was not found, either because the request was not queued here or because
        // it was already answered, and the response is then ignored.
        int licenseId = -1;

        synchronized (mRequestIdToLicenseId) {
            if (mRequestIdToLicenseId.containsKey(requestId)) {
                licenseId = mRequestIdToLicenseId.remove(requestId);
            }
        }

        if (licenseId >= 0) {

            Log.i(TAG, "result payload size is " + (response != null ? response.length : 0));
            try {
                // The body is read as text in the default charset, and the base64 after the
                // 9-character <LICENSE> tag, up to </LICENSE>, replaces the response. If a tag is
                // missing or decoding fails, the exception is only logged and the response goes on
                // unchanged; a null response goes on as null.
                String str = new String(response);
                Log.i(TAG, "result string is is " + str);
                int indexStart = str.indexOf("<LICENSE>");
                int indexEnd = str.indexOf("</LICENSE>");
                String lic_base46 = str.substring(indexStart+9, indexEnd);
                Log.i(TAG, "result string is license "+lic_base46);
                response = Base64.decode(lic_base46, Base64.DEFAULT);
            } catch (Exception e) {
                Log.i(TAG, "Exception "+e.getMessage());
            }

            HSSAgent.processLicenseResponse(licenseId, response);
        }
    }

    @Override
    public void onRequestError(int requestId, RequestErrors errors, String responseURL, byte[] body, Header[] headers) {

        int licenseId = -1;
        synchronized (mRequestIdToLicenseId) {
            if (mRequestIdToLicenseId.containsKey(requestId)) {
                licenseId = mRequestIdToLicenseId.remove(requestId);
            }
        }

        // A failed request still answers the pending license, with a null payload, after its
        // headers and body are logged.
        if (licenseId >= 0) {
            Log.i(TAG, "license request error");
            if (headers != null) {
                for (Header header : headers) {
                    Log.i(TAG, "\\t" + header.getName() + ": " + header.getValue() );
                }
            }

            if (body != null) {
                Log.i(TAG, new String(body));
            }

            HSSAgent.processLicenseResponse(licenseId, null);
        }
    }

    /**
     * The view is read only to match the playlist URL in onHSSShouldSendLicenseRequest; with null,
     * no item entries are merged into the headers.
     */
    public void setPlayerView(HSSPlayerView view) {
		mPlayerView = view;
	}

}

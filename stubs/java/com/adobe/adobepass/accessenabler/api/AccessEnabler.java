// Stand-in for the Adobe Pass AccessEnabler SDK (TV-provider sign-in, not served by any registry).
// It grants nothing by itself: the provider list, the provider's sign-in page, the authentication
// and each resource's authorization all come from the service provider URL given to setRequestor
// (here the local server), and the app's SSO backend decides the login afterwards.
package com.adobe.adobepass.accessenabler.api;

import android.content.Context;
import android.net.Uri;

import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccessEnabler {

    public static final String ADOBEPASS_REDIRECT_URL = "adobepass://android.app";

    private static final int METADATA_KEY_USER = 3;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String deviceId;
    private IAccessEnablerDelegate delegate;
    private String requestorId;
    private String spUrl;
    private String selectedProvider;
    private JSONObject authentication;

    public AccessEnabler(Context context) {
        deviceId = UUID.randomUUID().toString();
    }

    public void setDelegate(IAccessEnablerDelegate delegate) {
        this.delegate = delegate;
    }

    public void enableLogging(boolean enable) {
    }

    public void setRequestor(String requestorId, String signedRequestorId, ArrayList<String> spUrls) {
        this.requestorId = requestorId;
        this.spUrl = spUrls == null || spUrls.isEmpty() ? null : spUrls.get(0);
        boolean ok = spUrl != null && signedRequestorId != null && !signedRequestorId.isEmpty();
        delegate.setRequestorComplete(ok ? 1 : 0);
    }

    public void setSelectedProvider(String mvpdId) {
        selectedProvider = mvpdId;
        if (mvpdId != null) {
            delegate.navigateToUrl(Uri.parse(spUrl).buildUpon().appendEncodedPath("authenticate/saml")
                    .appendQueryParameter("requestor_id", requestorId)
                    .appendQueryParameter("mvpd", mvpdId)
                    .appendQueryParameter("device_id", deviceId)
                    .appendQueryParameter("redirect_url", ADOBEPASS_REDIRECT_URL)
                    .build().toString());
        }
    }

    public void getAuthentication() {
        executor.execute(() -> {
            try {
                if (fetchAuthentication()) {
                    delegate.setAuthenticationStatus(1, null);
                    return;
                }
                if (selectedProvider != null) {
                    setSelectedProvider(selectedProvider);
                    return;
                }
                JSONArray list = new JSONArray(get("config/" + requestorId + "/mvpds"));
                ArrayList<Mvpd> mvpds = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    mvpds.add(new Mvpd(item.optString("id"), item.optString("displayName"), item.optString("logoUrl")));
                }
                delegate.displayProviderDialog(mvpds);
            } catch (Exception e) {
                delegate.setAuthenticationStatus(0, "N000");
            }
        });
    }

    public void checkAuthentication() {
        getAuthenticationToken();
    }

    public void getAuthenticationToken() {
        executor.execute(() -> {
            try {
                boolean authenticated = fetchAuthentication();
                delegate.setAuthenticationStatus(authenticated ? 1 : 0, authenticated ? null : "N000");
            } catch (Exception e) {
                delegate.setAuthenticationStatus(0, "N000");
            }
        });
    }

    public void getMetadata(MetadataKey key) {
        executor.execute(() -> {
            Object value = null;
            if (key.getKey() == METADATA_KEY_USER && authentication != null) {
                value = authentication.opt(key.getArgument("user_metadata_name"));
            }
            delegate.setMetadataStatus(key, new MetadataStatus(value, false));
        });
    }

    public void checkAuthorization(String resourceId) {
        executor.execute(() -> {
            try {
                JSONObject authz = new JSONObject(get("authorize?requestor_id=" + Uri.encode(requestorId)
                        + "&device_id=" + deviceId + "&resource_id=" + Uri.encode(resourceId)));
                delegate.setToken("<ttl>" + authz.getLong("ttl") + "</ttl>", resourceId);
            } catch (Exception e) {
                delegate.tokenRequestFailed(resourceId, "Z100", e.getMessage());
            }
        });
    }

    public void logout() {
        executor.execute(() -> {
            try {
                get("logout?requestor_id=" + Uri.encode(requestorId) + "&device_id=" + deviceId);
            } catch (Exception ignore) {
            }
            authentication = null;
            delegate.setAuthenticationStatus(0, null);
        });
    }

    private boolean fetchAuthentication() {
        try {
            authentication = new JSONObject(get("authenticate?requestor_id=" + Uri.encode(requestorId)
                    + "&device_id=" + deviceId));
        } catch (Exception e) {
            authentication = null;
        }
        return authentication != null;
    }

    private String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(spUrl + path).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new AccessEnablerException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Runs a US pay-TV provider sign-in through the AccessEnabler SDK, then turns it into an app
 * session through SSORequestManager. After the view is built and write-storage permission is
 * granted, startInitialization registers a delegate whose callbacks come back as Handler messages
 * and are routed by op code into messageHandlers. From there the flow runs: set requestor, get
 * authentication, let the subclass pick a provider, show the SAML page in the WebView, fetch the
 * token on redirect, request userID metadata, then two authorization checks. After that, login,
 * account details and TVE sync run in sequence. The AccessEnabler instance, mResourceIds,
 * mCheckAuthenticationCount and the three request disposables are shared by these steps.
 */
package com.galvimex.andbeinconnect.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.AccessEnablerException;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.adobe.adobepass.accessenabler.utils.SerializableNameValuePair;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.CreateUsaAccountActivity;
import com.galvimex.andbeinconnect.fragment.login.BaseLoginFragment;
import com.galvimex.andbeinconnect.ui.login.DevicesActivity;
import com.galvimex.andbeinconnect.utils.adobepass.AccessEnablerDelegate;
import com.galvimex.andbeinconnect.utils.adobepass.AccessEnablerSingleton;
import com.galvimex.andbeinconnect.utils.adobepass.crypto.SignatureGenerator;
import com.galvimex.beinmaster.api.sso.SSOError;
import com.galvimex.beinmaster.api.sso.SSORequestManager;
import com.galvimex.beinmaster.api.sso.SSOResponse;
import com.galvimex.beinmaster.bo.us.AdobePassResource;
import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.disposables.Disposable;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Subclasses supply the provider picker through selectProvider and report the user's choice back
 * through onProviderSelected.
 */
public abstract class AbsUsaLoginFragment extends BaseFragment {

	protected static final int REQUEST_CODE_MVPD_PICKER_ACTIVITY = 1;
	protected static final int REQUEST_CODE_REGISTER_ACCOUNT = 2;

	public static final String REQUESTOR_ID = "BEINSPORT";

	public static final int MAX_RESOURCE_COUNT = 2;

	public static final int REQUEST_WRITE_STORAGE = 319;

	public static final String KEY_USER_ID = "userID";

	public static final int SIGNING_CREDENTIAL_KEY_SIZE = 2048;

	private AccessEnabler accessEnabler;
	private Disposable mLoginDisposable;
	private Disposable mAccountDetailsDisposable;
	private Disposable mSyncFromTveDisposable;
	public static String STAGING_URL;
	public static String PRODUCTION_URL;
	protected WebView mWebView;
	protected FrameLayout mFrame;
	private ProgressDialog progressDialog;
	protected View titleParent;
	protected ViewSwitcher mViewSwitcher;
	protected TextView mSelectTitle;
	protected View mSelectAnotherProvider;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the fragment, and delegate callbacks are handled there.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int key = bundle.getInt("op_code");

			// The op code indexes the array directly, so any code outside 0 to 9 throws
			// ArrayIndexOutOfBoundsException instead of being ignored.
			messageHandlers[key].handle(bundle);
		}
	};

	/**
	 * The array position is the op code. 0 is requestor, 1 authentication status, 2 token, 3 token
	 * failure, 5 provider dialog, 6 navigate, 7 tracking and 8 metadata status; slots 4 and 9 take
	 * the message and do nothing.
	 */
	private MessageHandler[] messageHandlers = new MessageHandler[] {
			new MessageHandler() {
				@Override
				public void handle(Bundle bundle) {
					handleSetRequestor(bundle);
				}
			},
			new MessageHandler() {
				@Override
				public void handle(Bundle bundle) {
					handleSetAuthnStatus(bundle);
				}
			},
			new MessageHandler() {
				@Override
				public void handle(Bundle bundle) {
					handleSetToken(bundle);
				}
			},
			new MessageHandler() {
				@Override
				public void handle(Bundle bundle) {
					handleSetTokenRequestFailed(bundle);
				}
			},
			new MessageHandler() {
				@Override
				public void handle(Bundle bundle) {
				}
			},
			new MessageHandler() {
				@Override
				public void handle(Bundle bundle) {
					handleDisplayProviderDialog(bundle);
				}
			},
			new MessageHandler() {
				@Override
				public void handle(Bundle bundle) {
					handleNavigateToUrl(bundle);
				}
			},
			new MessageHandler() {
				@Override
				public void handle(Bundle bundle) {
					handleSendTrackingData(bundle);
				}
			},
			new MessageHandler() {
				@Override
				public void handle(Bundle bundle) {
					handleSetMetadataStatus(bundle);
				}
			},
			new MessageHandler() {
				@Override
				public void handle(Bundle bundle) {
				}
			}
	};

	/**
	 * Wraps the Handler above, so the SDK's callbacks become messages carrying an op code.
	 */
	private AccessEnablerDelegate delegate = new AccessEnablerDelegate(handler);
	private Bundle mProviderListBundle = new Bundle();
	/**
	 * Counts token results, successful or failed, in one authorization round; it is reset to 0
	 * when authentication succeeds.
	 */
	private int mCheckAuthenticationCount = 0;
	/**
	 * Collects one resource with its TTL per successful token; it is cleared at the start of each
	 * round and sent to the server during sync.
	 */
	private ArrayList<AdobePassResource> mResourceIds = new ArrayList<>();

	/**
	 * Handles the result of the first SSO login. Success moves on to account details; the failure
	 * branches cover registration, too many devices, or a fresh provider choice.
	 */
	private SSORequestManager.SSORequestListener<SSOResponse> listener = new SSORequestManager.SSORequestListener<SSOResponse>() {
		@Override
		public void success(SSOResponse response) {
			AnalyticsHelper.initTracker(getContext(), getString(R.string.ga_section_login));
			getAccountDetailsUSA();
		}

		@Override
		public void failed(SSOError error) {
			// Callbacks can arrive after the fragment has left its activity, so every failure
			// branch is skipped when there is none.
			if(getActivity() != null) {
				if (error.getCode() == -1) {
					// an account has to be created first
					startActivityForResult(CreateUsaAccountActivity.getIntent(getActivity()), REQUEST_CODE_REGISTER_ACCOUNT);
				} else if (error.getCode() == -11) {
					// too many devices, let the user manage them
					AppHelper.releaseDisposable(mLoginDisposable);
					// The login is repeated with the flag set to false, and only this call's
					// success opens the device-limit dialog. Confirming it launches device
					// management with request code 500, which onActivityResult handles.
					mLoginDisposable = SSORequestManager.getInstance().retrieveSSOLoginUSA(false, new SSORequestManager.SSORequestListener<SSOResponse>() {
						@Override
						public void success(SSOResponse response) {
							PreferenceHelper.setIsLogin(false);
							progressDialog.dismiss();
							if (getActivity() != null) {
								new AlertDialog.Builder(getActivity())
										.setMessage(getString(R.string.max_devices_reached_message))
										.setPositiveButton(R.string.ok, (dialog, which) -> DevicesActivity.Companion.startForResult(AbsUsaLoginFragment.this, 500))
										.create().show();
							}
						}

						@Override
						public void failed(SSOError error) {
							getActivity().setResult(Activity.RESULT_CANCELED);
							getActivity().finish();
						}
					});
				} else {
					// Clears the provider and asks for authentication again after 200 ms, which
					// sends the user back to provider selection; the same pattern is used by the
					// select-another-provider link and the requestor callback.
					accessEnabler.setSelectedProvider(null);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							accessEnabler.getAuthentication();
						}
					}, 200);
				}
			}
		}
	};

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// init
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.progress_loading));
		progressDialog.setCancelable(false);

		Resources resources = getResources();
		// These static URLs must be set before setRequestorId reads PRODUCTION_URL, which holds
		// because initialization only starts from checkWritePermission at the end of this method.
		STAGING_URL = resources.getString(R.string.sp_url_staging);
		PRODUCTION_URL = resources.getString(R.string.sp_url_production);

		mSelectTitle = view.findViewById(R.id.title_select_provider);
		mSelectTitle.setText(R.string.ap_sign_in_providers);

		titleParent = view.findViewById(R.id.title_parent);
		mViewSwitcher = view.findViewById(R.id.view_switcher);
		mWebView = view.findViewById(R.id.web_view);
		// JavaScript is enabled because the provider's SAML login page is loaded into this
		// WebView.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		mFrame = view.findViewById(R.id.fragment_container);
		mSelectAnotherProvider = view.findViewById(R.id.text_select_provider);
		mSelectAnotherProvider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accessEnabler.setSelectedProvider(null);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						accessEnabler.getAuthentication();
					}
				}, 200);
			}
		});

		// Initialization starts only once write permission is granted or is not needed; on API 23
		// and above it may wait for onRequestPermissionsResult.
		checkWritePermission();
	}

	protected void setTitle(@StringRes int title) {
		mSelectTitle.setText(title);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// REQUEST_CODE_REGISTER_ACCOUNT retries login after a successful registration and
		// otherwise cancels the activity. Code 500 comes from the device-management screen and
		// retries only on RESULT_OK.
		switch (requestCode) {
			case REQUEST_CODE_REGISTER_ACCOUNT:
				if (resultCode != Activity.RESULT_OK) {
					getActivity().setResult(Activity.RESULT_CANCELED);
					getActivity().finish();
				} else {
					login();
				}
				break;
			case 500:
				if (resultCode == Activity.RESULT_OK) {
					// relaunch login request
					mViewSwitcher.setDisplayedChild(0);
					login();
				}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_usa_login;
	}

	private void checkWritePermission() {
		// Below API 23 the permission is granted at install, so initialization starts at once.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// When a rationale should be shown, the request is made only after the user
					// confirms the explanation dialog.
					new AlertDialog.Builder(getContext()).setMessage(R.string.permission_write_explanation)
							.setPositiveButton(R.string.settings_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (getActivity() != null) {
										requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												REQUEST_WRITE_STORAGE);
									}
								}
							}).show();
				} else {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							REQUEST_WRITE_STORAGE);
				}
			} else {
				startInitialization();
			}
		} else {
			startInitialization();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		if (requestCode == REQUEST_WRITE_STORAGE) {
			// An empty result array, as from a cancelled request, counts as a denial and finishes
			// the activity.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startInitialization();
			} else {
				Toast.makeText(getActivity(), R.string.error_write_permission_not_granted,
						Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();

		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		mWebView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Releases the three SSO request subscriptions on stop; each is released again before it
		// is reused, so at most one of each kind is pending.
		AppHelper.releaseDisposable(mLoginDisposable);
		AppHelper.releaseDisposable(mAccountDetailsDisposable);
		AppHelper.releaseDisposable(mSyncFromTveDisposable);
	}

	protected abstract void selectProvider(Bundle providerListBundle);

	private void startInitialization() {
		// If no AccessEnabler instance is available, the screen cancels at once and the SDK flow
		// never starts.
		accessEnabler = AccessEnablerSingleton.getInstance(getActivity());

		if (accessEnabler != null) {
			// The delegate must be set before setRequestor, because that call's result comes back
			// only through the delegate as op code 0.
			accessEnabler.setDelegate(delegate);
			accessEnabler.enableLogging(false);
			setRequestorId();
		} else {
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		}
	}

	private void login() {
		AppHelper.releaseDisposable(mLoginDisposable);
		// The pending login is released before a new one starts, so repeated calls from
		// registration, device management or a second token result never leave two login requests
		// in flight.
		mLoginDisposable = SSORequestManager.getInstance().retrieveSSOLoginUSA(true, listener);
	}

	private void getAccountDetailsUSA() {
		// The collected resources are saved before the account-details request and again when it
		// succeeds.
		PreferenceHelper.saveUsaResources(mResourceIds);
		AppHelper.releaseDisposable(mAccountDetailsDisposable);
		mAccountDetailsDisposable = SSORequestManager.getInstance().getUSAAccountDetails(new SSORequestManager.SSORequestListener<SSOResponse>() {
			@Override
			public void success(SSOResponse response) {
				PreferenceHelper.saveUsaResources(mResourceIds);
				syncFromTve();
			}

			@Override
			public void failed(SSOError error) {
				loginError();
			}
		});
	}

	private void syncFromTve() {
		AppHelper.releaseDisposable(mSyncFromTveDisposable);
		// A failed sync reports a login error.
		mSyncFromTveDisposable = SSORequestManager.getInstance().syncFromTveUSA(mResourceIds, new SSORequestManager.SSORequestListener<SSOResponse>() {
			@Override
			public void success(SSOResponse response) {
				loginSuccess();
			}

			@Override
			public void failed(SSOError error) {
				loginError();
			}
		});
	}

	private void handleSetRequestor(Bundle bundle) {
		int status = bundle.getInt("status");

		// Status 1 starts authentication after the 200 ms delay; status 0 is ignored, and any
		// other value throws.
		switch (status) {
			case 0:
				break;
			case 1:
				accessEnabler.setSelectedProvider(null);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						accessEnabler.getAuthentication();
					}
				}, 200);
				break;
			default:
				throw new RuntimeException("setRequestor(): Unknown status code.");
		}
	}

	private void handleSetAuthnStatus(Bundle bundle) {
		int status = bundle.getInt("status");

		String error = bundle.getString("err_code");

		switch (status) {
			case 0:
				break;
			// A successful authentication starts a fresh round: the counter and resource list are
			// reset before the userID metadata request.
			case 1:
				mCheckAuthenticationCount = 0;
				mResourceIds.clear();
				requestMetadata();
				break;
			default:
				throw new RuntimeException("setAuthnStatus(): Unknown status code.");
		}
	}

	private void handleSetToken(Bundle bundle) {
		String resourceId = bundle.getString("resource_id");
		String token = bundle.getString("token");
		// The TTL is parsed from the token text and stored in seconds with its resource.
		int ttl = getTtl(token);
		mResourceIds.add(new AdobePassResource(resourceId, ttl));
		// A successful token and a failed token both advance the same counter.
		handleToken(true);
	}

	private void handleSetTokenRequestFailed(Bundle bundle) {
		String resourceId = bundle.getString("resource_id");
		handleToken(false);
	}

	/**
	 * Reads the value between <ttl> and </ttl> in milliseconds and returns it in seconds. For
	 * example, "<ttl>3600000</ttl>" gives 3600000 / 1000 = 3600. An empty token, a missing tag or
	 * a non-numeric value gives 0.
	 */
	private int getTtl(String token) {
		if (TextUtils.isEmpty(token)) {
			return 0;
		}
		int startTag = token.indexOf("<ttl>");
		int endTag = token.indexOf("</ttl>");

		int ttl = 0;

		if (startTag > -1 && endTag > -1) {
			String ttlString = token.substring(startTag + "<ttl>".length(), endTag);
			try {
				ttl = Integer.parseInt(ttlString) / 1000;
			} catch (Exception ignore) {

			}
		}
		return ttl;
	}

	private void handleDisplayProviderDialog(Bundle bundle) {
		// Keeps a copy of the provider list so the subclass picker can use it after the message is
		// recycled.
		mProviderListBundle = new Bundle(bundle);
		selectProvider(mProviderListBundle);
	}

	private void handleNavigateToUrl(Bundle bundle) {
		String url = bundle.getString("url");

		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (url.indexOf("/authenticate/saml") > 0) {
			mWebView.clearHistory();
			mWebView.loadUrl(url);
			mViewSwitcher.setDisplayedChild(1);
		} else if (url.indexOf("/logout") > 0) {
			accessEnabler.logout();
		}
	}

	private void handleSendTrackingData(Bundle bundle) {
		int adobeTrackingEventType = bundle.getInt("event_type");
	}

	/**
	 * The first result, from the REQUESTOR_ID check started after metadata, triggers a second
	 * check on "BEINSPORTSPA". The second and any later results start the SSO login.
	 */
	private void handleToken(boolean success) {
		mCheckAuthenticationCount++;
		if (mCheckAuthenticationCount == 1) {
			accessEnabler.checkAuthorization("BEINSPORTSPA");
		} else if (mCheckAuthenticationCount > 1) {
			login();
		}
	}

	/**
	 * Called when the WebView reaches the redirect URL. It returns to the first child and requests
	 * the token, whose result arrives as op code 1.
	 */
	private void handleSuccessLogin() {
		mViewSwitcher.setDisplayedChild(0);
		accessEnabler.getAuthenticationToken();
	}

	private void handleSetMetadataStatus(Bundle data) {
		MetadataKey key = (MetadataKey) data.getSerializable("key");

		MetadataStatus status = (MetadataStatus) data.getSerializable("result");

		if (key == null) {
			return;
		}

		int keyId = key.getKey();

		// Only key 3, user metadata, is handled, so other keys never reach the authorization check
		// below.
		switch (keyId) {
			// user metadata
			case 3:
				String userMetadataName = key.getArgument("user_metadata_name");
				Object userMetadataValue = null;
				String userID = null;
				boolean isEncrypted = false;

				if (status != null && status.getUserMetadataResult() != null) {
					userMetadataValue = status.getUserMetadataResult();
					isEncrypted = status.isEncrypted();
					// Encrypted values are decrypted with the signing key; if decryption throws,
					// userID stays null.
					if (isEncrypted) {
						try {
							userID = SignatureGenerator.getInstance(getResources(),
									SIGNING_CREDENTIAL_KEY_SIZE).decryptCiphertext((String) userMetadataValue);
						} catch (AccessEnablerException ae) {
							// Do nothing for now.
						}
					}
				}

				// Handle user meta-data = "userID" here
				if (TextUtils.equals(userMetadataName, KEY_USER_ID)) {
					// For an encrypted result the decrypted ID is saved, which may be null;
					// otherwise the raw value's string form is saved.
					String userIDToInject = userMetadataValue != null ? userMetadataValue.toString() : null;
					PreferenceHelper.saveUsaUserId(isEncrypted ? userID : userIDToInject);
				}
				// This runs for any user-metadata result, even when the name is not userID, and
				// starts the token round counted by handleToken.
				accessEnabler.checkAuthorization(REQUESTOR_ID);

				break;
		}
	}

	private void requestMetadata() {
		// Asks for the user's userID metadata; the answer comes back as op code 8 and is handled
		// by handleSetMetadataStatus.
		MetadataKey key = new MetadataKey(3);
		key.addArgument(new SerializableNameValuePair("user_metadata_name", KEY_USER_ID));
		accessEnabler.getMetadata(key);
	}

	private void setRequestorId() {
		try {
			ArrayList<String> list = new ArrayList<String>();
			// Only the production URL is given to setRequestor.
			list.add(PRODUCTION_URL);
			// The requestor ID is signed with a 2048-bit key; if signing or setRequestor throws
			// AccessEnablerException, the activity is cancelled.
			String signature = SignatureGenerator.getInstance(getResources(),
					SIGNING_CREDENTIAL_KEY_SIZE).generateSignature(REQUESTOR_ID);
			accessEnabler.setRequestor(REQUESTOR_ID, signature, list);
		} catch (AccessEnablerException e) {
			e.printStackTrace();
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		}
	}

	/**
	 * Maps SDK and SSO error codes to messages; any code not listed, including 0, falls back to
	 * the general connection error.
	 */
	private String getErrorMessage(int errCode) {
		String msg;
		switch (errCode) {
			case -150:
				msg = getString(R.string.ap_login_error_150);
				break;
			case -151:
				msg = getString(R.string.ap_login_error_151);
				break;
			case -152:
				msg = getString(R.string.ap_login_error_152);
				break;
			case -11:
				msg = getString(R.string.player_error_message_2);
				break;
			default:
				msg = getString(R.string.connexion_error);
		}
		return msg;
	}

	protected void onProviderSelected(Mvpd mvpd) {
		if (mvpd != null) {
			// The WebView cache and all cookies are cleared, so the chosen provider's login page
			// opens without earlier session data.
			mWebView.clearCache(true);
			CookieSyncManager.createInstance(getActivity());
			CookieManager.getInstance().removeAllCookie();

			// Set the selected MVPD with the user
			String mvpdId = mvpd.getId();
			PreferenceHelper.saveUsaProviderId(mvpdId);
			accessEnabler.setSelectedProvider(mvpdId);
		} else {
			// Forget the selected MVPD from the user
			PreferenceHelper.saveUsaProviderId(null);
			// A null choice means the user left the picker: the saved provider is cleared and the
			// activity ends with RESULT_CANCELED.
			accessEnabler.setSelectedProvider(null);
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		}
	}

	/**
	 * Reports a failed login to the login screens and shows a toast, but leaves the activity open.
	 */
	protected void loginError() {
		BaseLoginFragment.sendLoginMessage(getActivity(), false, true);
		Toast.makeText(getActivity(), R.string.login_error, Toast.LENGTH_SHORT).show();
	}

	private void loginSuccess() {
		// If the fragment has left its activity, nothing is sent or saved, so no login state is
		// recorded.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			BaseLoginFragment.sendLoginMessage(activity, true, true);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();

			// The login flag and region are saved after finish() is called; both happen inside
			// this same call.
			PreferenceHelper.setIsLogin(true);
			PreferenceHelper.setLoginRegion(PreferenceHelper.getRegion());
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The redirect URL is compared after URL-decoding, so it matches the decoded form the
			// WebView loads.
			if (url.equals(URLDecoder.decode(AccessEnabler.ADOBEPASS_REDIRECT_URL))) {
				handleSuccessLogin();
			}

			// Returning false lets the WebView load the URL itself, including the redirect.
			return false;
		}
	}

	public interface MessageHandler {
		void handle(Bundle data);
	}
}

/*
 * Static helpers shared by screens of the app, covering window and loading-view state, build and
 * region flags, signed request checksums, per-region network settings, and small formatting and
 * lookup tasks. Most region answers come from comparing PreferenceHelper's stored region with a
 * string resource, and many feature flags are built from those checks. The per-region settings
 * readers take the MelsazaApplication init Settings and pick the first matching region in a fixed
 * order. Resource-backed checks reach resources through the application instance, so that instance
 * must exist before they are called. The class holds no mutable state of its own.
 */
package com.galvimex.beinmaster.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.galvimex.beinmaster.AppSettings;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.init.Regions;
import com.galvimex.beinmaster.bo.config.Apac;
import com.galvimex.beinmaster.bo.config.Settings;
import com.galvimex.beinmaster.bo.init.League;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.opta.f1.Team;
import com.galvimex.beinmaster.bo.smile.Article;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AppHelper {
    public static final String TAG = "AppHelper";
    public static final boolean IS_UAT = false;
    public static final String ANDROID_PLAYER_NAME = "androiddashapp";
    public static final String RESOURCE_ID_BEIN_SPA = "BEINSPORTSPA";
    public static final String RESOURCE_ID_BEIN = "BEINSPORT";
    /**
     * Name of the JVM system property that checkProxy reads; it is only consulted when the region
     * is Mena.
     */
    private static final String KEY_PROXY_PROPERTY = "http.proxyHost";
    /**
     * Format for getUserAgent, whose three %s slots take the OS release, the application name and
     * the version name, in that order.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android %s; %s/%s)";
    /**
     * Number of neighbours taken on each side of the chosen article by getArticlesSubList.
     */
    private static final int ARTICLES_COUNT = 5;

    /**
     * Returns the application singleton, so helpers without a Context parameter can still reach
     * resources and system services.
     */
    private static Context getContext() {
        return MelsazaApplication.getInstance();
    }

    /**
     * Undoes hideNavigationBarIfNeed on phones: clearing every system UI flag brings the bars
     * back, and the root's top padding goes back to 0. Tablets are left untouched by both methods,
     * so the two stay paired.
     */
    public static void showNavigationBarIfNeed(@NonNull Activity activity, @IdRes int rootId) {
        if (!isTablet()) {
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
            View root = activity.findViewById(rootId);
            if (root != null) {
                root.setPadding(root.getPaddingLeft(), 0, root.getPaddingRight(), root.getPaddingBottom());
            }
        }
    }

    public static void hideNavigationBarIfNeed(@NonNull Activity activity, @IdRes int rootId) {
        if (!isTablet()) {
            // KitKat and later add IMMERSIVE_STICKY, so a swipe shows the bars only briefly; older
            // releases get the same layout flags without it.
            activity.getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            View root = activity.findViewById(rootId);
            int result = 0;
            // Looks up the platform's status bar height dimension by name; if it is missing the id
            // is 0 and the padding stays 0.
            int resourceId = activity.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = activity.getResources().getDimensionPixelSize(resourceId);
            }
            if (root != null) {
                // Puts the status bar height into the root's top padding while keeping its other
                // sides, so root content starts below that height.
                root.setPadding(root.getPaddingLeft(), result, root.getPaddingRight(), root.getPaddingBottom());
            }
        }
    }

    /**
     * Bounds of the view itself; -1 fails the childId > 0 test, so no child lookup happens.
     */
    public static Rect getLocationOnScreen(View view) {
        return getLocationOnScreen(view, -1);
    }

    /**
     * Builds the on-screen rectangle from the window-independent screen position plus the current
     * size. Example: location (10, 200), width 100, height 50 gives Rect(10, 200, 110, 250). A
     * positive childId must name an existing descendant, because the lookup result is used without
     * a null check. The size is 0 until the view has been laid out.
     */
    public static Rect getLocationOnScreen(View view, int childId) {
        if (childId > 0) {
            view = view.findViewById(childId);
        }
        Rect mRect = new Rect();
        int[] location = new int[2];

        view.getLocationOnScreen(location);

        mRect.set(location[0], location[1], location[0] + view.getWidth(), location[1]
                + view.getHeight());
        return mRect;
    }

    /**
     * On phones the transition is replaced with no animation at all (0, 0); tablets keep the
     * default transition. The override must come right after startActivity to apply to it.
     */
    public static void startAnimatedActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        if (!isTablet()) {
            activity.overridePendingTransition(0, 0);
        }
    }

    public static boolean isTablet() {
        return getContext().getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Shows child 1 of the switcher found by R.id.viewSwitcher inside the fragment's view, or of
     * the root view itself when that root is the switcher. Nothing happens before the fragment has
     * a view.
     */
    public static void switchViewSwitcher(Fragment fragment) {
        if (fragment != null && fragment.getView() != null) {
            ViewSwitcher switcher = (ViewSwitcher) fragment.getView().findViewById(R.id.viewSwitcher);
            if (switcher != null) {
                switcher.setDisplayedChild(1);
            } else if (fragment.getView() instanceof ViewSwitcher) {
                ((ViewSwitcher) fragment.getView()).setDisplayedChild(1);
            }
        }
    }

    /**
     * Puts a switcher back into its loading state: restores the loading text, shows the spinner
     * and displays child 0, the opposite of the child 1 the default switchViewSwitcher overloads
     * select.
     */
    public static void setLoadingViewSwitcher(View view) {
        if (view != null) {
            TextView loaderText = (TextView) view.findViewById(R.id.loader_text);
            if (loaderText != null) {
                loaderText.setText(R.string.progress_loading);
            }
            View loaderProgress = view.findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.VISIBLE);
            }
            // Reuses the View overload, so the same lookup-then-fallback rule applies to the
            // switcher.
            switchViewSwitcher(view, 0);
        }
    }

    public static void switchViewSwitcher(View view) {
        if (view != null) {
            ViewSwitcher switcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
            if (switcher != null) {
                switcher.setDisplayedChild(1);
            } else if (view instanceof ViewSwitcher) {
                ((ViewSwitcher) view).setDisplayedChild(1);
            }
        }
    }

    /**
     * Same lookup and root fallback as the single-argument Fragment overload, but with a
     * caller-chosen child index.
     */
    public static void switchViewSwitcher(Fragment fragment, int displayedChild) {
        if (fragment != null && fragment.getView() != null) {
            ViewSwitcher switcher = (ViewSwitcher) fragment.getView().findViewById(R.id.viewSwitcher);
            if (switcher != null) {
                switcher.setDisplayedChild(displayedChild);
            } else if (fragment.getView() instanceof ViewSwitcher) {
                ((ViewSwitcher) fragment.getView()).setDisplayedChild(displayedChild);
            }
        }
    }

    /**
     * View version of the indexed switch; the index must be a valid child of the switcher.
     */
    public static void switchViewSwitcher(View view, int displayedChild) {
        if (view != null) {
            ViewSwitcher switcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
            if (switcher != null) {
                switcher.setDisplayedChild(displayedChild);
            } else if (view instanceof ViewSwitcher) {
                ((ViewSwitcher) view).setDisplayedChild(displayedChild);
            }
        }
    }

    /**
     * Activity version has no fallback: if R.id.viewSwitcher is not in the activity's content,
     * nothing changes.
     */
    public static void switchViewSwitcher(Activity activity) {
        if (activity != null) {
            ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.viewSwitcher);
            if (switcher != null) {
                switcher.setDisplayedChild(1);
            }
        }
    }

    /**
     * Turns the loading area into an empty-state message: the loader text shows the no-results
     * string and the spinner is removed from layout with GONE.
     */
    public static void setNoResults(Fragment fragment) {
        if (fragment != null && fragment.getView() != null) {
            TextView loaderText = (TextView) fragment.getView().findViewById(R.id.loader_text);
            if (loaderText != null) {
                loaderText.setText(R.string.progress_no_results);
                loaderText.setVisibility(View.VISIBLE);
            }
            View loaderProgress = fragment.getView().findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.GONE);
            }
        }
    } public static void setNoResults(View view) {
        // Same empty-state change as the Fragment overload, applied to a given view; a null view
        // is ignored.
        if (view != null) {
            TextView loaderText = (TextView) view.findViewById(R.id.loader_text);
            if (loaderText != null) {
                loaderText.setText(R.string.progress_no_results);
                loaderText.setVisibility(View.VISIBLE);
            }
            View loaderProgress = view.findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Direction comes from the context's configuration locale, not from a layout direction already
     * set on a view.
     */
    public static boolean isRtl(Context context) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL;
    }

    public static void hideProgress(@NonNull View root) {
        View progress = root.findViewById(R.id.progressBar);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * The progress bar and loader_text are used as alternatives: showing progress hides the retry
     * text, and showRefresh does the reverse.
     */
    public static void showProgress(@NonNull View root) {
        View progress = root.findViewById(R.id.progressBar);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        View refresh = root.findViewById(R.id.loader_text);
        if (refresh != null) {
            refresh.setVisibility(View.GONE);
        }
    }

    /**
     * Shows loader_text as a tap-to-retry target. With a null action the old click listener, if
     * any, is kept, because no new one is set.
     */
    public static void showRefresh(@NonNull View root, Runnable action) {
        View progress = root.findViewById(R.id.progressBar);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        View refresh = root.findViewById(R.id.loader_text);
        if (refresh != null) {
            refresh.setVisibility(View.VISIBLE);
            if (action != null) {
                refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        action.run();
                    }
                });
            }
        }
    }

    /**
     * Keeps only digit characters, for example "+1 (555) 12" becomes "155512"; null gives an empty
     * string.
     */
    public static String getNumberFromString(@Nullable String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("[^\\d]", "");
    }

    /**
     * References are followed to the final value (resolveRefs true). The boolean success result is
     * discarded, so on a failed lookup the caller receives a TypedValue still at its defaults.
     */
    public static TypedValue resolveAttribute(@NonNull Context context, @AttrRes int attrId) {
        TypedValue result = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrId, result, true);
        return result;
    }

    public static boolean isGlobalBuild() {
        return getContext().getResources().getBoolean(R.bool.is_global_build);
    }

    public static boolean isContentBuild() {
        return getContext().getResources().getBoolean(R.bool.is_content);
    }

    public static boolean isConnectBuild() {
        return getContext().getResources().getBoolean(R.bool.is_connect);
    }

    /**
     * True unless the region is New Zealand on a connect build, or a blocked region on a content
     * build.
     */
    @Deprecated
    public static boolean canShowRedirect() {
        return (!isNewZealand() || !isConnectBuild()) && (!isBlockedRegion() || !isContentBuild());
    }

    public static boolean canShowGallery() {
        return isMena() || isUsa();
    }

    /**
     * Reports whether the active network of any type is connected; the transport type is never
     * checked. Without a ConnectivityManager the answer is false.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean canShowAudioSpinner() {
        return isMena() || isThailand() || isCanada() || isUsa();
    }

    public static boolean canShowPreroll() {
        return isUsa() || isCanada() || isMena() || isFrance();
    }

    public static boolean mustHideEpgFilter() {
        return isMena() || isNewZealand() || isBlockedRegion();
    }

    public static boolean isVisibleRecaptcha() {
        return false;
    }

    public static boolean isVersionControl() {
        return isMena();
    }

    public static boolean isQuantcastAnalytics() {
        return false;
    }

    public static boolean isComScoreAnalytics() {
        return isUsa() || isCanada();
    }

    /**
     * Needs both a content build and a US or Canada region, unlike comScore, which depends on
     * region alone.
     */
    public static boolean isNielsenAnalytics() {
        return isContentBuild() && (isUsa() || isCanada());
    }

    public static boolean isVisibleReplay() {
        return isMena() || isFrance();
    }

    public static boolean isVisibleOnDemand() {
        return isMena();
    }

    public static boolean isStartOver() {
        return false;
    }

    public static boolean isUSAPromotion() {
        return isUsa();
    }

    public static boolean isWideVine() {
        return true;
    }

    /**
     * Returns a window of up to five articles before the given one and four after it, with the end
     * index exclusive. Example: size 20 and index 8 give end 13 and start 3, so items 3 to 12.
     * Index 0 gives items 0 to 4. A list of 3 with the article at index 1 gives all 3. An article
     * not in the list gives indexOf -1, so end 4 and start 0, which is the first four items. A
     * null list gives an empty result.
     */
    public static ArrayList<Article> getArticlesSubList(List<Article> articles, Article article) {
        ArrayList<Article> articlesSubList = new ArrayList<>();
        if (articles != null) {
            int startIndex = articles.indexOf(article);
            int endIndex = startIndex + ARTICLES_COUNT;
            startIndex -= ARTICLES_COUNT;
            if (startIndex < 0) {
                startIndex = 0;
            }
            // Clamps the exclusive end to the size so subList does not throw near the end of the
            // list.
            if (endIndex >= articles.size()) {
                endIndex = articles.size();
            }
            // subList is a view over the caller's list, so its items are copied into the new
            // ArrayList before returning.
            List<Article> tmp = articles.subList(startIndex, endIndex);
            articlesSubList.addAll(tmp);
        }
        return articlesSubList;
    }

    /**
     * Builds an HMAC-SHA256 over the auth token (when present), the message and the app version,
     * joined in that order, then Base64-encodes it on one line with NO_WRAP. Example: token "abc",
     * message "42" and version "3.1" sign "abc423.1". Any of the three caught exceptions leaves
     * the result as an empty string.
     */
    public static String encodeCheckSum(String message) {
        if (PreferenceHelper.getAuthToken() != null) {
            message = PreferenceHelper.getAuthToken() + message + getAppVersion();
        } else {
            message += getAppVersion();
        }

        final String secretKey = getSecretKey();
        String encodedMessage = "";
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            // The key string from getSecretKey is turned into bytes as UTF-8 before it is used as
            // the HMAC key.
            SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            encodedMessage = Base64.encodeToString(sha256_HMAC.doFinal(message.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedMessage;
    }

    /**
     * Shows a dialog that cannot be cancelled, with request code 104, whenever the services are
     * not available and a dialog can be built, and then returns false.
     */
    public static boolean checkGooglePlayServices(Activity activity) {
        // Availability is checked against the application instance; the activity is only used to
        // host the error dialog.
        int googlePlayHaveState = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MelsazaApplication.getInstance());
        if (googlePlayHaveState != ConnectionResult.SUCCESS) {
            Dialog servicesErrorDialog = GooglePlayServicesUtil.getErrorDialog(googlePlayHaveState,
                    activity, 104);
            if (servicesErrorDialog != null) {
                servicesErrorDialog.setCancelable(false);
                servicesErrorDialog.show();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Takes the part of versionName before the first space, for example "5.2.1 beta" gives
     * "5.2.1". An empty string is returned if the package lookup fails.
     */
    @NonNull
    public static String getAppVersion() {
        try {
            return MelsazaApplication.getInstance()
                    .getPackageManager()
                    .getPackageInfo(MelsazaApplication.getInstance().getPackageName(), 0).versionName.split(" ")[0];
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @NonNull
    public static String getSecretKey() {
        return MelsazaApplication.getInstance().getString(R.string.streaming_secret_key_prod);
    }

    /**
     * Region checks run in a fixed order and the first match returns that region's hssKey. Null
     * comes back when init Settings are not loaded yet or no listed region matches.
     */
    public static String getStreamApiKey() {
        Settings initSettings = MelsazaApplication.getInstance().getInit();
        if (AppHelper.isMena() && initSettings != null) {
            return initSettings.alphaNetworkConfig.mena.hssKey;
        }
        if (AppHelper.isCanada() && initSettings != null) {
            return initSettings.alphaNetworkConfig.ca.hssKey;
        }
        if (AppHelper.isUsa() && initSettings != null) {
            return initSettings.alphaNetworkConfig.us.hssKey;
        }
        if (AppHelper.isFrance() && initSettings != null) {
            return initSettings.alphaNetworkConfig.fr.hssKey;
        }
        if (AppHelper.isNewZealand() && initSettings != null) {
            return initSettings.alphaNetworkConfig.nz.hssKey;
        }
        if (AppHelper.isAustralia() && initSettings != null) {
            return initSettings.alphaNetworkConfig.au.hssKey;
        }
        if (AppHelper.isThailand() && initSettings != null) {
            return initSettings.alphaNetworkConfig.th.hssKey;
        }
        if (AppHelper.isIndonesia() && initSettings != null) {
            return initSettings.alphaNetworkConfig.id.hssKey;
        }
        if (AppHelper.isHongkong() && initSettings != null) {
            return initSettings.alphaNetworkConfig.hk.hssKey;
        }
        if (AppHelper.isPhilippines() && initSettings != null) {
            return initSettings.alphaNetworkConfig.ph.hssKey;
        }
        if (AppHelper.isMalaysia() && initSettings != null) {
            return initSettings.alphaNetworkConfig.my.hssKey;
        }
        return null;
    }

    /**
     * Same region order and null fallback as getStreamApiKey, returning platformUrl from the
     * matching alphaNetworkConfig entry.
     */
    public static String getBaseUrl() {
        Settings initSettings = MelsazaApplication.getInstance().getInit();
        if (AppHelper.isMena() && initSettings != null) {
            return initSettings.alphaNetworkConfig.mena.platformUrl;
        }
        if (AppHelper.isCanada() && initSettings != null) {
            return initSettings.alphaNetworkConfig.ca.platformUrl;
        }
        if (AppHelper.isUsa() && initSettings != null) {
            return initSettings.alphaNetworkConfig.us.platformUrl;
        }
        if (AppHelper.isFrance() && initSettings != null) {
            return initSettings.alphaNetworkConfig.fr.platformUrl;
        }
        if (AppHelper.isNewZealand() && initSettings != null) {
            return initSettings.alphaNetworkConfig.nz.platformUrl;
        }
        if (AppHelper.isAustralia() && initSettings != null) {
            return initSettings.alphaNetworkConfig.au.platformUrl;
        }
        if (AppHelper.isThailand() && initSettings != null) {
            return initSettings.alphaNetworkConfig.th.platformUrl;
        }
        if (AppHelper.isIndonesia() && initSettings != null) {
            return initSettings.alphaNetworkConfig.id.platformUrl;
        }
        if (AppHelper.isHongkong() && initSettings != null) {
            return initSettings.alphaNetworkConfig.hk.platformUrl;
        }
        if (AppHelper.isPhilippines() && initSettings != null) {
            return initSettings.alphaNetworkConfig.ph.platformUrl;
        }
        if (AppHelper.isMalaysia() && initSettings != null) {
            return initSettings.alphaNetworkConfig.my.platformUrl;
        }
        return null;
    }

    /**
     * Only Mena, Canada, USA and France are covered. Unlike the two readers above, this one falls
     * back to an empty string rather than null, including when Settings are missing.
     */
    public static String getChromecastKey() {
        Settings initSettings = MelsazaApplication.getInstance().getInit();
        if (AppHelper.isMena() && initSettings != null) {
            return initSettings.alphaNetworkConfig.mena.chromecastKey;
        }
        if (AppHelper.isCanada() && initSettings != null) {
            return initSettings.alphaNetworkConfig.ca.chromecastKey;
        }
        if (AppHelper.isUsa() && initSettings != null) {
            return initSettings.alphaNetworkConfig.us.chromecastKey;
        }
        if (AppHelper.isFrance() && initSettings != null) {
            return initSettings.alphaNetworkConfig.fr.chromecastKey;
        }
        return "";
    }

    /**
     * Example: release "13", configured name "App" and version "5.2" give "Mozilla/5.0 (Linux;
     * Android 13; App/5.2)". An empty user_agent_app_name falls back to the package's application
     * label.
     */
    public static String getUserAgent(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String versionName = info.versionName;
            CharSequence configuredName = context.getResources().getString(R.string.user_agent_app_name);
            CharSequence applicationName = TextUtils.isEmpty(configuredName)
                    ? manager.getApplicationLabel(info.applicationInfo) : configuredName;
            return String.format(USER_AGENT, Build.VERSION.RELEASE, applicationName, versionName);
        } catch (Exception e) {
            // No user agent can be built; null is returned.
        }
        return null;
    }

    /**
     * Each parameterless region check calls PreferenceHelper.getRegion and reads the matching
     * string resource on every call; nothing is cached here.
     */
    public static boolean isMena() {
        return PreferenceHelper.getRegion().equals(getContext().getString(R.string.pref_region_val_mena));
    }

    public static boolean isFrance() {
        return PreferenceHelper.getRegion().equals(getContext().getString(R.string.pref_region_val_fr));
    }

    public static boolean isIndonesia() {
        return PreferenceHelper.getRegion().equals(getContext().getString(R.string.pref_region_val_id));
    }

    public static boolean isHongkong() {
        return PreferenceHelper.getRegion().equals(getContext().getString(R.string.pref_region_val_hk));
    }

    public static boolean isPhilippines() {
        return PreferenceHelper.getRegion().equals(getContext().getString(R.string.pref_region_val_phi));
    }

    public static boolean isMalaysia() {
        return PreferenceHelper.getRegion().equals(getContext().getString(R.string.pref_region_val_my));
    }

    public static boolean isNewZealand() {
        return PreferenceHelper.getRegion().equals(getContext().getString(R.string.pref_region_val_nz));
    }

    public static boolean isAustralia() {
        return PreferenceHelper.getRegion().equals(getContext().getString(R.string.pref_region_val_au));
    }

    public static boolean isThailand() {
        return PreferenceHelper.getRegion().equals(getContext().getString(R.string.pref_region_val_th));
    }

    public static boolean isCanada() {
        return PreferenceHelper.getRegion().equals(getContext().getString(R.string.pref_region_val_ca));
    }

    public static boolean isUsa() {
        return PreferenceHelper.getRegion().equals(getContext().getString(R.string.pref_region_val_us));
    }

    /**
     * The Context overloads pass the given context to both the preference lookup and the string
     * resource, instead of using the application singleton.
     */
    public static boolean isAustralia(Context context) {
        return PreferenceHelper.getRegion(context).equals(context.getString(R.string.pref_region_val_au));
    }

    public static boolean isCanada(Context context) {
        return PreferenceHelper.getRegion(context).equals(context.getString(R.string.pref_region_val_ca));
    }

    public static boolean isFrance(Context context) {
        return PreferenceHelper.getRegion(context).equals(context.getString(R.string.pref_region_val_fr));
    }

    public static boolean isHongkong(Context context) {
        return PreferenceHelper.getRegion(context).equals(context.getString(R.string.pref_region_val_hk));
    }

    public static boolean isIndonesia(Context context) {
        return PreferenceHelper.getRegion(context).equals(context.getString(R.string.pref_region_val_id));
    }

    public static boolean isMalaysia(Context context) {
        return PreferenceHelper.getRegion(context).equals(context.getString(R.string.pref_region_val_my));
    }

    public static boolean isNewZealand(Context context) {
        return PreferenceHelper.getRegion(context).equals(context.getString(R.string.pref_region_val_nz));
    }

    public static boolean isPhilippines(Context context) {
        return PreferenceHelper.getRegion(context).equals(context.getString(R.string.pref_region_val_phi));
    }

    public static boolean isThailand(Context context) {
        return PreferenceHelper.getRegion(context).equals(context.getString(R.string.pref_region_val_th));
    }

    public static boolean isUsa(Context context) {
        return PreferenceHelper.getRegion(context).equals(context.getString(R.string.pref_region_val_us));
    }

    /**
     * The same three regions that getApacUrl maps to URLs.
     */
    public static boolean isApacRegion() {
        return isThailand() || isAustralia() || isNewZealand();
    }

    public static boolean isBlockedRegion() {
        return isIndonesia() || isHongkong() || isPhilippines() || isMalaysia();
    }

    public static boolean isMenaBuild() {
        return getContext().getResources().getBoolean(R.bool.is_mena_build);
    }

    /**
     * Login is needed only outside Mena and only when the flag passed in is false.
     */
    public static boolean isNeedToLogin(boolean isHuluLogin) {
        return !isMena() && !isHuluLogin;
    }

    /**
     * Null-safe dispose, so callers can release a subscription that was never started.
     */
    public static void releaseDisposable(@Nullable Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Starts from the stored region value and maps some regions to a fixed value; Canada, for
     * example, resolves to the US value. Regions not listed, such as Mena or France, return the
     * stored value unchanged.
     */
    public static String getLSMRegion() {
        String region = PreferenceHelper.getRegion();
        if (isNewZealand()) {
            region = getContext().getString(R.string.pref_region_val_nz);
        } else if (isCanada()) {
            region = getContext().getString(R.string.pref_region_val_us);
        } else if (isIndonesia()) {
            region = getContext().getString(R.string.pref_region_val_id);
        } else if (isThailand()) {
            region = getContext().getString(R.string.pref_region_val_th);
        } else if (isHongkong()) {
            region = getContext().getString(R.string.pref_region_val_hk);
        } else if (isPhilippines()) {
            region = getContext().getString(R.string.pref_region_val_phi);
        } else if (isAustralia()) {
            region = getContext().getString(R.string.pref_region_val_au);
        } else if (isMalaysia()) {
            region = getContext().getString(R.string.pref_region_val_hk);
        }
        return region;
    }

    /**
     * Returns null for any region other than Thailand, Australia or New Zealand, so callers must
     * handle a missing URL.
     */
    public static String getApacUrl(Apac apac) {
        if (isThailand()) return apac.th;
        if (isAustralia()) return apac.au;
        if (isNewZealand()) return apac.nz;
        return null;
    }

    public static boolean isTvGuideRedirectAvailable() {
        return !isPhilippines() && !isHongkong() && !isThailand() && !isIndonesia();
    }

    /**
     * Checks whether the redirect must be hidden for the last saved region.
     *
     * @return true if the redirect must to be invisible, in other cases false.
     */
    public static boolean isRedirectInvisible() {
        //Getting the region.
        Regions currentRegion;
        int regionOrdinal = PreferenceHelper.getLastRegion();
        if (regionOrdinal < 0) {
            currentRegion = Regions.OTHERS;
        } else {
            // A non-negative saved value is used directly as an index into Regions.values(), so it
            // must be a valid ordinal of that enum.
            currentRegion = Regions.values()[regionOrdinal];
        }
        //Checking the region.
        return currentRegion == Regions.OTHERS
                || currentRegion == Regions.PHILIPPINES
                || currentRegion == Regions.MALAYSIA
                || currentRegion == Regions.HONGKONG
                || currentRegion == Regions.INDONESIA;
    }

    /**
     * Outside Mena the proxy property is never read, so the result is always false there. When a
     * proxy host is set and an activity is given, a dialog that cannot be dismissed is shown and
     * true is returned right away; the user's choice arrives later through the runnables.
     */
    public static Boolean checkProxy(final Activity activity, final Runnable positiveRunnable, final Runnable negativeRunnable) {
        String proxyAddress = isMena() ? System.getProperty(KEY_PROXY_PROPERTY) : null;
        if (activity != null && !TextUtils.isEmpty(proxyAddress)) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.proxy_enabled_message)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both runnables are run without null checks, so callers must pass
                            // non-null ones whenever the dialog can appear.
                            negativeRunnable.run();
                        }
                    })
                    .setPositiveButton(R.string.proxy_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            positiveRunnable.run();
                        }
                    })
                    .setCancelable(false).show();
            return true;
        }
        return false;
    }

    public static void initSwipeRefreshLayout(@NonNull SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.epg_program_text_selected));
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * A new formatter is built on each call, so callers never share a SimpleDateFormat instance.
     * The English locale keeps the digits fixed regardless of the device language.
     */
    public static SimpleDateFormat getSmileDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH);
    }

    /**
     * Needs both a region in the listed five and a ribbon of one of the two named menus; this
     * overload compares ribbon names.
     */
    public static boolean isXtraLiveMatch(String ribbonName) {
        return (isFrance() || isMena() || isNewZealand() || isAustralia() || isCanada()) && (TextUtils.equals(ribbonName, "ribbon_menu_champions_league") || TextUtils.equals(ribbonName, "ribbon_menu_ligue_europa"));
    }

    /**
     * Same rule as the String overload, but it matches menu ids instead of names.
     */
    public static boolean isXtraLiveMatch(int ribbonId) {
        return (isFrance() || isMena() || isNewZealand() || isAustralia() || isCanada()) && (ribbonId == R.id.ribbon_menu_champions_league || ribbonId == R.id.ribbon_menu_ligue_europa);
    }

    /**
     * Finds the first soccer league whose pipelineId equals the match's competitionId and maps
     * that league's init name to a ribbon id. The loop stops at the first matching league even
     * when the name has no mapping, and -1 is returned when nothing maps or Settings or soccer
     * data are missing.
     */
    public static int getSoccerMatchRibbonId(Activity activity, Match match) {
        int ribbonId = -1;
        final Settings initSettings = ((MelsazaApplication) activity.getApplication()).getInit();
        if (initSettings != null && initSettings.getSoccer() != null) {
            for (League league : ((MelsazaApplication) activity.getApplication()).getInit().getSoccer().leagues) {
                if (league.pipelineId.compareTo(match.competitionId) == 0) {
                    AppSettings.LEAGUES l = AppSettings.getLeagueFromInitName(league.name);
                    if (l != null) {
                        ribbonId = l.getRibbonId();
                    }
                    break;
                }
            }
        }
        return ribbonId;
    }

    /**
     * Matches the feed name without regard to case and returns the first matching localized
     * string. An unmatched name, including null, is returned unchanged.
     */
    public static String getLocalizedName(Context context, String name) {
        for (Team.NAMES value : Team.NAMES.values()) {
            if (value.feedName.equalsIgnoreCase(name)) return context.getString(value.stringRes);
        }

        return name;
    }
}

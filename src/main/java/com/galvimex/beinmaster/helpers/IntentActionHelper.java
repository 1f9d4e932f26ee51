/*
 * Opens other apps from this one: a connect app whose package depends on the region, a content app
 * with a fixed package, and a third app whose package comes from a string resource. Most starters
 * fetch the target's launch intent, add NEW_TASK and CLEAR_TASK, replace its action with the
 * package name plus a suffix, attach extras and start it. Some first probe installation with
 * getPackageInfo. Any exception along the way, including the null launch intent of a missing app,
 * leads either straight to the store page or to a dialog that offers it. The public intent
 * builders leave failure handling to their callers.
 */
package com.galvimex.beinmaster.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;

import java.util.Locale;

public class IntentActionHelper {

    public static final String CONTENT_PACKAGE = "com.beinsports.andcontent";
    /**
     * Store page template, where %s receives a package name in getPlayMarketLink.
     */
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=%s";

    /**
     * Suffixes appended to a package name to form a full action string.
     */
    public static final String ACTION_TUTORIAL = ".ACTION_TUTORIALS";
    public static final String ACTION_OPEN_TAXONOMY = ".taxonomy";

    /**
     * Appended to this app's own package, not a companion app's, by getMatchCenterHandBallIntent.
     */
    public static final String ACTION_MATCH_CENTER_HANDBALL_TABLET = ".tablet.MATCH_CENTER_HANDBALL";
    public static final String ACTION_MATCH_CENTER_HANDBALL_PHONE = ".phone.MATCH_CENTER_HANDBALL";

    public static void startConnectApplicationWithLive(Context context, String channelId) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = getConnectAppPackage(context);
        // Any failure to start, such as a missing app (no launch intent) or
        // ActivityNotFoundException, falls back to the store page. If that also fails, nothing
        // happens.
        try {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            // CLEAR_TASK only takes effect together with NEW_TASK, and the pair starts the target
            // in a fresh task, clearing any existing one. NEW_TASK also lets a non-activity
            // context start it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The launch intent names its component explicitly, so replacing its MAIN action still
            // opens the launcher activity, which then receives the composed action.
            final String action = packageName + context.getString(R.string.connect_live_channel_action);
            intent.setAction(action);
            // The receiving app must read the channel id under this same key, sso_channel_id.
            intent.putExtra("sso_channel_id", channelId);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                final Uri uri = Uri.parse(getPlayMarketLink(packageName));
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri), null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same sequence as the live starter, with the schedule action suffix and no extras.
     */
    public static void startConnectApplicationWithTvGuide(Context context) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = getConnectAppPackage(context);
        try {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            final String action = packageName + context.getString(R.string.connect_schedule_action);
            intent.setAction(action);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                final Uri uri = Uri.parse(getPlayMarketLink(packageName));
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri), null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The content-app starters use the fixed content package and their own resource suffixes, with
     * the same store fallback.
     */
    public static void startContentApplicationWithLive(Context context) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = getContentAppPackage();
        try {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            final String action = packageName + context.getString(R.string.content_scores_action);
            intent.setAction(action);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                final Uri uri = Uri.parse(getPlayMarketLink(packageName));
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri), null);
            } catch (Exception ignored) {
            }
        }
    }

    public static void startContentApplicationWithTvGuide(Context context) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = getContentAppPackage();
        try {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            final String action = packageName + context.getString(R.string.content_schedule_action);
            intent.setAction(action);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                final Uri uri = Uri.parse(getPlayMarketLink(packageName));
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri), null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, which falls through to
     * the store page. The target opens with its launcher action, and the flags are added only when
     * a launch intent exists.
     */
    public static void startRedirectAppIfPossibleWithoutDialog(Context context, boolean isContent) {
        final PackageManager pm = context.getPackageManager();
        String packageName = isContent ? getContentAppPackage() : getConnectAppPackage(context);
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            final Intent launchIntentForPackage =
                    MelsazaApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntentForPackage != null) {
                launchIntentForPackage.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(launchIntentForPackage);
        } catch (Exception e) {
            try {
                final Uri uri = Uri.parse(getPlayMarketLink(packageName));
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri), null);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Sends the taxonomy under the TAXONOMY key. On failure, the user is asked before going to the
     * store rather than being sent there directly.
     */
    public static void startContentApplicationWithTaxonomy(Context context, String taxonomy) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = getContentAppPackage();
        try {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            final String action = packageName + ACTION_OPEN_TAXONOMY;
            intent.setAction(action);
            intent.putExtra("TAXONOMY", taxonomy);
            context.startActivity(intent);
        } catch (Exception e) {
            showRedirectDialog(packageName, context, context.getString(R.string.connect_redirect_dialog_message));
        }
    }

    /**
     * There is no installation probe here: a missing app gives a null launch intent, and the
     * exception from setFlags leads to the dialog.
     */
    public static void startContentApplicationIfPossible(Context context) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = getContentAppPackage();
        try {
            final Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            showRedirectDialog(packageName, context, context.getString(R.string.connect_redirect_dialog_message));
        }
    }

    /**
     * Unlike the content variant, this checks installation with getPackageInfo before fetching the
     * launch intent. Either failure leads to the dialog.
     */
    public static void startConnectApplicationIfPossible(Context context) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = getConnectAppPackage(context);
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            showRedirectDialog(packageName, context, context.getString(R.string.content_redirect_dialog_message));
        }
    }

    /**
     * Probes installation, then starts the intent built by getHomeLiveActivityIntent. An exception
     * from either step leads to the dialog. The EPGChannel overload below does the same.
     */
    public static void startConnectLiveApplicationIfPossible(Context context, ChannelEPG channelEPG) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = getConnectAppPackage(context);
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            context.startActivity(getHomeLiveActivityIntent(context, channelEPG));
        } catch (Exception e) {
            showRedirectDialog(packageName, context, context.getString(R.string.content_redirect_dialog_message));
        }
    }

    public static void startConnectLiveApplicationIfPossible(Context context, EPGChannel epgChannel) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = getConnectAppPackage(context);
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            context.startActivity(getHomeLiveActivityIntent(context, epgChannel));
        } catch (Exception e) {
            showRedirectDialog(packageName, context, context.getString(R.string.content_redirect_dialog_message));
        }
    }

    /**
     * The package comes from a string resource rather than the region helper. Failures go straight
     * to the store page, with no dialog.
     */
    public static void startLigueApplicationIfPossible(Context context) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = context.getString(R.string.ligue1_app_package);
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            try {
                final Uri uri = Uri.parse(getPlayMarketLink(packageName));
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri), null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touches. Cancel closes it, OK opens the
     * package's store page, and a failure to open the store is ignored. show() needs a context
     * that can host a window, such as an activity.
     */
    private static void showRedirectDialog(final String packageName, final Context context, String message) {
        new AlertDialog.Builder(context, R.style.AppAlertDialog_NoTitle)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        final Uri uri = Uri.parse(getPlayMarketLink(packageName));
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri), null);
                    } catch (Exception ignored) {
                    }
                })
                .show();
    }

    public static String getPlayMarketLink(String packageName) {
        return String.format(Locale.ENGLISH, PLAY_STORE_URL, packageName);
    }

    public static void startXtraLiveActivityIfPossible(Context context, Match match, int activityId) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = getConnectAppPackage(context);
        try {
            // activityId is a resource id, and its entry name (foo for R.id.foo) becomes the ID
            // extra. An unknown id throws Resources.NotFoundException, which, like a missing app,
            // leads to the store page.
            final String activityName = context.getResources().getResourceEntryName(activityId);
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            final Intent intent = getXtraLiveIntent(context, match, activityName);
            // Flags are set here because getXtraLiveIntent does not set them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                final Uri uri = Uri.parse(getPlayMarketLink(packageName));
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri), null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the connect app's launch intent with the xtra-live action and the MATCH and ID
     * extras. Nothing checks for a missing app, whose null launch intent makes this throw.
     */
    public static Intent getXtraLiveIntent(Context context, Match match, String extraAction) {
        final String packageName = getConnectAppPackage(context);
        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        final String action = packageName + context.getString(R.string.xtra_live_action);
        launchIntent.setAction(action);
        launchIntent.putExtra("MATCH", match);
        launchIntent.putExtra("ID", extraAction);
        return launchIntent;
    }

    public static Intent getHomeLiveActivityIntent(Context context, ChannelEPG channelEPG) {
        final String packageName = getConnectAppPackage(context);
        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final String action = packageName + context.getString(R.string.connect_live_action);
        launchIntent.setAction(action);
        // The cast selects putExtra's Parcelable overload, so the receiver must read
        // redirect_channel as a Parcelable. The stored region goes under redirect_region.
        launchIntent.putExtra("redirect_channel", (Parcelable) channelEPG);
        launchIntent.putExtra("redirect_region", PreferenceHelper.getRegion());
        return launchIntent;
    }

    /**
     * Builds the same intent for an EPGChannel, using the same keys and flags.
     */
    public static Intent getHomeLiveActivityIntent(Context context, EPGChannel epgChannel) {
        final String packageName = getConnectAppPackage(context);
        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final String action = packageName + context.getString(R.string.connect_live_action);
        launchIntent.setAction(action);
        launchIntent.putExtra("redirect_channel", (Parcelable) epgChannel);
        launchIntent.putExtra("redirect_region", PreferenceHelper.getRegion());
        return launchIntent;
    }

    public static Intent getMatchCenterHandBallIntent(Context context) {
        // The is_tablet boolean resource selects the tablet or phone action. The result is an
        // implicit intent carrying only an action, resolved through intent filters when it is
        // started.
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            return new Intent(context.getPackageName() + ACTION_MATCH_CENTER_HANDBALL_TABLET);
        }
        return new Intent(context.getPackageName() + ACTION_MATCH_CENTER_HANDBALL_PHONE);
    }

    private static String getConnectAppPackage(Context context) {
        // AppHelper.isMena() chooses which of two package string resources names the connect app.
        return AppHelper.isMena() ? context.getString(R.string.xtra_live_app_package_mena) :
                context.getString(R.string.xtra_live_app_package_fr);
    }

    /**
     * Returns the fixed CONTENT_PACKAGE, unlike the region-dependent connect package.
     */
    private static String getContentAppPackage() {
        return CONTENT_PACKAGE;
    }
}

/*
 * Static helpers shared by screens. They map competition and ribbon ids to AppSettings.LEAGUES and
 * leagues to sport filter names, toggle ViewSwitchers and loaders, and read refresh and live
 * settings from resources. They also fill a LinearLayout from a list while reusing its child
 * views, and show styled snackbars. The sport names and DimensionTypeEnum indexes feed
 * AnalyticsHelper, which sends them as Google Analytics custom dimensions.
 */
package com.galvimex.beinmaster.helpers;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.galvimex.beinmaster.AppSettings;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.smile.Article;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ActivityHelper {
	/**
	 * The only language codes getLanguage can return.
	 */
	public final static String EN = "en";
	public final static String FR = "fr";
	public final static String AR = "ar";
	public final static String SLASH = " / ";

	public static final int LOGIN_REQUEST_CODE = 1;
	public static final int SETTINGS_REQUEST_CODE = 2;

	// filters
	private static final String SPORT_FOOTBALL = "football";
	private static final String SPORT_RUGBY = "rugby";
	private static final String SPORT_TENNIS = "tennis";
	private static final String SPORT_HANDBALL = "handball";
	private static final String SPORT_BASKETBALL = "basketball";
	private static final String SPORT_MOTORSPORTS = "motorsports";
	/**
	 * Sent as the sport dimension when a hit has no league or its sport has no case in getSport.
	 */
	private static final String SPORT_NO_FILTER = "No sport filter";

	/**
	 * Scans the leagues in enum declaration order and returns the first whose Opta id, resolved
	 * through the context, equals competitionId; the result is null when none matches.
	 */
	public static AppSettings.LEAGUES getLeagueFromCompetitionId(final Context context, final int competitionId) {
		for (AppSettings.LEAGUES league : AppSettings.LEAGUES.values()) {
			if (league.getOptaId(context) == competitionId) {
				return league;
			}
		}
		return null;
	}

	/**
	 * Unlike getLeagueFromCompetitionId, an unknown ribbon id never yields null: it falls back to
	 * FOOT_LEAGUE_1.
	 */
	public static AppSettings.LEAGUES getLeagueFromRibbonId(final int competitionId) {
		for (AppSettings.LEAGUES league : AppSettings.LEAGUES.values()) {
			if (league.getRibbonId() == competitionId) {
				return league;
			}
		}
		return AppSettings.LEAGUES.FOOT_LEAGUE_1;
	}

	/**
	 * A null league, or a sport with no case here, gives SPORT_NO_FILTER; for example, a FOOTBALL
	 * league gives "football".
	 */
	public static String getSport(AppSettings.LEAGUES league) {
		if (league != null) {

			switch (league.getSport()) {
				case FOOTBALL:
					return SPORT_FOOTBALL;
				case RUGBY:
					return SPORT_RUGBY;
				case TENNIS:
					return SPORT_TENNIS;
				case HANDBALL:
					return SPORT_HANDBALL;
				case BASKETBALL:
					return SPORT_BASKETBALL;
				case MOTORSPORTS:
					return SPORT_MOTORSPORTS;
			}
		}

		return SPORT_NO_FILTER;
	}

	/**
	 * Any failure, such as a null view or a layout without loader_progress, is printed and ignored
	 * rather than thrown.
	 */
	public static void startLoaderAnimation(View view) {
		try {
			ProgressBar progress = (ProgressBar) view.findViewById(R.id.loader_progress);
			progress.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles between the first two children: index 0 becomes 1 and any other index becomes 0. A
	 * null view, or one without a viewSwitcher, is ignored.
	 */
	public static void switchView(View view) {
		if (view == null) return;

		ViewSwitcher viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);

		if (viewSwitcher != null) {
			if (viewSwitcher.getDisplayedChild() == 0) {
				viewSwitcher.setDisplayedChild(1);
			} else {
				viewSwitcher.setDisplayedChild(0);
			}
		}
	}
	
	public static void switchView(View view, int child) {
		if (view == null) return;

		ViewSwitcher viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);

		if (viewSwitcher != null) {
			viewSwitcher.setDisplayedChild(child);
		}
	}

	public static boolean disableLive(Context context) {
		if (context != null) {
			return context.getResources().getBoolean(R.bool.disable_live);
		}
		return true;
	}

	/**
	 * Converts the configured seconds to milliseconds, so 60 becomes 60000; -1 marks a missing
	 * context.
	 */
	public static int getAutoRefreshPeriod(Context context) {
		if (context != null) {
			return context.getResources().getInteger(R.integer.auto_refresh_period_standard_seconds) * 1000;
		}
		return -1;
	}

	/**
	 * The live period is fixed at 30 seconds (30000 ms) and is not read from resources; the
	 * context only decides between that value and -1.
	 */
	public static int getAutoRefreshXtraLivePeriod(Context context) {
		if (context != null) {
			return 30 * 1000;
		}
		return -1;
	}

	/**
	 * Only fr, en and ar pass through; any other device language, such as de, maps to en.
	 */
	public static String getLanguage() {
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals(FR) || lang.equals(EN) || lang.equals(AR))
			return lang;
		else
			return EN;
	}

	public static void addToLinear(Context context, LinearLayout viewGroup, View.OnClickListener onClickListener,
                                   ArrayList arrayList, int viewID,
                                   LinearViewInterface linearViewInterface) {
		addToLinear(context, viewGroup, onClickListener, arrayList, viewID, linearViewInterface, -1, -1);
	}

	/**
	 * Binds one child view per list item, reusing the child already at that index and inflating
	 * viewID only when none exists, then removes leftover children. The click listener is attached
	 * only to newly inflated views, so reused views keep the listener they first got. Margins
	 * apply only when both values are zero or more, so the -1 defaults of the short overload skip
	 * them.
	 */
	public static void addToLinear(Context context, LinearLayout viewGroup, View.OnClickListener onClickListener,
                                   ArrayList arrayList, int viewID,
                                   LinearViewInterface linearViewInterface, int topMargin, int leftMargin) {
		if (viewGroup == null) return;

		LayoutInflater layoutInflater = LayoutInflater.from(context);

		int viewIndex = 0;
		Object object = null;
		Iterator it = arrayList.iterator();
		while (it.hasNext()) {
			object = it.next();
			View view = viewGroup.getChildAt(viewIndex);
			if (view == null) {
				view = layoutInflater.inflate(viewID, viewGroup, false);
				viewGroup.addView(view);
				view.setOnClickListener(onClickListener);
			}
			view.setTag(object);

			// The first item keeps its layout margins; later items get leftMargin and topMargin
			// written into their existing LayoutParams, which the cast requires to be
			// LinearLayout.LayoutParams.
			if (viewIndex != 0 && topMargin > -1 && leftMargin > -1) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
				params.setMargins(leftMargin, topMargin, 0, 0);
			}
			linearViewInterface.setView(view, object, viewIndex);
			viewIndex++;
		}

		// Removes from the end so the remaining indices stay valid: with 5 children and 3 items,
		// index 4 and then index 3 are removed.
		if (viewIndex < viewGroup.getChildCount()) {
			for (int k = viewGroup.getChildCount() - 1; k >= viewIndex; k--) {
				viewGroup.removeViewAt(k);
			}
		}
	}

	/**
	 * Called once per item, after the view has been tagged with that item, with the item's
	 * position in the list.
	 */
	public interface LinearViewInterface {
		void setView(View view, Object object, int position);
	}

	public static String upperCaseDate(String stringPast) {
		return stringPast.toUpperCase();
	}

	/**
	 * Each value is the custom dimension index that AnalyticsHelper passes to setCustomDimension;
	 * changing a number sends that data under a different dimension.
	 */
	public enum DimensionTypeEnum {
		BIGATrackerDimensionVideoName(1),
		BIGATrackerDimensionFilterSport(2),
		BIGATrackerDimensionFilterLeague(3),
		BIGATrackerDimensionPlatform(4),
		BIGATrackerDimensionDeviceType(5),
		BIGATrackerDimensionWatchDuration(6);

		private final int value;

		private DimensionTypeEnum(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The answer comes from the application's locale_lang string resource, compared ignoring case,
	 * rather than from the device locale.
	 */
	public static boolean isArabic(Context context) {
		String localeStr = MelsazaApplication.getInstance().getString(R.string.locale_lang);
		return localeStr.equalsIgnoreCase("ar");
	}

	public static void showCustomizedSnackBar(@NonNull View view, @StringRes int resText, int duration) {
		String message = view.getResources().getString(resText);
		showCustomizedSnackBar(view, message, duration);
	}

	/**
	 * Gives the snackbar built from the view a semi-transparent violet background before showing
	 * it.
	 */
	public static void showCustomizedSnackBar(@NonNull View view, @NonNull String text, int duration) {
		Snackbar snackbar = Snackbar.make(view, text, duration);
		View snackbarView = snackbar.getView();
		snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.snackbar_violet_transparent));
		snackbar.show();
	}

	public static String getTrackNewsParam(Article article) {
		if (article != null) {
			return article.url;
		}
		return null;
	}

	/**
	 * Prefers the Bluetooth device name from secure settings and falls back to the hardware model
	 * when that setting is unset.
	 */
	public static String getDeviceName() {
		String name;
		name = Settings.Secure.getString(MelsazaApplication.getInstance().getContentResolver(), "bluetooth_name");
		if (name == null) {
			name = Build.MODEL;
		}
		return name;
	}

	/**
	 * A linear search in which a null array counts as not containing the value.
	 */
	public static boolean contains(int searched, int[] codes) {
		if (codes != null) {
			for (int code : codes) {
				if (code == searched)
					return true;
			}
		}
		return false;
	}
}

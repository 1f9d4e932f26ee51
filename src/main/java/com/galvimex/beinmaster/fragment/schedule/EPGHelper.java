/*
 * Picks which ChannelEvent fields appear as the category, description and title of a schedule
 * entry, depending on the region reported by AppHelper. It also gives a loose, case-insensitive
 * text match between a description and a category.
 */
package com.galvimex.beinmaster.fragment.schedule;

import android.text.TextUtils;

import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.helpers.AppHelper;

public class EPGHelper {
    /**
     * Returns null for MENA and France, which hides the category there. Every other region gets
     * categoryName.
     */
    public static String getEventCategory(ChannelEvent event) {
        String category = null;
        if (!AppHelper.isMena() && !AppHelper.isFrance()) {
            category = event.categoryName;
        }
        return category;
    }

    public static String getEventDescription(ChannelEvent event) {
        String description;

        // Canada and USA use the event title. The listed Asia-Pacific regions use episodeTitle, or
        // null when it is empty. All other regions fall back to categoryName.
        if (AppHelper.isCanada() || AppHelper.isUsa()) {
            description = event.title;
        } else if (AppHelper.isNewZealand() || AppHelper.isAustralia() || AppHelper.isThailand() || AppHelper.isIndonesia() || AppHelper.isHongkong()
                || AppHelper.isPhilippines()) {
            if (!TextUtils.isEmpty(event.episodeTitle)) {
                description = event.episodeTitle;
            } else {
                description = null;
            }
        } else {
            description = event.categoryName;
        }
        return description;
    }

    public static String getEventTitle(ChannelEvent event) {
        String title;
        // Canada and USA show the first participant, or null when the list is empty. The
        // participants list itself must not be null. Every other region uses the title.
        if (AppHelper.isCanada() || AppHelper.isUsa()) {
            if (!event.participants.isEmpty()) {
                title = event.participants.get(0);
            } else {
                title = null;
            }
        } else {
            title = event.title;
        }
        return title;
    }

    /**
     * Lower-cases both strings and accepts containment in either direction. For example,
     * "Football" and "Football League" both become lower case, and the category contains the
     * description, so the result is true. Neither argument may be null.
     */
    public static boolean isCategoryContains(String description, String category) {
        description = description.toLowerCase();
        category = category.toLowerCase();
        return (description.contains(category) || category.contains(description));
    }
}

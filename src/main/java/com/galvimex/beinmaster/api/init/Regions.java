/*
 * Supported regions, each with the value sent by the server and a string resource for display.
 */
package com.galvimex.beinmaster.api.init;

import androidx.annotation.StringRes;

import com.galvimex.beinmaster.R;

public enum Regions {
    MENA("MENA", R.string.settings_region_mena),
    FRANCE("FRANCE", R.string.settings_region_france),
    USA("USA", R.string.settings_region_usa),
    CANADA("CANADA", R.string.settings_region_canada),
    SPAIN("SPAIN", R.string.settings_region_mena),
    AUSTRALIA("AUSTRALIA", R.string.settings_region_australia),
    THAILAND("THAILAND", R.string.settings_region_thailand),
    INDONESIA("INDONESIA", R.string.settings_region_indonesia),
    PHILIPPINES("PHILIPPINES", R.string.settings_region_philippines),
    HONGKONG("HONGKONG", R.string.settings_region_hongkong),
    NEW_ZEALAND("NEW ZEALAND", R.string.settings_region_new_zealand),
    MALAYSIA("MALAYSIA", R.string.settings_region_malaysia),
    OTHERS("OTHERS", R.string.settings_region_mena);

    private String value;
    @StringRes
    private int name;

    /**
     * value is the server string that toString returns and getRegionByString matches. name is a
     * string resource ID, not the constant's name.
     */
    Regions(String value, @StringRes int name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Compares the argument with each value, exactly and case-sensitively. Null or anything
     * unmatched gives OTHERS. NEW_ZEALAND matches "NEW ZEALAND" with a space, not its constant
     * name.
     */
    public static Regions getRegionByString(String regionName) {
        if (MENA.toString().equals(regionName)) {
            return MENA;
        } else if (FRANCE.toString().equals(regionName)) {
            return FRANCE;
        } else if (USA.toString().equals(regionName)) {
            return USA;
        } else if (CANADA.toString().equals(regionName)) {
            return CANADA;
        } else if (SPAIN.toString().equals(regionName)) {
            return SPAIN;
        } else if (AUSTRALIA.toString().equals(regionName)) {
            return AUSTRALIA;
        } else if (THAILAND.toString().equals(regionName)) {
            return THAILAND;
        } else if (INDONESIA.toString().equals(regionName)) {
            return INDONESIA;
        } else if (HONGKONG.toString().equals(regionName)) {
            return HONGKONG;
        } else if (PHILIPPINES.toString().equals(regionName)) {
            return PHILIPPINES;
        } else if (NEW_ZEALAND.toString().equals(regionName)) {
            return NEW_ZEALAND;
        } else if (MALAYSIA.toString().equals(regionName)) {
            return MALAYSIA;
        }

        return OTHERS;
    }

    @Override
    public String toString() {
        // This differs from name() only for NEW_ZEALAND.
        return value;
    }

    @StringRes
    public int getTextName() {
        return name;
    }
}

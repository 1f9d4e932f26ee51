package com.galvimex.beinmaster.bo.smile;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A main block of a Smile layout: {"type", "position", "title", "configType" (0 automatic,
 * 1 manual), "categories": [ids], "manualConf": [ids], "maxContent", "offset"}. Blocks sort by
 * position.
 */
public class MainBlock implements Comparable<MainBlock> {

    public enum ConfigType {
        AUTOMATIC(0), MANUAL_CONF(1);

        private final int value;

        ConfigType(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public final int type;
    private final int position;
    private final String title;
    private final int configType;
    private final List<String> categoriesIdList = new ArrayList<>();
    private final List<String> manualConfList = new ArrayList<>();
    private final int maxContent;
    private final int offset;

    public MainBlock(final JSONObject json) {
        final JSONObject item = json == null ? new JSONObject() : json;
        type = item.optInt("type");
        position = item.optInt("position");
        title = item.optString("title");
        configType = item.optInt("configType");
        read(item.optJSONArray("categories"), categoriesIdList);
        read(item.optJSONArray("manualConf"), manualConfList);
        maxContent = item.optInt("maxContent");
        offset = item.optInt("offset");
    }

    private static void read(final JSONArray array, final List<String> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.optString(i));
        }
    }

    public int getConfigType() {
        return configType;
    }

    public List<String> getCategoriesIdList() {
        return categoriesIdList;
    }

    public List<String> getManualConfList() {
        return manualConfList;
    }

    public int getMaxContent() {
        return maxContent;
    }

    public int getOffset() {
        return offset;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int compareTo(@NonNull final MainBlock other) {
        return Integer.compare(position, other.position);
    }
}

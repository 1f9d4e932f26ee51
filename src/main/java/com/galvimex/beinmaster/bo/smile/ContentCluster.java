package com.galvimex.beinmaster.bo.smile;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A content cluster of a Smile layout: {"@id", "title", "position", "contexts": [...]}. Clusters
 * sort by position and are equal by id.
 */
public class ContentCluster implements Comparable<ContentCluster> {
    public final String id;
    public final String title;
    public final int position;
    public final List<String> contexts = new ArrayList<>();

    public ContentCluster(final JSONObject json) {
        final JSONObject item = json == null ? new JSONObject() : json;
        id = item.optString("@id");
        title = item.optString("title");
        position = item.optInt("position");
        final JSONArray array = item.optJSONArray("contexts");
        for (int i = 0; array != null && i < array.length(); i++) {
            contexts.add(array.optString(i));
        }
    }

    @Override
    public int compareTo(@NonNull final ContentCluster other) {
        return Integer.compare(position, other.position);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof ContentCluster && id.equals(((ContentCluster) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}

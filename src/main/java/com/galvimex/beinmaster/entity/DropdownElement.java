package com.galvimex.beinmaster.entity;

import org.json.JSONObject;

/**
 * One entry of a Smile video filter dropdown, built from a taxonomy {"@id", "name"}; the "all"
 * entry has a name only.
 */
public class DropdownElement {
    private String id;
    private String name;

    public DropdownElement() {
    }

    public DropdownElement(final JSONObject taxonomy) {
        id = taxonomy.optString("@id");
        name = taxonomy.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}

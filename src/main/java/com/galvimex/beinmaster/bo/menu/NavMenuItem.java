/*
 * Read-only view of a menu entry, exposing its identity, label, local type, parent, ribbon id,
 * taxonomy id, teams and sport. NavMenuComp implements it and falls back to empty lists for
 * children and teams.
 */
package com.galvimex.beinmaster.bo.menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvimex.beinmaster.AppSettings;

import java.util.List;

public interface NavMenuItem {

    @Nullable
    List<NavMenuComp> getChildren();

    String getId();

    String getLabel();

    int getLocalId();

    @NonNull
    NavMenuItemType getLocalType();

    @Nullable
    NavMenuComp getParentItem();

    int getRibbonId();

    @Nullable
    String getTaxonomy();

    @Nullable
    List<NavMenuTeam> getTeams();

    @Nullable
    AppSettings.SPORTS getSports();

    boolean isSportItem();

    boolean equals(Object obj);
}

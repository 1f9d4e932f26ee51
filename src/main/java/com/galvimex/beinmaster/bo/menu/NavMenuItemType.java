/*
 * Kinds of menu rows; JSON-built children are typed COMPETITION_ITEM, and NavMenuComp parcels
 * store the constant's ordinal.
 */
package com.galvimex.beinmaster.bo.menu;

public enum NavMenuItemType {
    MAIN_MENU_ITEM,
    PIN_BAR_MENU_ITEM,
    SPORT_MENU_ITEM,
    SPECIAL_MENU_ITEM,
    SUPER_PIN_MENU_ITEM,
    COMPETITION_ITEM,
    REDIRECT_ITEM,
    REDIRECT_LIGUE_ITEM,
    TOP_EMPTY_ITEM,
    REPORTERS,
    SPECIAL_CONTENT_ITEM,
    TEAM_ITEM,
    ITEM_MORE_APPS
}

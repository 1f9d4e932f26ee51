package com.galvimex.beinmaster.api.sso;

/**
 * What the player is doing when it asks for view rights; sent by name as "action".
 */
public enum StreamActionType {
    PLAY, PAUSE
}

package com.galvimex.beinmaster.api.sso;

/**
 * Live SSO calls; BeinApi hands it out, and the live calls themselves go through SSOApiManager.
 */
public class SSOLiveApiManager {
}

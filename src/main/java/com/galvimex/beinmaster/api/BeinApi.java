/*
 * Hands out one shared instance of each backend API manager, creating each the first time its
 * getter is called and keeping it in a static field for the life of the process. It also builds
 * the OkHttp disk cache in the app's cache directory.
 */
package com.galvimex.beinmaster.api;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.akamai.AkamaiApiManager;
import com.galvimex.beinmaster.api.connect.ConnectApiManager;
import com.galvimex.beinmaster.api.epg.EpgApiManager;
import com.galvimex.beinmaster.api.init.InitApiManager;
import com.galvimex.beinmaster.api.opta.OptaApiManager;
import com.galvimex.beinmaster.api.optasports.OptaSportsApiManager;
import com.galvimex.beinmaster.api.pipline.PiplineApiManager;
import com.galvimex.beinmaster.api.smile.SmileApiManager;
import com.galvimex.beinmaster.api.sso.SSOApiManager;
import com.galvimex.beinmaster.api.sso.SSOLiveApiManager;
import com.galvimex.beinmaster.api.tucano.TucanoApiManager;

import java.io.File;

import okhttp3.Cache;

public class BeinApi {

    /**
     * Each field stays null until its getter first runs. After that the same object is returned.
     */
    private static AkamaiApiManager akamaiApiManager;
    private static ConnectApiManager connectApiManager;
    private static EpgApiManager epgApiManager;
    private static InitApiManager initApiManager;
    private static OptaApiManager optaApiManager;
    private static OptaSportsApiManager optaSportsApiManager;
    private static PiplineApiManager piplineApiManager;
    private static SSOApiManager ssoApiManager;
    private static SSOLiveApiManager ssoLiveApiManager;
    private static SmileApiManager smileApiManager;
    private static TucanoApiManager tucanoApiManager;

    /**
     * Lazy creation: the null check means later calls return the first instance. The other manager
     * getters follow the same pattern.
     */
    public static AkamaiApiManager getAkamaiApiManager() {
        if (akamaiApiManager == null) {
            akamaiApiManager = new AkamaiApiManager();
        }
        return akamaiApiManager;
    }

    /**
     * Builds a new Cache object on every call, each over the same "bein" subdirectory with a limit
     * of 10 * 1024 * 1024 = 10485760 bytes.
     */
    public static Cache getClientCache() {
        File cacheDirectory = new File(MelsazaApplication.getInstance().getCacheDir(), "bein");
        int cacheSize = 10 * 1024 * 1024;
        return new Cache(cacheDirectory, cacheSize);
    }

    public static ConnectApiManager getConnectApiManager() {
        if (connectApiManager == null) {
            connectApiManager = new ConnectApiManager();
        }
        return connectApiManager;
    }

    public static EpgApiManager getEpgApiManager() {
        if (epgApiManager == null) {
            epgApiManager = new EpgApiManager();
        }
        return epgApiManager;
    }

    public static InitApiManager getInitApiManager() {
        if (initApiManager == null) {
            initApiManager = new InitApiManager();
        }
        return initApiManager;
    }

    public static OptaApiManager getOptaApiManager() {
        if (optaApiManager == null) {
            optaApiManager = new OptaApiManager();
        }
        return optaApiManager;
    }

    public static OptaSportsApiManager getOptaSportsApiManager() {
        if (optaSportsApiManager == null) {
            optaSportsApiManager = new OptaSportsApiManager();
        }
        return optaSportsApiManager;
    }

    public static PiplineApiManager getPiplineApiManager() {
        if (piplineApiManager == null) {
            piplineApiManager = new PiplineApiManager();
        }
        return piplineApiManager;
    }

    public static SSOApiManager getSSOApiManager() {
        if (ssoApiManager == null) {
            ssoApiManager = new SSOApiManager();
        }
        return ssoApiManager;
    }

    public static SSOLiveApiManager getSSOLiveApiManager() {
        if (ssoLiveApiManager == null) {
            ssoLiveApiManager = new SSOLiveApiManager();
        }
        return ssoLiveApiManager;
    }

    public static SmileApiManager getSmileApiManager() {
        if (smileApiManager == null) {
            smileApiManager = new SmileApiManager();
        }
        return smileApiManager;
    }

    public static TucanoApiManager getTucanoApiManager() {
        if (tucanoApiManager == null) {
            tucanoApiManager = new TucanoApiManager();
        }
        return tucanoApiManager;
    }
}

package com.galvimex.andbeinconnect;

import com.galvimex.beinmaster.MelsazaApplication;

/**
 * Test helper: the library's Application with the manifest's OneSignal ids, for the library screens'
 * tests while the app's own BeinConnectApplication (which also builds the catch-up screens' Dagger
 * graph) is not in the build yet.
 */
public class PlainApp extends MelsazaApplication {

    @Override
    protected String getOnSignalProjectNumber() {
        return null;
    }

    @Override
    protected String getOnSignalAppId() {
        return null;
    }
}

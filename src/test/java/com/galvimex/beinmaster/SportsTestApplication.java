package com.galvimex.beinmaster;

/**
 * The app library's application, for the sports screens' tests while the app's own
 * BeinConnectApplication is not in the build.
 */
public class SportsTestApplication extends MelsazaApplication {

    @Override
    protected String getOnSignalProjectNumber() {
        return "";
    }

    @Override
    protected String getOnSignalAppId() {
        return "";
    }
}

package com.galvimex.beinmaster;

/**
 * The library's application for tests of the library alone: no push ids, so OneSignal falls back
 * to the manifest meta-data.
 */
public class LibraryTestApp extends MelsazaApplication {

    @Override
    protected String getOnSignalProjectNumber() {
        return null;
    }

    @Override
    protected String getOnSignalAppId() {
        return null;
    }
}

// Stand-in for the HSS DRM SDK (com.cytavex.drm), not served by any registry. The real one wraps a native PlayReady
// context; there is no DRM here, so every operation answers with an error code and decodes nothing.
package com.cytavex.drm;

public class MSDrmWrapper {

    /** The error every operation returns: no DRM agent. */
    public static final int ERROR_NO_AGENT = 7;

    public MSDrmWrapper(int drmContext) {
    }

    public int openHeader(byte[] header) {
        return ERROR_NO_AGENT;
    }

    public int generateChallenge(byte[] customData, StringBuffer challenge, StringBuffer header, StringBuffer customDataHeader) {
        return ERROR_NO_AGENT;
    }

    public int installLicense(byte[] license, StringBuffer info) {
        return ERROR_NO_AGENT;
    }

    public int getConstraints(Constraints constraints) {
        return ERROR_NO_AGENT;
    }

    public String getLicenseState() {
        return null;
    }

    public void close() {
    }
}

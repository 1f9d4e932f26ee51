// Stand-in for the HSS secure player SDK (com.cytavex.splayer), not served by any registry: the callbacks through which
// the DRM context asks its owner for certificates, time and storage.
package com.cytavex.splayer;

public interface DRMCredentialsHandler {

    byte[] getData(String type);

    long getTime();

    void saveData(String type, byte[] data);
}

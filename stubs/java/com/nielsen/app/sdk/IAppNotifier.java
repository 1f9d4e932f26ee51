// Stand-in for the Nielsen App SDK (proprietary, served by no registry): the event callback.
package com.nielsen.app.sdk;

public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}

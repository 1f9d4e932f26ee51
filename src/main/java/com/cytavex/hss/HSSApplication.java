/*
 * Application base class that starts the agent only in the main process. It takes the key from
 * loadApplicationKey() or, when that returns null, from the application.key asset, then calls
 * HSSAgent.initialize. The outcome is reported through onAgentReady or onInitFailed with the
 * agent's error code. Subclasses provide the parameters, security handler and key through the
 * abstract hooks.
 */
package com.cytavex.hss;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.cytavex.hss.handlers.HSSSecurityHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class HSSApplication extends Application {

    private boolean isMainProcess = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Same process test as HSSAgent.isMainProcess: the process name must equal the package
        // name.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if(processes != null) {
            for(RunningAppProcessInfo pi : processes) {
                if(pi.pid == Process.myPid()) {
                    if(pi.processName.equals(getPackageName())) {
                        isMainProcess = true;
                        break;
                    }
                }
            }
        }

        // the HSS agent is only initialized on the main process
        if(!isMainProcess) {
            // In secondary processes none of the abstract hooks are called.
            return;
        }

        byte[] applicationKey = loadApplicationKey();

        // The asset is read in 128-byte chunks. Any exception before toByteArray leaves
        // applicationKey null, and that null is passed on unchanged.
        if(applicationKey == null) {
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            int len = 0;
            byte[] buf = new byte[128];
            InputStream assetsStream = null;
            try {
                assetsStream = getAssets().open("application.key");
                while ((len=assetsStream.read(buf)) > 0) {
                    bais.write(buf, 0, len);
                }
                applicationKey = bais.toByteArray();
            } catch (Exception e) {
            } finally {
                if(assetsStream != null) {
                    try {
                        assetsStream.close();
                    } catch (Exception e) {
                    }
                }
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // getHSSParams and createSecurityHandler run before the call even if the agent already
        // exists, in which case initialize ignores their results.
        if(HSSAgent.initialize(this, getHSSParams(), createSecurityHandler(), applicationKey))
        {
            onAgentReady();
        }
        else {
            onInitFailed(HSSAgent.getErrorCode());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public abstract void onInitFailed(int errorCode);
    public abstract void onAgentReady();
    public abstract HSSParams getHSSParams();
    public abstract HSSSecurityHandler createSecurityHandler();
    public abstract byte[] loadApplicationKey();

    /**
     * No-op by default; subclasses may override it.
     */
    public void onInitStatusChanged(boolean connected) {
        // optional
    }
}

/*
 * Manages one native DRM context for PlayReady licensing and acts as the credentials callback for
 * the native player. initInstance creates the singleton, loads the lgyhss library and creates the
 * drm directory. ensureAgentReady then lazily loads the player libraries, creates a standalone
 * context keyed by a hash of the raw device id, and wraps it in an MSDrmWrapper. generateChallenge
 * and installDrmData prepare the context first, then open the content header, run one wrapper
 * operation and close it, all under the instance monitor. The native side reads and stores
 * certificate files through getData and saveData, and reads the secure clock through getTime.
 */
package com.cytavex.hss;

import android.content.Context;
import android.content.res.AssetManager;

import com.cytavex.drm.Constraints;
import com.cytavex.drm.MSDrmWrapper;
import com.cytavex.hss.exceptions.DeviceIdUnavailableException;
import com.cytavex.splayer.DRMCredentialsHandler;
import com.cytavex.splayer.LgySDRMPlayer;
import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.security.CryptoManager;
import com.cytavex.tools.security.utils.CUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class LgyDRMHandler extends DRMHandlerBase implements DRMCredentialsHandler {

    private Context context = null;
    private String storePath = null;
    /**
     * Native handle of the standalone context; zero means none has been created.
     */
    private int drmContextHandle = 0;
    /**
     * Null until a context is created and retrieved; ensureAgentReady reports success only when
     * this is set.
     */
    MSDrmWrapper drmWrapper = null;

    private static LgyDRMHandler instance = null;

    private LgyDRMHandler(Context context) {
        this.context = context;
        System.loadLibrary("lgyhss");
    }

    /**
     * Later calls are ignored, so the first context passed is kept; getInstance returns null until
     * this runs.
     */
    public static void initInstance(Context context) {
        if (instance != null)
            return;

        instance = new LgyDRMHandler(context);
        // Ensure that the directory is created
        try {
            String path = context.getFilesDir().toString() + "/drm";
            new File(path).mkdirs();
        } catch (Exception ignored) {
        }
    }

    /**
     * A nonzero handle counts as ready at once. Otherwise there must be an agent that allows
     * PlayReady and a liblgymsdrm.so in the app's native library directory, and the method returns
     * false when either check fails.
     */
    public final boolean ensureAgentReady() {
        synchronized (this) {
            HSSLog.d("LgyDRMHandler ", "ensureAgentReady start for handler " + this);
            if (drmContextHandle != 0) {
                HSSLog.d("LgyDRMHandler ", "ensure agent ready : already loaded");
                return true;
            } else if (HSSAgent.getInstance() == null || !HSSAgent.getInstance().isPlayReadyAllowed() || !new File(context.getApplicationInfo().nativeLibraryDir + "/liblgymsdrm.so").exists()) {
                HSSLog.d("LgyDRMHandler ", "ensure agent ready : Playready not supported");
                return false;
            } else {
                HSSLog.d("LgyDRMHandler ", "ensure agent ready : will prepare splayer context");
                try {
                    String path = context.getFilesDir().toString() + "/drm";
                    new File(path).mkdirs();
                    // The openssl library and the media libraries are loaded before lgysplayer.
                    System.loadLibrary("openssl");
                    NativeLibLoader.loadLibrary(context, "avutil");
                    NativeLibLoader.loadLibrary(context, "avcodec");
                    NativeLibLoader.loadLibrary(context, "avformat");
                    NativeLibLoader.loadLibrary(context, "swscale");
                    NativeLibLoader.loadLibrary(context, "swresample");
                    NativeLibLoader.loadLibrary(context, "avfilter");
                    NativeLibLoader.loadLibrary(context, "avdevice");
                    System.loadLibrary("lgysplayer");
                    LgySDRMPlayer.setPRLogsEnabled(HSSAgent.drmChecked);
                    byte[] deviceID = CUtils.sha1HashRaw(HSSAuthentManager.getInstance().getRawDeviceId().getBytes());
                    HSSLog.d("LgyDRMHandler ", "Calling createStandaloneSDRMContext, deviceID length " + deviceID.length);
                    drmContextHandle = LgySDRMPlayer.createStandaloneSDRMContext(context.getFilesDir().toString() + "/drm", deviceID, context);
                } catch (Exception e) {
                    e.printStackTrace();

                    return false;
                }

                if (drmContextHandle != 0) {
                    LgySDRMPlayer.setCustomDRMCredentialsHandler(drmContextHandle, this);
                    // If the handle exists but no DRM context can be retrieved, the sdrm.dat store
                    // is deleted without a retry; the handle stays set, so later calls take the
                    // early return above.
                    int c = LgySDRMPlayer.retrieveDRMContext(drmContextHandle);
                    if (c != 0)
                        drmWrapper = new MSDrmWrapper(c);
                    else {
                        try {
                            String path = context.getFilesDir().toString() + "/drm";
                            new File(path).mkdirs();
                            FileUtils.deleteFile(context.getFilesDir().toString() + "/drm/sdrm.dat");
                        } catch (Exception ignored) {
                            HSSLog.e("LgyDRMHandler ", "could not create SDRM context, try to delete store");
                        }
                    }
                } else {
                    // When creation fails, sdrm.dat, devcert.dat and priv.dat are removed so the
                    // retry starts without them; the context is recreated only once.
                    HSSLog.e("LgyDRMHandler ", "could not create SDRM context, try to delete store and retry");
                    try {
                        FileUtils.deleteFile(context.getFilesDir().toString() + "/drm/sdrm.dat");
                        CryptoManager.getInstance().removeFile("devcert.dat");
                        CryptoManager.getInstance().removeFile("priv.dat");
                        new File(context.getFilesDir().toString() + "/drm").mkdirs();
                        drmContextHandle = LgySDRMPlayer.createStandaloneSDRMContext(context.getFilesDir().toString() + "/drm", CUtils.sha1HashRaw(HSSAuthentManager.getInstance().getRawDeviceId().getBytes()), context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                    if (drmContextHandle != 0) {
                        LgySDRMPlayer.setCustomDRMCredentialsHandler(drmContextHandle, this);
                        int c = LgySDRMPlayer.retrieveDRMContext(drmContextHandle);
                        if (c != 0)
                            drmWrapper = new MSDrmWrapper(c);
                    } else {
                        HSSLog.e("LgyDRMHandler ", "oups, we really corrupted, aren't we ?");
                    }
                }

                HSSLog.d("LgyDRMHandler ", "ensureAgentReady end for handler " + this + ", success = " + (drmWrapper != null));

                // Success means a wrapper exists.
                return (drmWrapper != null);
            }

        }
    }

    /**
     * With local certificates, the four names listed below are read from the app assets, and other
     * names from secure storage. A stored read tries a second read mode when the first returns
     * null, and a missing stored file gives null. Without local certificates, storage is read
     * directly and the four names are retried with the .encr extension, so priv.dat becomes
     * priv.encr.
     */
    @Override
    public byte[] getData(String type) {

        HSSLog.d("LgyDRMHandler ", "getting certs though HSS : " + type);
        if (HSSAgent.hasLocalCertificates()) {
            boolean isAsset = (type.equals("bgroupcert.dat") || type.equals("devcerttemplate.dat") || type.equals("priv.dat") ||
                    type.equals("zgpriv.dat"));

            if (!isAsset) {
                if (CryptoManager.getInstance().fileExists(type)) {
                    HSSLog.d("LgyDRMHandler ", "getting certs (from storage) though HSS : " + type);
                    byte[] b = CryptoManager.getInstance().readFile(type, false);
                    if (b == null)
                        b = CryptoManager.getInstance().readFile(type, true);
                    return b;
                }
            } else {
                HSSLog.d("LgyDRMHandler ", "getting certs (from assets) though HSS : " + type);
                return readAssetBytes(type);

            }
        } else {
            byte[] b = CryptoManager.getInstance().readFile(type, false);

            if (b == null) {
                HSSLog.d("LgyDRMHandler ", "trying with encr extension");

                if (type.equals("bgroupcert.dat"))
                    type = type.replace(".dat", ".encr");
                else if (type.equals("devcerttemplate.dat"))
                    type = type.replace(".dat", ".encr");
                else if (type.equals("priv.dat"))
                    type = type.replace(".dat", ".encr");
                else if (type.equals("zgpriv.dat"))
                    type = type.replace(".dat", ".encr");

                b = CryptoManager.getInstance().readFile(type, false);

            }

            return b;
        }

        return null;
    }

    @Override
    public long getTime() {
        return HSSClockManager.getInstance().getSecureTimeMillis();
    }

    @Override
    public void saveData(String type, byte[] data) {
        HSSLog.d("LgyDRMHandler ", "saving certs though HSS : " + type);

        CryptoManager.getInstance().saveFile(data, type);
    }

    private native int jni_get_lib_callback();

    public static LgyDRMHandler getInstance() {

        return instance;
    }

    /**
     * Returns null when no wrapper can be prepared or either native step fails. The caller's
     * header buffer is passed to the wrapper to be filled, and the custom data header the wrapper
     * also fills is discarded.
     */
    public final String generateChallenge(byte[] packageData, byte[] customData,
                                          StringBuffer header) {
        synchronized (this) {
            ensureAgentReady();

            if (drmWrapper == null)
                return null;

            int ret = drmWrapper.openHeader(packageData);

            if (ret != 0) {
                HSSLog.w("LgyDRMHandler ", "open header failed: " + ret);
                return null;
            }

            // An empty custom data array is passed on as null.
            if (customData != null && customData.length == 0) {
                HSSLog.w("LgyDRMHandler ", "fixing bug with empty custom data");
                customData = null;
            }

            StringBuffer challenge = new StringBuffer();
            StringBuffer customDataHeader = new StringBuffer();
            ret = drmWrapper.generateChallenge(customData,
                    challenge, header, customDataHeader);

            // Closing before the result is checked releases the header on failure too.
            drmWrapper.close();

            if (ret != 0) {
                HSSLog.w("LgyDRMHandler ", "generate challenge failed: " + ret);
                return null;
            }

            String res = challenge.toString();

            return res;
        }
    }

    /**
     * Returns 7 when no wrapper is ready, 14 when the header cannot be opened, and otherwise the
     * wrapper's own install result; the hresInfo text it fills is discarded.
     */
    public final int installDrmData(byte[] licenseData, byte[] packageData) {
        synchronized (this) {
            ensureAgentReady();

            if (drmWrapper == null)
                return 7; // wrapper not ready

            int ret = drmWrapper.openHeader(packageData);

            if (ret != 0) {
                HSSLog.w("LgyDRMHandler ", "installDrmDataIntResult: open header failed: " + ret);
                return 14;
            }

            StringBuffer hresInfo = new StringBuffer();
            ret = drmWrapper.installLicense(licenseData, hresInfo);

            drmWrapper.close();

            return ret;
        }
    }

    /**
     * Unlike the two methods above, it does not prepare the context, so drmWrapper must already
     * exist. It returns null when reading constraints fails; otherwise it copies the count, start,
     * end, license state and change-after-first-play flag into HSSDownloadRights.
     */
    public final synchronized HSSDownloadRights readRights(byte[] challenge) {
        drmWrapper.openHeader(challenge);
        Constraints cts = new Constraints();
        int ret = drmWrapper.getConstraints(cts);
        if (ret != 0)
            return null;
        return new HSSDownloadRights(cts.getCount(), cts.getStart(), cts.getEnd(), drmWrapper.getLicenseState(), cts.isChangeAfterFirstPlay());
    }

    /**
     * Attempts to read all bytes from a file in the application's installation asset directory.
     *
     * @param fileName relative file name, relative to assets folder
     * @return file contents as bytes, or null if there was an error
     */
    private byte[] readAssetBytes(String fileName) {
        // Reads in 64-byte chunks until the stream reports no more bytes; a missing asset surfaces
        // as an IOException and so yields null.
        AssetManager assets = context.getAssets();
        byte[] buffer = new byte[64];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len;
        try (InputStream s = assets.open(fileName)) {
            while ((len = s.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

}

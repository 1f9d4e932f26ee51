package com.cytavex.hss;

import android.media.MediaDrm;
import android.os.Build;

import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.tools.requests.Request;
import com.cytavex.tools.security.utils.Base64;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Handles the Widevine license or provisioning response. The argument is [response bytes, Request
 * or null]. The MediaDrm is always released, and the session is closed when there is one.
 */
final class HSSDownloadManager$5$2
  implements ParameterRunnable
{
  final HSSDownloadManager$5 this$1;
  final MediaDrm val$drm;
  final Object val$keyStatusListener;
  final byte[] val$sessionId;

  HSSDownloadManager$5$2(HSSDownloadManager$5 param5, byte[] paramArrayOfByte, MediaDrm paramMediaDrm, Object paramObject)
  {
    this.this$1 = param5;
    this.val$sessionId = paramArrayOfByte;
    this.val$drm = paramMediaDrm;
    this.val$keyStatusListener = paramObject;
  }

  @Override
  public final void accept(Object paramObject)
  {
    Object[] arrayOfObject = (Object[])paramObject;
    byte[] arrayOfByte = (byte[])arrayOfObject[0];
    Request localRequest = (Request)arrayOfObject[1];
    HSSDownload localHSSDownload = this.this$1.val$download;
    HSSDownloadError localHSSDownloadError = null;
    // A response is used only if it has a body and, when it came through our own request, an HTTP
    // status below 300. A null Request means the application supplied the body.
    if ((arrayOfByte != null) && ((localRequest == null) || (localRequest.getStatusCode() < 300)))
    {
      try
      {
        // A null session means openSession failed with NotProvisionedException, so the body is a
        // provisioning response handled in the branch below.
        if (this.val$sessionId != null)
        {
          HSSLog.d("HSSDownloadManager", "got license for download " + localHSSDownload.getId() + " with widevine session: " + Base64.encode(this.val$sessionId));
          // keySetId is stored both in the download rights and in WidevineLicenseStore.
          byte[] keySetId = this.val$drm.provideKeyResponse(this.val$sessionId, arrayOfByte);
          try
          {
            HSSLog.d("HSSDownloadManager", "result of widevine provideKeyResponse: " + Base64.encode(keySetId) + " for download " + localHSSDownload.getId());
          }
          catch (Exception localException) {}
          // The key-ID check needs the status listener, which only exists from API 23.
          if ((Build.VERSION.SDK_INT >= 23) && (this.val$keyStatusListener != null))
          {
            HSSDownloadManager.KeyStatusListener localKeyStatusListener = (HSSDownloadManager.KeyStatusListener)this.val$keyStatusListener;
            // wait until the key status listener has reported the key ids of the license
            HSSLog.d("HSSDownloadManager", "widevine: wait for KID");
            synchronized (localKeyStatusListener)
            {
              // The flag is tested under the listener's lock so a report that arrives before
              // wait() is not missed. The wait gives up after 10 seconds and carries on
              // regardless.
              if (!localKeyStatusListener.keysReceived)
              {
                try
                {
                  localKeyStatusListener.wait(10000L);
                }
                catch (Exception localException) {}
              }
            }
            HSSLog.d("HSSDownloadManager", "widevine: got KID(s): " + (localKeyStatusListener.keyIds != null ? Integer.valueOf(localKeyStatusListener.keyIds.size()) : "none"));
            HSSLog.d("HSSDownloadManager", "widevine: pssh is: " + Base64.encode(this.this$1.val$widevine_initData));
            Iterator iterator = localKeyStatusListener.keyIds.iterator();
            boolean found = false;
            while (iterator.hasNext())
            {
              byte[] keyId = (byte[])iterator.next();
              HSSLog.d("HSSDownloadManager", "widevine: one KID is: " + Base64.encode(keyId));
              // The license is accepted if any reported key ID occurs as a byte sequence inside
              // the PSSH init data.
              if (HSSDownloadManager.indexOf(this.this$1.val$widevine_initData, keyId) != -1)
              {
                HSSLog.d("HSSDownloadManager", "widevine: found kid in license inside PSSH");
                found = true;
              }
            }
            // On error 21 the session is closed and the MediaDrm released here, because the return
            // skips the shared cleanup at the end.
            if (!found)
            {
              HSSLog.d("HSSDownloadManager", "widevine: KID not found in license");
              if (localHSSDownload.licenseCompletionHandler != null)
              {
                localHSSDownload.licenseCompletionHandler.run(false);
                localHSSDownload.licenseCompletionHandler = null;
              }
              HSSDownloadError localKidError = new HSSDownloadError(21, "received widevine license is for a different content");
              localKidError.addString("drm", "widevine");
              if (localHSSDownload.getWidevineLicenseUrl() != null) {
                localKidError.addString("url", localHSSDownload.getWidevineLicenseUrl());
              } else if (localHSSDownload.getLicenseUrl() != null) {
                localKidError.addString("url", localHSSDownload.getLicenseUrl());
              }
              if (localHSSDownload.getWidevineCustomData() != null) {
                localKidError.addString("drm_custom_data", localHSSDownload.getWidevineCustomData());
              } else if (localHSSDownload.getLicenseCustomData() != null) {
                localKidError.addString("drm_custom_data", localHSSDownload.getLicenseCustomData());
              }
              localKidError.addPayload(arrayOfByte);
              localKidError.addRequest(localRequest);
              HSSDownloadManager.access$7100(this.this$1.val$manager, localHSSDownload, 8L, localKidError);
              if (this.val$sessionId != null)
              {
                try
                {
                  HSSLog.d("HSSDownloadManager", "close widevine session for download " + localHSSDownload.getId());
                  this.val$drm.closeSession(this.val$sessionId);
                }
                catch (Exception localException) {}
              }
              MediaDrmHolder.getInstance().release(this.val$drm);
              return;
            }
          }
          // Only PlayAllowed, PersistAllowed and LicenseDurationRemaining drive the decision. The
          // other lookups have no effect, and every entry is logged.
          HashMap<String, String> keyStatus = this.val$drm.queryKeyStatus(this.val$sessionId);
          String playbackDurationRemaining = keyStatus.get("PlaybackDurationRemaining");
          String playAllowed = keyStatus.get("PlayAllowed");
          keyStatus.get("RenewAllowed");
          String licenseDurationRemaining = keyStatus.get("LicenseDurationRemaining");
          keyStatus.get("LicenseType");
          String persistAllowed = keyStatus.get("PersistAllowed");
          keyStatus.get("RenewalServerUrl");
          for (String key : keyStatus.keySet()) {
            HSSLog.d("HSSDownloadManager", "widevine_" + key + ": " + keyStatus.get(key));
          }
          // The license must be playable and persistent and must have produced a keySetId.
          // Otherwise it is reported as error 12.
          if ((keySetId != null) && (playAllowed != null) && (playAllowed.equalsIgnoreCase("true")) && (persistAllowed != null) && (persistAllowed.equalsIgnoreCase("true")))
          {
            if (playbackDurationRemaining != null) {
              // A non-numeric value throws here and is reported through the catch below as error
              // 12.
              Long.parseLong(playbackDurationRemaining);
            }
            long licenseDuration;
            // Missing, negative and Long.MAX_VALUE durations become -1. Example: "3600" gives an
            // expiry of now + 3,600,000 ms, while 0 or -1 gives an expiry of -1.
            if ((licenseDurationRemaining == null) || ((licenseDuration = Long.parseLong(licenseDurationRemaining)) < 0L) || (licenseDuration == Long.MAX_VALUE)) {
              licenseDuration = -1L;
            }
            HSSDownloadRights localHSSDownloadRights = new HSSDownloadRights(-1, -1L, licenseDuration <= 0L ? -1L : licenseDuration * 1000L + System.currentTimeMillis(), Base64.encode(keySetId), playbackDurationRemaining != null);
            localHSSDownload.setRights(localHSSDownloadRights);
            HSSLog.d("HSSDownloadManager", "widevine license retrieved:\n" + localHSSDownloadRights.toString());
            this.this$1.val$manager.saveDownloads();
            WidevineLicenseStore.put(this.this$1.val$widevine_initData, keySetId, licenseDuration > 0L ? licenseDuration * 1000L + System.currentTimeMillis() : -1L);
            // Protection type 5 is the Widevine case in forceUpdateLicense, and property 8192 is
            // what that renewal requires. Clearing current flag 64 ends the retrieving state.
            localHSSDownload.setInstalledProtectionType(5);
            localHSSDownload.setProperty(8192L);
            localHSSDownload.clearCurrent(64L);
            if (localHSSDownload.licenseCompletionHandler != null)
            {
              try
              {
                // The handler runs at most once: it is guarded here and cleared right after, even
                // if it throws.
                localHSSDownload.licenseCompletionHandler.run(true);
              }
              catch (Exception localException)
              {
                localException.printStackTrace();
                HSSLog.e("HSSDownloadManager", "exception in download.licenseCompletionHandler: " + localException.getMessage());
              }
              localHSSDownload.licenseCompletionHandler = null;
            }
            // The download resumes only after the rights are saved and the completion handler has
            // run.
            this.this$1.val$manager.continueDownload(localHSSDownload);
          }
          else
          {
            HSSLog.w("HSSDownloadManager", "invalid widevine license retrieved");
            if (localHSSDownload.licenseCompletionHandler != null)
            {
              localHSSDownload.licenseCompletionHandler.run(false);
              localHSSDownload.licenseCompletionHandler = null;
            }
            HSSDownloadError localInvalidError = new HSSDownloadError(12, "license is not valid or not persistent");
            localInvalidError.addString("drm", "widevine");
            if (localHSSDownload.getWidevineLicenseUrl() != null) {
              localInvalidError.addString("url", localHSSDownload.getWidevineLicenseUrl());
            } else if (localHSSDownload.getLicenseUrl() != null) {
              localInvalidError.addString("url", localHSSDownload.getLicenseUrl());
            }
            if (localHSSDownload.getWidevineCustomData() != null) {
              localInvalidError.addString("drm_custom_data", localHSSDownload.getWidevineCustomData());
            } else if (localHSSDownload.getLicenseCustomData() != null) {
              localInvalidError.addString("drm_custom_data", localHSSDownload.getLicenseCustomData());
            }
            localInvalidError.addPayload(arrayOfByte);
            localInvalidError.addRequest(localRequest);
            HSSDownloadManager.access$7100(this.this$1.val$manager, localHSSDownload, 8L, localInvalidError);
          }
        }
        else
        {
          // without a session the response answers a provisioning request
          HSSLog.d("HSSDownloadManager", "widevine, received provision response");
          // After provisioning there is no session to close. The early return skips the shared
          // cleanup below.
          this.val$drm.provideProvisionResponse(arrayOfByte);
          MediaDrmHolder.getInstance().release(this.val$drm);
          localHSSDownload.clearCurrent(64L);
          this.this$1.val$manager.continueDownload(localHSSDownload);
          return;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        HSSLog.e("HSSDownloadManager", "invalid widevine license received for download " + localHSSDownload.getId());
        try
        {
          HSSLog.e("HSSDownloadManager", "received license was: " + new String(arrayOfByte));
        }
        catch (Exception localException2)
        {
          HSSLog.e("HSSDownloadManager", "received license was (base64 encoded): " + Base64.encode(arrayOfByte));
        }
        BooleanRunnable licenseCompletionHandler = localHSSDownload.licenseCompletionHandler;
        if (licenseCompletionHandler != null)
        {
          licenseCompletionHandler.run(false);
          localHSSDownload.licenseCompletionHandler = null;
        }
        localHSSDownloadError = new HSSDownloadError(12, "an exception occurred: " + localException.getMessage());
        localHSSDownloadError.addString("drm", "widevine");
        if (localHSSDownload.getWidevineLicenseUrl() != null) {
          localHSSDownloadError.addString("url", localHSSDownload.getWidevineLicenseUrl());
        } else if (localHSSDownload.getLicenseUrl() != null) {
          localHSSDownloadError.addString("url", localHSSDownload.getLicenseUrl());
        }
        if (localHSSDownload.getWidevineCustomData() != null) {
          localHSSDownloadError.addString("drm_custom_data", localHSSDownload.getWidevineCustomData());
        } else if (localHSSDownload.getLicenseCustomData() != null) {
          localHSSDownloadError.addString("drm_custom_data", localHSSDownload.getLicenseCustomData());
        }
        localHSSDownloadError.addString("nserror_description", localException.getMessage());
      }
    }
    else
    {
      String requestName;
      // A failed request whose name is set and is not "license" is reported as provisioning, error
      // 15. Otherwise it is error 20, and a null Request counts as license.
      if ((localRequest != null) && (localRequest.getName() != null) && (!localRequest.getName().equals("license"))) {
        requestName = "provisioning";
      } else {
        requestName = "license";
      }
      HSSLog.e("HSSDownloadManager", "no response or error when retrieving a widevine " + requestName + " for download " + localHSSDownload.getId());
      BooleanRunnable licenseCompletionHandler = localHSSDownload.licenseCompletionHandler;
      if (licenseCompletionHandler != null)
      {
        licenseCompletionHandler.run(false);
        localHSSDownload.licenseCompletionHandler = null;
      }
      localHSSDownloadError = new HSSDownloadError(requestName.equals("provisioning") ? 15 : 20);
      localHSSDownloadError.addString("drm", "widevine");
      if (localHSSDownload.getWidevineLicenseUrl() != null) {
        localHSSDownloadError.addString("url", localHSSDownload.getWidevineLicenseUrl());
      } else if (localHSSDownload.getLicenseUrl() != null) {
        localHSSDownloadError.addString("url", localHSSDownload.getLicenseUrl());
      }
      if (localHSSDownload.getWidevineCustomData() != null) {
        localHSSDownloadError.addString("drm_custom_data", localHSSDownload.getWidevineCustomData());
      } else if (localHSSDownload.getLicenseCustomData() != null) {
        localHSSDownloadError.addString("drm_custom_data", localHSSDownload.getLicenseCustomData());
      }
    }
    // Only the exception and failed-response paths leave an error here. The other paths report
    // their own errors or succeed.
    if (localHSSDownloadError != null)
    {
      localHSSDownloadError.addPayload(arrayOfByte);
      localHSSDownloadError.addRequest(localRequest);
      HSSDownloadManager.access$7100(this.this$1.val$manager, localHSSDownload, 8L, localHSSDownloadError);
    }
    // This is shared cleanup for every path that did not return early.
    if (this.val$sessionId != null)
    {
      try
      {
        HSSLog.d("HSSDownloadManager", "close widevine session for download " + localHSSDownload.getId());
        this.val$drm.closeSession(this.val$sessionId);
      }
      catch (Exception localException) {}
    }
    MediaDrmHolder.getInstance().release(this.val$drm);
  }
}

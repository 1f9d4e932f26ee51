/*
 * Debug-only helpers whose gate is the DEBUG flag of the app's BuildConfig, read by reflection on
 * each check. At start-up, OnApplicationLoaded may install an uncaught-exception handler that
 * mails the stack trace and then passes the crash to the previous handler. The analytics helpers
 * build either a text block or a map of event properties plus the agent classes that declare a
 * method named funcName, and they return null outside debug builds. The display variants log the
 * text and show it as a toast for members, while the log variants only log it. Boolean preferences
 * keep the member, mailing and local-bundle switches.
 */
package com.calletro.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.BaseAnalyticsAgent;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class APDebugUtil {
    /**
     * Preference key read in setDefaultUncaughtExceptionHandler with a default of true, so in
     * debug builds crash mailing stays on unless this key is stored as false.
     */
    public static final String ENABLE_MAILING_EXCEPTIONS = "enable_mailing_exceptions";
    public static final String ENABLE_REACT_NATIVE_LOAD_LOCAL_BUNDLE = "enable_rn_local_bundle";
    private static final String TAG = APDebugUtil.class.getSimpleName();
    /**
     * Separate tag for analytics output, so these lines can be filtered apart from the general TAG
     * output.
     */
    private static final String ANALYTICS_TAG = "Analytics";
    /**
     * AppData property; true skips installing the crash handler entirely.
     */
    private static final String IGNORE_EXCEPTION_HANDLER = "ignore_exception_handler";
    private static final String IGNORE_MANIFEST_CHECKER = "ignore_manifest_checker";
    private static final String CALLETRO_MEMBER = "calletro_member";
    /**
     * Meant to run once at application start, because each call wraps the current default handler
     * again.
     */
    public static void OnApplicationLoaded(Context context) {


        AppData.getBooleanProperty(IGNORE_MANIFEST_CHECKER);

        // An unset or false property only reaches the further debug-build and preference gates
        // inside setDefaultUncaughtExceptionHandler.
        boolean isIgnoreExceptionHandler = AppData.getBooleanProperty(IGNORE_EXCEPTION_HANDLER);
        if (!isIgnoreExceptionHandler) {
            setDefaultUncaughtExceptionHandler();
        }
    }

    /**
     * Outside debug builds the formatter returns null, and that result goes through
     * StringUtil.isNotEmpty before anything is printed.
     */
    public static void displayAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataType, List<BaseAnalyticsAgent> providers, String data, String funcName, Map<String, String> dataMap){
        String analyticsData = getAnalyticsEventDataString(dataType, providers, data, funcName, dataMap);
        if (StringUtil.isNotEmpty(analyticsData)) {
            printMessage(analyticsData);
        }
    }
    /*
     *  RETURN DATA STRINGS TO BE DISPLAYED:
     *  Data type
     *  Data value
     *  EventProperties
     *  Providers:
     */
    public static String getAnalyticsEventDataString(AnalyticsAgentUtil.DataTypes dataType, List<BaseAnalyticsAgent> providers, String data, String funcName, Map<String, String> dataMap) {

        // Returns null rather than an empty string, so every caller must check the result before
        // using it.
        if (!isAnalyticsLoggingEnabled()) {
            return null;
        }
        // dataType is dereferenced here, so it must not be null even though the other inputs may
        // be.
        String type = "Data type: " + dataType.toString() + "\n";
        String dataVal = "Data value: " + data + "\n";
        StringBuilder dataToString = new StringBuilder("EventProperties\n");
        // Each entry becomes one "key: value" line, in the map's own iteration order; for example
        // {screen=home, id=null} adds "screen: home" and "id: null".
        if ((dataMap != null))
            for (Map.Entry entry : dataMap.entrySet()) {
                dataToString.append(entry.getKey());
                // checks if the value is not null
                if ((entry.getValue() != null))
                    dataToString.append(": ").append(entry.getValue());
                else
                    dataToString.append(": null");
                dataToString.append("\n");

            }
        StringBuilder providerNames = new StringBuilder("Providers:\n");
        // With a null list, the Providers section is left as just its header line.
        if (providers == null) {
            Log.d(ANALYTICS_TAG, "No analytics providers enabled");
        } else {
            Set<String> providersSet = new HashSet<>();

            for (BaseAnalyticsAgent analytics : providers) {
                try {
                    // getDeclaredMethods lists only methods declared in the agent's concrete
                    // class, not inherited ones, so a subclass that only inherits the method is
                    // not listed. Overloads with the same name all match, and the Set keeps each
                    // class name once.
                    Method[] methods = analytics.getClass().getDeclaredMethods();
                    for (Method m : methods) {
                        if (m.getName().equals(funcName)) {
                            providersSet.add(analytics.getClass().getSimpleName());
                        }
                    }
                } catch (Exception e) {
                    Log.d(ANALYTICS_TAG, "fail to find providers\n");
                }
            }
            // HashSet order is unspecified, so provider names may appear in any order in the
            // output.
            for (String p : providersSet) {
                providerNames.append(p).append(", ");
            }
            if (providersSet.size() > 0)
                Log.d(ANALYTICS_TAG, "for func=" + funcName + "support providers=" + providerNames);
            else
                Log.d(ANALYTICS_TAG, "no support providers for func=" + funcName);
        }
        // Sections always appear in this order: the type line, the value line, the property block,
        // then the provider list.
        return type + dataVal + dataToString + providerNames;
    }

    /*
    * RETURN MAPPED DATA
    *  EventProperties
    *  Providers
    * */
    @Nullable
    public static Map<String, Object> getAnalyticsEventData(List<BaseAnalyticsAgent> providers, String funcName, @Nullable Map<String, String> dataMap) {

        if (!isAnalyticsLoggingEnabled()) {
            return null;
        }
        // Keys are "EventProperties" and "Providers". Each key is present only when its input was
        // non-null, so the result can be an empty map.
        Map<String, Object> analyticsHashMap = new HashMap<String, Object>();

        Map<String, String> eventProperties = new HashMap<String, String>();
        // populating the event properties
        if (dataMap != null ) {
            for (Map.Entry entry : dataMap.entrySet()) {
                // Values are cast to String, and a null value becomes the literal text "null", as
                // in the string variant.
                String value = (entry.getValue() != null) ? (String) entry.getValue() : "null";
                eventProperties.put((String) entry.getKey(), value);
            }
            analyticsHashMap.put("EventProperties", eventProperties);
        }
        if (providers == null) {
            Log.d(ANALYTICS_TAG, "No analytics providers enabled");
        } else {
            Set<String> providersSet = new HashSet<>();

            for (BaseAnalyticsAgent analytics : providers) {
                try {
                    Method[] methods = analytics.getClass().getDeclaredMethods();
                    for (Method m : methods) {
                        if (m.getName().equals(funcName)) {
                            providersSet.add(analytics.getClass().getSimpleName());
                        }
                    }
                } catch (Exception e) {
                    Log.d(ANALYTICS_TAG, "fail to find providers\n");
                }
            }

            // The Providers value is the HashSet of simple class names itself, not a joined
            // string.
            analyticsHashMap.put("Providers", providersSet);
            if (providersSet.size() > 0)
                Log.d(ANALYTICS_TAG, "for func=" + funcName + "support providers=" + providersSet);
            else
                Log.d(ANALYTICS_TAG, "no support providers for func=" + funcName);
        }
        return analyticsHashMap;
    }

    /**
     * Loads <packageName>.BuildConfig and reads its static DEBUG field. Any failure, such as the
     * class or field not existing under that name, gives false, so the debug-only features stay
     * off.
     */
    public static boolean getIsInDebugMode() {
        String packageName = OSUtil.getPackageName();

        boolean isDebug = false;
        try {
            Class<?> buildConfigClazz = Class.forName(packageName + ".BuildConfig");
            Field debugField = buildConfigClazz.getField("DEBUG");
            isDebug = debugField.getBoolean(null);
        } catch (Exception ignored) {
        }
        return isDebug;
    }

    /**
     * Same formatting as the display variant, but the output goes only to APLogger under the
     * Analytics tag, with no toast.
     */
    public static void logAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataType, List<BaseAnalyticsAgent> providers, String data, String funcName, Map<String, String> dataMap) {
        String analyticsData = getAnalyticsEventDataString(dataType, providers, data, funcName, dataMap);
        if (StringUtil.isNotEmpty(analyticsData)) {
            APLogger.debug(ANALYTICS_TAG, analyticsData);
        }
    }

    /**
     * Always logs at debug level, and shows a toast only for members. Toast.show() needs a thread
     * with a Looper, normally the main thread.
     */
    public static void printMessage(String message) {
        APLogger.debug(TAG, message);

        // The toast appears only when the calletro_member preference is true.
        // setCalletroMember stores it only in debug builds.
        if (isCalletroMember()) {
            Toast.makeText(AppContext.get(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In non-debug builds nothing is written, and a value stored earlier stays as it was.
     */
    public static void setCalletroMember() {
        if (getIsInDebugMode()) {
            PreferenceUtil.getInstance().setBooleanPref(CALLETRO_MEMBER, true);
        }
    }

    /**
     * Installs the handler only when the build is a debug build and the mailing preference is
     * true. The previous default handler is captured first, so the wrapper can hand the crash on
     * afterwards.
     */
    private static void setDefaultUncaughtExceptionHandler() {
        boolean isEnableMailingExceptions = PreferenceUtil.getInstance().getBooleanPref(ENABLE_MAILING_EXCEPTIONS, true);
        if (!getIsInDebugMode() || !isEnableMailingExceptions) {
            return;
        }
        final Thread.UncaughtExceptionHandler currentUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Runs on the crashing thread before the process dies, so it does all of its work
        // synchronously.
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = (thread, ex) -> {
            APLogger.error(TAG, "Uncaught exception " + ex.getMessage(), ex);

            Process process = null;
            try {
                // "logcat -d" dumps the current log buffer and exits. The stream is drained here
                // before the process is destroyed in the finally block.
                process = Runtime.getRuntime().exec("logcat -d");
                try (BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()))) {

                    // the logcat output is read through but not added to the mail
                    while (bufferedReader.readLine() != null) {
                    }
                }

                // The stack trace is rendered into a String so it can go into the mail body,
                // together with the device data.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);

                // A result of 0 means no debug_mail_address string resource exists, in which case
                // no mail is launched and only the error log remains.
                int debugAddressId = OSUtil.getStringResourceIdentifier("debug_mail_address");
                if (debugAddressId > 0) {
                    Context context = AppContext.get();
                    OSUtil.launchMail(context,
                            new String[]{context.getResources().getString(debugAddressId)},
                            "crash log - " + OSUtil.getPackageName(),
                            sw.toString() + "\n" + OSUtil.getDeviceData(context),
                            false);
                }
            } catch (IOException e) {
                // An IOException from starting logcat or reading its output is logged, and the
                // code then falls through to the delegation below.
                APLogger.error(TAG, e.getMessage(), e);
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
            // Handing the crash to the handler captured earlier keeps the platform's normal crash
            // handling after the mail attempt.
            currentUncaughtExceptionHandler.uncaughtException(thread, ex);
        };
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }


    /**
     * Overload without event properties: it passes a null map, so the EventProperties section
     * holds only its header.
     */
    public static void displayAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataType, List<BaseAnalyticsAgent> providers, String data, String funcName) {
        String analyticsData = getAnalyticsEventDataString(dataType, providers, data, funcName, null);
        if (StringUtil.isNotEmpty(analyticsData)) {
            printMessage(analyticsData);
        }
    }

    public static void logAnalyticsEventData(AnalyticsAgentUtil.DataTypes dataType, List<BaseAnalyticsAgent> providers, String data, String funcName) {
        String analyticsData = getAnalyticsEventDataString(dataType, providers, data, funcName, null);
        if (StringUtil.isNotEmpty(analyticsData)) {
            APLogger.debug(ANALYTICS_TAG, analyticsData);
        }
    }

    /**
     * Analytics output depends only on the build's DEBUG flag and on no preference.
     */
    public static boolean isAnalyticsLoggingEnabled() {
        return getIsInDebugMode();
    }

    public static boolean isCalletroMember() {
        return PreferenceUtil.getInstance().getBooleanPref(CALLETRO_MEMBER, false);
    }

    /**
     * Reads the local-bundle preference, which is false unless it has been stored as true.
     */
    public static boolean shouldLoadReactNativeLocalBundle() {
        return PreferenceUtil.getInstance().getBooleanPref(ENABLE_REACT_NATIVE_LOAD_LOCAL_BUNDLE, false);
    }
}

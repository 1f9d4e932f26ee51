package com.calletro.analytics;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import javax.inject.Inject;

/**
 * The analytics dispatcher's debug side: which analytics events are also shown as toasts.
 */
public class AnalyticsAgentUtil {
    public static final String TAG = "AnalyticsAgentUtil";

    public enum ToastLevel {none, mapped, all}

    private static final AnalyticsAgentUtil instance = new AnalyticsAgentUtil();

    private ToastLevel toastLevel = ToastLevel.none;

    @Inject
    AnalyticsStorage analyticsStorage;

    public static AnalyticsAgentUtil getInstance() {
        return instance;
    }

    public ToastLevel getToastLevel() {
        return toastLevel;
    }

    public void setToastLevel(ToastLevel toastLevel) {
        this.toastLevel = toastLevel;
    }
}

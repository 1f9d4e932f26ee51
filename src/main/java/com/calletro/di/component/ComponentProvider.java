package com.calletro.di.component;

/**
 * Builds the analytics storage component once for the SDK.
 */
public class ComponentProvider {
    private static final ComponentProvider instance = new ComponentProvider();

    private final AnalyticsStorageComponent component = DaggerAnalyticsStorageComponent.create();

    public static ComponentProvider getInstance() {
        return instance;
    }

    public AnalyticsStorageComponent getComponent() {
        return component;
    }
}

/*
 * Provides the shared base for analytics agents, where most hooks are empty @CallSuper methods for
 * subclasses to override. The event methods that take parameters merge default properties from the
 * injected AnalyticsStorage. setParams reads a blacklist of event names and an optional
 * event-mapper JSON from a configuration map, and isNotBlacklisted and getMapper expose the
 * results to subclasses. initializeAnalyticsAgent must run first, since storage is expected to be
 * filled by that injection.
 */
package com.calletro.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calletro.analytics.mapper.IMapper;
import com.calletro.analytics.mapper.Mapper;
import com.calletro.analytics.mapper.MapperConfiguration;
import com.calletro.di.component.ComponentProvider;
import com.calletro.util.APLogger;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.RemotePropertiesUtil;
import com.calletro.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;

import javax.inject.Inject;

/**
 * Base class for all analytics agents.
 */
public abstract class BaseAnalyticsAgent {

    /**
     * Holds the runtime subclass name, used as the log tag.
     */
    public String clazz = this.getClass().getName();
    public final static String BLACKLISTED_EVENTS_KEY = "blacklisted_events";
    public final static String MAPPING_JSON_KEY = "events_mapper";
    public final static String BLACKLISTED_EVENTS_DELIMITER = ";";

    /**
     * Null until createDefaultMapper accepts a configuration with rules or a subclass sets one.
     */
    @Nullable
    private IMapper mapper;
    /**
     * Raw blacklist string as received, kept so getConfiguration can hand it back unchanged.
     */
    public String originalsListEvents;
    /**
     * Lower-cased event names; null until setParams sees the blacklist key, which makes
     * isNotBlacklisted pass every event.
     */
    public Set<String> blackListEvents;
    @Inject
    public AnalyticsStorage storage;

    /**
     * Registers this agent for dependency injection.
     */
    @CallSuper
    public void initializeAnalyticsAgent(Context appContext) {
        // Fills the @Inject fields, including storage, which the parameter-taking event methods
        // read, so this must come before them.
        ComponentProvider.getInstance().getComponent().inject(this);
    }

    @CallSuper
    public void flushEvents(Context context){
    }

    @CallSuper
    public void createTracking(Context context) {
        // nothing to do here
    }

    @CallSuper
    public void startTrackingSession(Context context) {
        // nothing to do here
    }

    @CallSuper
    public void stopTrackingSession(Context context) {
        // nothing to do here
    }

    @CallSuper
    public void pauseTracking(Context context) {
        // nothing to do here
    }

    @CallSuper
    public void resumeTracking(Context context) {
        // nothing to do here
    }

    @CallSuper
    public void setScreenView(@Nullable Activity activity, String screenName) {
    }

    @CallSuper
    public void logEvent(String event) {
        /// nothing to do here
    }

    @CallSuper
    public void logEvent(String event, TreeMap<String, String> params) {
        // A null map is replaced locally, and defaults are then merged into whichever map is in
        // hand. A subclass passing its own map sees the defaults after super returns, while the
        // local replacement is not handed back.
        if (params==null){
            params= new TreeMap<>();
        }
        try {
            // putAll lets a default property overwrite a caller value under the same key; a
            // JSONException from storage is printed and the event keeps the values it already has.
            params.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @CallSuper
    public void handlePlayerError(String error) {
        /// nothing to do here
    }

    @CallSuper
    public void logResumeButtonPressed() {
        /// nothing to do here
    }

    @CallSuper
    public void logPauseButtonPressed() {
        /// nothing to do here
    }

    @CallSuper
    public void logVideoEvent(String videoId, TreeMap<String, String> videoInfo) {
        /// nothing to do here
    }

    @CallSuper
    public void logFullscreenPressed(int isFullscreen) {
        /// nothing to do here
    }

    @CallSuper
    public void logPlayEvent(long position) {
        /// nothing to do here
    }

    @CallSuper
    public void logPauseEvent(long position) {
        /// nothing to do here
    }

    @CallSuper
    public void logStopEvent(long duration) {
        /// nothing to do here
    }

    @CallSuper
    public void logVideoEndEvent(long duration) {
        /// nothing to do here
    }

    @CallSuper
    public void logPlayerEnterBackground() {
        /// nothing to do here
    }

    @CallSuper
    public void logSeekStartEvent(long position) {
        /// nothing to do here
    }

    @CallSuper
    public void logSeekEndEvent(int position) {
        /// nothing to do here
    }

    @CallSuper
    public void logBufferingStartEvent() {
        /// nothing to do here
    }

    @CallSuper
    public void logBufferingEndEvent() {
        /// nothing to do here
    }

    @CallSuper
    public void sendUserProperties(JSONObject userProps) throws JSONException {
        /// nothing to do here
    }

    @CallSuper
    public void sendStandardProperties(JSONObject stdProps) {
        /// nothing to do here
    }

    @CallSuper
    public void analyticsSwitch(boolean isAnalyticsOn) {
        /// nothing to do here
    }

    @CallSuper
    public void trackCampaignParamsFromUrl(String url) {
        /// nothing to do here
    }

    @CallSuper
    public void sendUserID(String userId) {
        /// nothing to do here
    }

    @CallSuper
    public void startTimedEvent(String event) {
        /// nothing to do here
    }

    @CallSuper
    public void startTimedEvent(String event, TreeMap<String,String> params) {
        if (params==null){
            params= new TreeMap<>();
        }
        try {
            params.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @CallSuper
    public void endTimedEvent(String event) {
        //nothing to do here
    }

    @CallSuper
    public void endTimedEvent(String event, @NonNull TreeMap<String,String> params) {
        // No null guard here, unlike the other overloads, because params is declared @NonNull.
        try {
            params.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @CallSuper
    public void generalPlayerInfoEvent(Map<String, String> params) {
        if (params == null) {
            params = new TreeMap<>();
        }
        try {
            params.putAll(storage.getDefaultMapProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @CallSuper
    public Map<String, String> getConfiguration() {
        // A fresh map each call, holding the blacklist only when one was set, so callers may
        // change it freely.
        Map<String, String> configuration = new HashMap<String, String>();
        if (StringUtil.isNotEmpty(originalsListEvents)) {
            configuration.put(BLACKLISTED_EVENTS_KEY, originalsListEvents);
        }
        return configuration;
    }

    @CallSuper
    public void setParams(Map params) {
        if (params == null) {
            return;
        }
        // The value is stringified, passed to StringUtil.toArray with the ';' delimiter and
        // lower-cased into a new set, replacing any earlier blacklist.
        if (params.containsKey(BLACKLISTED_EVENTS_KEY)) {
            Object listEvents = params.get(BLACKLISTED_EVENTS_KEY);
            originalsListEvents = listEvents.toString();
            String[] blackList = StringUtil.toArray(originalsListEvents, BLACKLISTED_EVENTS_DELIMITER);
            this.blackListEvents = new HashSet<>(listToLowercase(Arrays.asList(blackList)));
        }
        // Any failure while reading or applying the mapper JSON, including Gson parse errors, is
        // logged and swallowed, leaving the previous mapper in place.
        if (params.containsKey(MAPPING_JSON_KEY)) {
            try {
                String configJson = params.get(MAPPING_JSON_KEY).toString();
                if (!TextUtils.isEmpty(configJson)) {
                    createDefaultMapper(configJson);
                }
            } catch (Exception e) {
                APLogger.error(clazz, "Failed to initialize analytics mapper", e);
            }
        }
    }

    /**
     * Parses the JSON with Gson into MapperConfiguration; when called directly rather than through
     * setParams, parse errors reach the caller.
     */
    public void createDefaultMapper(final String json) {
        Gson gson = new GsonBuilder().create();
        MapperConfiguration config = gson.fromJson(json, MapperConfiguration.class);
        // A config without rules is only logged, and the current mapper is left untouched.
        if (config.getRules() == null || config.getRules().isEmpty()) {
            APLogger.getLogger().warn(clazz, "Invalid or empty mapper config json provided", new HashMap<String, Object>() {{
                put("json", json);
            }});
        } else {
            final Mapper defaultMapper = new Mapper();
            defaultMapper.setConfiguration(config);
            setMapper(defaultMapper);
            APLogger.debug(clazz, "Initialized default analytics mapper");
        }
    }

    /**
     * Lower-cases each entry with the default locale, so [Play, STOP] becomes [play, stop],
     * matching how isNotBlacklisted lower-cases names.
     */
    public List<String> listToLowercase(List<String> list) {
        List<String> result = new ArrayList<String>();
        for (String var : list) {
            result.add(var.toLowerCase());
        }
        return result;
    }

    /**
     * Keeps only the remote matching parameters whose keys appear in parametersList, in sorted key
     * order. For example, matching {a=1, b=2} with list {b, c} gives {b=2}, and a null list gives
     * an empty map.
     */
    public Map<String, String> getExtraParameters(Set<String> parametersList) {
        Map<String, String> extraProperties = new TreeMap<String, String>();
        Map<String, String> parametersForMatch = getParamsForMatch();
        for (String key : parametersForMatch.keySet()) {
            if (parametersList == null || !parametersList.contains(key)) {
                continue;
            }
            extraProperties.put(key, parametersForMatch.get(key));
        }
        return extraProperties;
    }

    private Map<String, String> getParamsForMatch() {
        // Copying into a TreeMap gives sorted iteration, and changes to the returned map do not
        // reach the remote source.
        Map<String, String> parameters = new TreeMap<String, String>();
        parameters.putAll(RemotePropertiesUtil.getParametersForMatching());
        return parameters;
    }

    @CallSuper
    public boolean isNotBlacklisted(String eventName) {
        // Returns true when no blacklist is set, the name fails StringUtil.isNotEmpty, or its
        // lower-cased form is absent. With blacklist {play}, Play gives false and Stop gives true.
        if (blackListEvents == null || !StringUtil.isNotEmpty(eventName) ||
                !blackListEvents.contains(eventName.toLowerCase())) {
            return true;
        }
        return false;
    }

    @CallSuper
    public void logRealTimeInteractionEvent(String event) {
        //nothing to do here
    }

    @CallSuper
    public void logRealTimeInteractionEvent(String event, Map<String, String> params) {

    }

    @Nullable
    public IMapper getMapper() {
        return mapper;
    }

    public void setMapper(@Nullable IMapper mapper) {
        this.mapper = mapper;
    }
}

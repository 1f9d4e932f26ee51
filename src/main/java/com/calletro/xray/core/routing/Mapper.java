package com.calletro.xray.core.routing;

import com.calletro.xray.core.ISink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Decides which sinks get an event, using the filters set for its path, each keyed by sink name.
 */
public class Mapper {
    public final Set<String> sinkNames;
    public final Map<String, HashMap<String, ISinkFilter>> filtersByPath = new HashMap<>(); //key is path, value is filters by sink name

    public Mapper(final Map<String, ISink> sinks) {
        // keySet is a view backed by the map, so sinks added to or removed from the map later are
        // seen here.
        this.sinkNames = sinks.keySet();
    }

    //filters placed at the root (key "") apply to every path that has no closer filters
    @Nullable
    public final HashMap<String, ISinkFilter> findFilters(final @NonNull String path) {
        if (path.isEmpty()) return filtersByPath.get(""); //we're at root, get filters at root (if any)

        // Example: "a/b/c" tries "a/b/c", then "a/b", then "a", then root. The closest path with
        // filters wins, and its filters are not merged with an ancestor's. getAcceptingSinks calls
        // this while holding the filtersByPath lock.
        HashMap<String, ISinkFilter> filters = filtersByPath.get(path);
        if (filters != null) return filters; //we found filters at exact wanted path, return them

        //search in ancestor nodes, walking up to root
        int i = path.lastIndexOf('/');
        while (i > 0) { //stop at a leading '/'
            String temp = path.substring(0, i); //cut path to last occurance of '/'
            filters = filtersByPath.get(temp);
            if (filters != null) return filters; //we found filters at closer ancestor

            i = temp.lastIndexOf('/'); //move on to the next ancestor
        }

        //found no filters at any ancestor, fall back to the root filters
        return filtersByPath.get("");
    }

    public Set<String> getAcceptingSinks(final @NonNull String path, final @NonNull String name, final int level) {
        //get filters for given path and construct a new <String> HashSet from sinkNames
        final Set<String> sinks;
        synchronized (sinkNames) {
            // Copied so that removing rejected sinks leaves sinkNames unchanged.
            sinks = new HashSet<>(sinkNames);
        }

        final HashMap<String, ISinkFilter> filters;
        synchronized (filtersByPath) {
            final HashMap<String, ISinkFilter> found = findFilters(path);
            filters = found == null ? null : new HashMap<>(found); //copied so it can be read outside the lock
        }

        if (filters == null) return sinks; //we found no filters, all sinks accept

        for (Map.Entry<String, ISinkFilter> entry : filters.entrySet()) {
            // A sink with no entry at the chosen path accepts everything there.
            if (entry.getValue() == null) continue; //sink has no filter

            if (!entry.getValue().accept(path, name, level)) sinks.remove(entry.getKey()); //sink filter rejects, remove that sink from returned list
        }

        return sinks;
    }

    public void clear() {
        synchronized (filtersByPath) {
            filtersByPath.clear();
        }
    }

    public void setFilter(final @NonNull String path, final @NonNull String sinkName, final @Nullable ISinkFilter filter) {
        synchronized (filtersByPath) {
            HashMap<String, ISinkFilter> filtersBySinkName = filtersByPath.get(path);
            if (filtersBySinkName != null) {
                if (filter != null) {
                    filtersBySinkName.put(sinkName, filter); //update exisiting filter
                } else {
                    filtersBySinkName.remove(sinkName); //filter provided is null, remove the filter
                    // An empty map left at a path would be found first, so every sink would accept
                    // there and the ancestors' filters would be hidden.
                    if (filtersBySinkName.isEmpty()) filtersByPath.remove(path); //no more fitlers at given path, remove path
                }
                return; //filter removed successfully, or replaced
            }
            if (filter == null) return; //no filters at that path and the filter is null, nothing to do here.

            //no filters at that path yet: create a <sinkName,filter> map and put it under the path
            filtersByPath.put(path, new HashMap<String, ISinkFilter>() {{
                put(sinkName, filter);
            }});
        }
    }

    public boolean hasAcceptingSink(final @NonNull String path, final @NonNull String name, final int level) {
        //true if at least one sink accepts the given path, name and level
        final Set<String> sinks = getAcceptingSinks(path, name, level);

        // False when no sinks are registered or every sink is rejected.
        return !sinks.isEmpty();
    }
}

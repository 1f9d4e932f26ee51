/*
 * Keeps playback progress in one private shared preferences file: saved player positions per
 * series episode and per movie, plus the last episode per series. Each key is a fixed prefix
 * followed by the id, so the three kinds never share a key. Getters return 0 or null when nothing
 * is stored.
 */
package com.galvimex.andbeinconnect.ui.ondemand

import android.content.Context
import com.galvimex.beinmaster.MelsazaApplication

object OnDemandPrefUtil {

    /**
     * Every function reads and writes this one file name in private mode.
     */
    private const val PREFS = "PREFS"
    private const val SERIES_POS = "series_position"
    private const val EPISODE = "episode"
    private const val MOVIES_POS = "movies"

    fun getSeriesPlayerPosition(episodeId: String): Long {
        return MelsazaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getLong(SERIES_POS + episodeId, 0)
    }

    fun saveSeriesPlayerPosition(episodeId: String, position: Long?) {
        val preferences = MelsazaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val prefsEditor = preferences.edit()

        // A null position is stored as 0, the same value the getter returns for a missing key, so
        // callers cannot tell the two apart.
        prefsEditor.putLong(SERIES_POS + episodeId, position ?: 0)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getter in the same process already sees the new value.
        prefsEditor.apply()
    }

    fun removeSeriesPlayerPosition(episodeId: String) {
        val preferences = MelsazaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val prefsEditor = preferences.edit()

        prefsEditor.remove(SERIES_POS + episodeId)
        prefsEditor.apply()
    }


    /**
     * Returns null when no episode has been saved for this series id.
     */
    fun getLastEpisodeId(serialId: String): String? {
        return MelsazaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(EPISODE + serialId, null)
    }

    fun saveSeriesEpisode(serialId: String, episodeId: String) {
        val preferences = MelsazaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val prefsEditor = preferences.edit()

        prefsEditor.putString(EPISODE + serialId, episodeId)
        prefsEditor.apply()
    }

    fun getMoviesPlayerPosition(movieId: String): Long {
        return MelsazaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getLong(MOVIES_POS + movieId, 0)
    }

    fun setMoviesPlayerPosition(movieId: String?, position: Long?) {
        val preferences = MelsazaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val prefsEditor = preferences.edit()

        prefsEditor.putLong(MOVIES_POS + movieId, position ?: 0)
        prefsEditor.apply()
    }

    fun removeMoviesPlayerPosition(movieId: String) {
        val preferences = MelsazaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val prefsEditor = preferences.edit()

        prefsEditor.remove(MOVIES_POS + movieId)
        prefsEditor.apply()
    }

}

package com.calletro.quickbrickplayerplugin.tracks

/**
 * The player's tracks by kind, each with whether it is selected.
 */
data class TracksState(val audio: List<Track>, val text: List<Track>, val video: List<Track>) {
    data class Track(val id: String, val language: String?, val label: String?, val selected: Boolean)
}

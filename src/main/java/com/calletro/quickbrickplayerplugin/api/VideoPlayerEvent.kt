package com.calletro.quickbrickplayerplugin.api

enum class VideoPlayerEvent {
    adStarted,
    adCompleted,
    adSkipped,
    adError
}

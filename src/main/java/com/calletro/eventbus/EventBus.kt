package com.calletro.eventbus

/**
 * The SDK's event bus, handed on to greenrobot's default bus: subscribers take [BusEvent] there.
 */
class EventBus private constructor() {

    fun publish(event: BusEvent) = org.greenrobot.eventbus.EventBus.getDefault().post(event)

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance() = instance
    }
}

package com.calletro.xray.core

open class LogContext() : HashMap<String, Any?>(){

    /**
     * Copies the entries once, so later changes to logContext are not reflected.
     */
    constructor(logContext: Map<String, Any?>) : this(){
        this.putAll(logContext)
    }

    // Exposes this context as a plain map
    open fun asMap(): Map<String, Any?> = this
}

package com.calletro.adobe.login

import com.adobe.adobepass.accessenabler.api.AccessEnabler

/**
 * The app's one AccessEnabler, handed in by the host that signs in, for the login plug-in's screens.
 */
object AccessEnablerHandler {
    lateinit var accessEnabler: AccessEnabler
}

// Stand-in for the Adobe Pass AccessEnabler SDK (not served by any registry): its exception type.
package com.adobe.adobepass.accessenabler.api;

public class AccessEnablerException extends Exception {

    public AccessEnablerException(String message) {
        super(message);
    }

    public AccessEnablerException(String message, Throwable cause) {
        super(message, cause);
    }
}

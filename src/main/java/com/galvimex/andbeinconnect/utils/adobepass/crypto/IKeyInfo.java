/*
 * Contract exposing a private key and whether it is valid.
 */
package com.galvimex.andbeinconnect.utils.adobepass.crypto;

import java.security.PrivateKey;

public interface IKeyInfo {

    boolean isValid();

    PrivateKey getPrivateKey();
}

/*
 * Contract exposing a certificate and its chain plus a validity check; also names the PKCS12
 * keystore type.
 */
package com.galvimex.andbeinconnect.utils.adobepass.crypto;

import java.security.cert.Certificate;

public interface ICertificateInfo {

    public static final String KEYSTORE_PKCS12 = "PKCS12";

    boolean isValid();

    Certificate getCertificate();

    Certificate[] getCertificateChain();
}

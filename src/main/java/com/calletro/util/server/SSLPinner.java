package com.calletro.util.server;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/**
 * Certificate pinning for the SDK's clients: the "host=sha256/pin" lines of the app property "ssl_pins".
 */
public class SSLPinner {

    public static void apply(OkHttpClient.Builder builder) {
        String pins = com.calletro.util.AppData.getProperty("ssl_pins");
        if (pins == null || pins.isEmpty()) return;
        CertificatePinner.Builder pinner = new CertificatePinner.Builder();
        for (String line : pins.split("\n")) {
            String[] pair = line.split("=", 2);
            if (pair.length == 2) pinner.add(pair[0].trim(), pair[1].trim());
        }
        builder.certificatePinner(pinner.build());
    }
}

/*
 * Holds a play request outcome: an error, or the stream URL, server addresses and token.
 */
package com.cytavex.hss;

import com.cytavex.hss.data.HSSError;

public class PlayTokenResult {
    public HSSError error;
    public String url;
    public String licenseServer;
    public String manifestServer;
    public String networkServer;
    public String token;
}

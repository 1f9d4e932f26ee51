package com.galvimex.beinmaster.ima;

/**
 * Told when the preroll is over, whether it played, failed or had no tag, so content can start.
 */
public interface AdCompeteListener {
    void onAdComplete();
}

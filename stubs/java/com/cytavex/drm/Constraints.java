// Stand-in for the HSS DRM SDK (com.cytavex.drm), not served by any registry: the play constraints of a licence, as the
// DRM fills them (-1: none).
package com.cytavex.drm;

public class Constraints {

    int count = -1;
    long start = -1;
    long end = -1;
    boolean changeAfterFirstPlay;

    public int getCount() {
        return count;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public boolean isChangeAfterFirstPlay() {
        return changeAfterFirstPlay;
    }
}

// Stand-in for the HSS SDK's player view (a renderer; not in the tree and served by no registry). It holds only the
// playlist that WVHSSSecurityHandler reads; it draws and plays nothing, so no item is ever current.
package com.cytavex.hss.views;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

public class HSSPlayerView extends FrameLayout {

    private final Playlist mPlaylist = new Playlist();

    public HSSPlayerView(Context context) {
        super(context);
    }

    public Playlist getPlaylist() {
        return mPlaylist;
    }

    public static class Playlist {
        /** Nothing plays here, so no item is current. */
        public Item getCurrentItem() {
            return null;
        }
    }

    /** A stream of the playlist: its URL and the extra licence-request parameters given with it. */
    public interface Item {
        String url();

        Map<String, String> yg();
    }
}

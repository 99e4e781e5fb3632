/*
 * Stand-in for open-m3u8 (com.iheartradio.m3u8) in the form the app calls (PlaylistWriter(), write(out, playlist,
 * format, encoding), TrackData.Builder.withPath), which the served 0.2.4 does not have: builds a media playlist and
 * writes it as an extended M3U text.
 */
package com.iheartradio.m3u8.data;

public class Playlist {
    private final int compatibilityVersion;
    private final MediaPlaylist mediaPlaylist;

    private Playlist(int compatibilityVersion, MediaPlaylist mediaPlaylist) {
        this.compatibilityVersion = compatibilityVersion;
        this.mediaPlaylist = mediaPlaylist;
    }

    public int getCompatibilityVersion() {
        return compatibilityVersion;
    }

    public MediaPlaylist getMediaPlaylist() {
        return mediaPlaylist;
    }

    public static class Builder {
        private int compatibilityVersion;
        private MediaPlaylist mediaPlaylist;

        public Builder withCompatibilityVersion(int compatibilityVersion) {
            this.compatibilityVersion = compatibilityVersion;
            return this;
        }

        public Builder withMediaPlaylist(MediaPlaylist mediaPlaylist) {
            this.mediaPlaylist = mediaPlaylist;
            return this;
        }

        public Playlist build() {
            return new Playlist(compatibilityVersion, mediaPlaylist);
        }
    }
}

/*
 * Stand-in for open-m3u8 (com.iheartradio.m3u8) in the form the app calls (PlaylistWriter(), write(out, playlist,
 * format, encoding), TrackData.Builder.withPath), which the served 0.2.4 does not have: builds a media playlist and
 * writes it as an extended M3U text.
 */
package com.iheartradio.m3u8.data;

public class TrackData {
    private final TrackInfo trackInfo;
    private final String path;

    private TrackData(TrackInfo trackInfo, String path) {
        this.trackInfo = trackInfo;
        this.path = path;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private TrackInfo trackInfo;
        private String path;

        public Builder withTrackInfo(TrackInfo trackInfo) {
            this.trackInfo = trackInfo;
            return this;
        }

        public Builder withPath(String path) {
            this.path = path;
            return this;
        }

        public TrackData build() {
            return new TrackData(trackInfo, path);
        }
    }
}

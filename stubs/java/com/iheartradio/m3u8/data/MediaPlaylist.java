/*
 * Stand-in for open-m3u8 (com.iheartradio.m3u8) in the form the app calls (PlaylistWriter(), write(out, playlist,
 * format, encoding), TrackData.Builder.withPath), which the served 0.2.4 does not have: builds a media playlist and
 * writes it as an extended M3U text.
 */
package com.iheartradio.m3u8.data;

import java.util.ArrayList;
import java.util.List;

public class MediaPlaylist {
    private final int mediaSequenceNumber;
    private final int targetDuration;
    private final List<TrackData> tracks;

    private MediaPlaylist(int mediaSequenceNumber, int targetDuration, List<TrackData> tracks) {
        this.mediaSequenceNumber = mediaSequenceNumber;
        this.targetDuration = targetDuration;
        this.tracks = tracks;
    }

    public int getMediaSequenceNumber() {
        return mediaSequenceNumber;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    public List<TrackData> getTracks() {
        return tracks;
    }

    public static class Builder {
        private int mediaSequenceNumber;
        private int targetDuration;
        private List<TrackData> tracks = new ArrayList<>();

        public Builder withMediaSequenceNumber(int mediaSequenceNumber) {
            this.mediaSequenceNumber = mediaSequenceNumber;
            return this;
        }

        public Builder withTargetDuration(int targetDuration) {
            this.targetDuration = targetDuration;
            return this;
        }

        public Builder withTracks(List<TrackData> tracks) {
            this.tracks = tracks;
            return this;
        }

        public MediaPlaylist build() {
            return new MediaPlaylist(mediaSequenceNumber, targetDuration, tracks);
        }
    }
}

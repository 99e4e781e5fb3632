/*
 * Stand-in for open-m3u8 (com.iheartradio.m3u8) in the form the app calls (PlaylistWriter(), write(out, playlist,
 * format, encoding), TrackData.Builder.withPath), which the served 0.2.4 does not have: builds a media playlist and
 * writes it as an extended M3U text.
 */
package com.iheartradio.m3u8.data;

public class TrackInfo {
    public final float duration;
    public final String title;

    public TrackInfo(float duration, String title) {
        this.duration = duration;
        this.title = title;
    }
}

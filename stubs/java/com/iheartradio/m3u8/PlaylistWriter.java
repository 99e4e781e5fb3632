/*
 * Stand-in for open-m3u8 (com.iheartradio.m3u8) in the form the app calls (PlaylistWriter(), write(out, playlist,
 * format, encoding), TrackData.Builder.withPath), which the served 0.2.4 does not have: builds a media playlist and
 * writes it as an extended M3U text.
 */
package com.iheartradio.m3u8;

import com.iheartradio.m3u8.data.MediaPlaylist;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.TrackData;

import java.io.IOException;
import java.io.OutputStream;

public class PlaylistWriter {

    public void write(OutputStream out, Playlist playlist, Format format, Encoding encoding) throws IOException {
        MediaPlaylist media = playlist.getMediaPlaylist();
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        sb.append("#EXT-X-VERSION:").append(playlist.getCompatibilityVersion()).append('\n');
        sb.append("#EXT-X-TARGETDURATION:").append(media.getTargetDuration()).append('\n');
        sb.append("#EXT-X-MEDIA-SEQUENCE:").append(media.getMediaSequenceNumber()).append('\n');
        for (TrackData track : media.getTracks()) {
            sb.append("#EXTINF:").append(track.getTrackInfo().duration).append(',').append(track.getTrackInfo().title).append('\n');
            sb.append(track.getPath()).append('\n');
        }
        sb.append("#EXT-X-ENDLIST\n");
        out.write(sb.toString().getBytes(encoding.charset));
        out.flush();
    }
}

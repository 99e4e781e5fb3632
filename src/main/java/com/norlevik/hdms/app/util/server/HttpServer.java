/*
 * Serves files over HTTP on the loopback interface. start opens a ServerSocket with an accept loop
 * on a daemon thread, and each connection gets its own thread running serve. stop closes the
 * socket, which ends the loop and lets a later start open a new one. serve reads the request line
 * and headers, maps a GET path to a file under root or else to an asset, and writes a 200 or 206
 * response from the requested offset. Every response closes the connection.
 */
package com.norlevik.hdms.app.util.server;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 本地文件服务：在 localhost 的指定端口上用 GET 提供 root 目录下的文件（离线课程的视频、m3u8 与分片），
 * root 里没有的再从 assets 找；支持 "Range: bytes=N-"，便于播放器拖动。start 开启，stop 关闭，可再次 start
 */
public class HttpServer {

    private static final String TAG = "HttpServer";

    private final AssetManager assets;
    private final int port;
    private final File root;
    /**
     * Non-null only between start and stop; read and written only inside the synchronized methods.
     */
    private ServerSocket serverSocket;

    public HttpServer(AssetManager assets, int port, File root) {
        this.assets = assets;
        this.port = port;
        this.root = root;
    }

    /**
     * A second start while running returns at once, so the port is bound only once.
     */
    public synchronized void start() throws IOException {
        if (serverSocket != null) {
            return;
        }
        final ServerSocket socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        serverSocket = socket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop tests its own socket, not the field, so an old loop still ends on its
                // closed socket after stop and a new start.
                while (!socket.isClosed()) {
                    try {
                        // Each client runs on its own thread, so a long file transfer does not
                        // block accepting the player's next range request.
                        final Socket client = socket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }).start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, TAG);
        // Daemon, so the accept thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "stop", e);
            }
            // Cleared even when close fails, so start can bind again.
            serverSocket = null;
        }
    }

    private void serve(Socket client) {
        // try-with-resources closes the client socket on every path, including the 405 and 404
        // early returns.
        try (Socket socket = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = reader.readLine();
            long from = 0;
            String line;
            // Headers end at the first empty line; only Range is read and the others are skipped.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.US).startsWith("range: bytes=")) {
                    // Only the start offset is kept, so "Range: bytes=100-199" gives 100 and the
                    // rest of the file is sent. A suffix range "bytes=-500" has an empty start and
                    // gives 0. A non-numeric start throws, and the outer catch logs it and drops
                    // the connection.
                    String start = line.substring("range: bytes=".length(), line.indexOf('-') < 0 ? line.length() : line.indexOf('-')).trim();
                    from = start.isEmpty() ? 0 : Long.parseLong(start);
                }
            }
            OutputStream out = socket.getOutputStream();
            // A missing request line, as when the client closes early, yields no parts and is
            // answered with 405.
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !"GET".equals(parts[0])) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = parts[1];
            // The query is cut off before decoding, so an encoded %3F stays part of the file name.
            if (path.indexOf('?') >= 0) {
                path = path.substring(0, path.indexOf('?'));
            }
            // URLDecoder also turns '+' into a space, so a+b.ts is looked up as "a b.ts".
            path = URLDecoder.decode(path, "UTF-8");
            // Leading slashes are stripped so the path resolves under root and names an asset
            // relative to the assets root.
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            InputStream in = null;
            long length = 0;
            // Any path containing ".." leaves in null and is answered with 404 without touching
            // root or assets.
            if (!path.contains("..")) {
                File file = new File(root, path);
                // A file under root wins over an asset with the same path; a directory is not a
                // file, so it falls through to assets.
                if (file.isFile()) {
                    in = new FileInputStream(file);
                    length = file.length();
                } else if (assets != null) {
                    try {
                        in = assets.open(path);
                        // For an asset, the length is taken from available(), and Content-Length
                        // and Content-Range below are computed from it.
                        length = in.available();
                    } catch (IOException e) {
                        in = null;
                    }
                }
            }
            if (in == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            try (InputStream body = in) {
                // A start past the end is clamped to length, giving a Content-Length of 0; for
                // example, a length of 1000 with a Range of 5000 gives from = 1000.
                from = Math.min(from, length);
                body.skip(from);
                StringBuilder head = new StringBuilder();
                // 206 is used only for a nonzero start, so "bytes=0-" is answered 200 with the
                // whole file.
                head.append(from > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
                head.append("Content-Type: ").append(mimeType(path)).append("\r\n");
                head.append("Content-Length: ").append(length - from).append("\r\n");
                head.append("Accept-Ranges: bytes\r\n");
                if (from > 0) {
                    // The range always runs to the last byte: a length of 1000 from 400 gives
                    // "bytes 400-999/1000" and a Content-Length of 600.
                    head.append("Content-Range: bytes ").append(from).append('-').append(length - 1).append('/').append(length).append("\r\n");
                }
                head.append("Connection: close\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 or 0; the inner try closes the input
                // stream afterwards.
                while ((n = body.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            out.flush();
        } catch (Exception e) {
            Log.e(TAG, "serve", e);
        }
    }

    /**
     * Matches the extension case-insensitively, so A.M3U8 also gets the HLS type; unknown
     * extensions are sent as application/octet-stream.
     */
    private static String mimeType(String path) {
        String name = path.toLowerCase(Locale.US);
        if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (name.endsWith(".ts")) return "video/mp2t";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".html") || name.endsWith(".htm")) return "text/html; charset=utf-8";
        if (name.endsWith(".js")) return "application/javascript";
        if (name.endsWith(".css")) return "text/css";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }
}

// Stand-in for the native AirPlay receiver engine behind this JNI proxy (its library is not in the tree). On this
// machine it serves, on AirPlay's port 7000, the HTTP requests a phone sends a receiver, and hands each to the app as
// the engine does: new media as RenderController messages (body line "Content-Location: <url>"; POST /play a video,
// PUT /photo the picture's bytes, which it serves back, POST /stream a mirroring stream, POST /metadata an audio
// item's DIDL-Lite, which opens the music screen), playback control as the
// com.fenvinia.control broadcasts (POST /rate?value=0|1, /scrub?position=<s>, /stop) and a mirroring stream's
// changes as the mirror screen's broadcasts (the same stream again: its size changed; DELETE /stream: it ended;
// the engine's stop: exit.player). Only the enabled host, when one is set, is served; the photos it serves back
// go to the app whatever host is set.
package com.fenvinia.jni;

import android.content.Intent;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;
import unnamed.BroadcastSender;
import unnamed.RenderController;
import unnamed.AirPlayMediaItem;

public final class PlatinumJniProxy extends NanoHTTPD {
    public static volatile String enabledHost;
    private static final Pattern LOCATION = Pattern.compile("Content-Location: *(\\S+)");
    private static PlatinumJniProxy engine;

    private final RenderController controller;
    private final Set<String> streams = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    private PlatinumJniProxy(RenderController controller) {
        super(7000);
        this.controller = controller;
    }

    public static void setEnabledHost(String host) {
        enabledHost = host;
    }

    /** Starts the receiver (a running one is stopped first), handing requests to controller; 0 on success. */
    public static synchronized int startMediaRender(RenderController controller) {
        stopMediaRender();
        try {
            engine = new PlatinumJniProxy(controller);
            engine.start(SOCKET_READ_TIMEOUT, true);
            return 0;
        } catch (Exception e) {
            engine = null;
            return -1;
        }
    }

    public static synchronized void stopMediaRender() {
        if (engine != null) {
            engine.stop();
            engine.broadcast(new Intent("exit.player"));
            engine = null;
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        if (session.getMethod() == Method.GET && photos.containsKey(path)) {
            byte[] photo = photos.get(path);
            return newFixedLengthResponse(Response.Status.OK, "image/jpeg", new ByteArrayInputStream(photo), photo.length);
        }
        String host = enabledHost;
        if (host != null && !host.isEmpty() && !host.equals(session.getRemoteIpAddress())) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "");
        }
        try {
            byte[] body = new byte[Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"))];
            new DataInputStream(session.getInputStream()).readFully(body);
            Matcher location = LOCATION.matcher(new String(body, StandardCharsets.UTF_8));
            String url = location.find() ? location.group(1) : "";
            Map<String, String> query = session.getParms();
            switch (path) {
                case "/play":
                    open(3, url);
                    break;
                case "/photo":
                    String served = "/photo/" + photos.size() + ".jpg";
                    photos.put(served, body);
                    open(2, "http://127.0.0.1:7000" + served);
                    break;
                case "/metadata":
                    Message metadata = controller.handler.obtainMessage(8);
                    metadata.getData().putString("value", new String(body, StandardCharsets.UTF_8));
                    metadata.sendToTarget();
                    controller.handler.sendEmptyMessage(7);
                    break;
                case "/rate":
                    broadcast(new Intent(Float.parseFloat(query.get("value")) == 0 ? "com.fenvinia.control.pause_command" : "com.fenvinia.control.play_command"));
                    break;
                case "/scrub":
                    broadcast(new Intent("com.fenvinia.control.seekps_command")
                            .putExtra("get_param_seekps", (int) (Float.parseFloat(query.get("position")) * 1000)));
                    break;
                case "/stop":
                    controller.handler.obtainMessage(5, 0, 0).sendToTarget();
                    break;
                case "/stream":
                    if (session.getMethod() == Method.DELETE) {
                        streams.remove(url);
                        broadcast(new Intent("del.source").putExtra("param", url));
                    } else if (streams.add(url)) {
                        open(4, url);
                    } else {
                        broadcast(new Intent("com.fenvinia.video.size.change").putExtra("param", url));
                    }
                    break;
                default:
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
            }
            return newFixedLengthResponse("");
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private void open(int what, String url) {
        AirPlayMediaItem info = new AirPlayMediaItem();
        info.url = url;
        controller.handler.obtainMessage(what, info).sendToTarget();
    }

    private void broadcast(Intent intent) {
        BroadcastSender.getInstance(controller.context).sendBroadcast(intent);
    }
}

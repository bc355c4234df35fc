// Stand-in for the DLNA renderer's native engine (Platinum UPnP through JNI; its library is not part of
// this build). NanoHTTPD serves the renderer on this machine: its device description at /description.xml
// (the port is `port`; no SSDP) and the AVTransport and RenderingControl SOAP actions, each handed to
// PlatinumReflection's listener with the engine's codes (256 SetAVTransportURI ... 262 SetMute). It keeps the
// host the renderer accepts actions from and the player state the app hands it, which GetPositionInfo and
// GetTransportInfo answer.
package com.melnotor.mediarender.jni;

import fi.iki.elonen.NanoHTTPD;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlatinumJniProxy {
    public static volatile String enabledHost;
    public static volatile int port;
    /** The player's state for the control points: cmd 0x100 duration, 0x101 position, 0x102 state. */
    public static final Map<Integer, String> state = new ConcurrentHashMap<>();
    private static final String[] ACTIONS = {"SetAVTransportURI", "Stop", "Play", "Pause", "Seek", "SetVolume", "SetMute"};
    // The arguments handed on as the listener's value and data, per action
    private static final String[][] ARGS = {{"CurrentURI", "CurrentURIMetaData"}, {}, {"Speed"}, {}, {"Target", "Unit"},
            {"DesiredVolume"}, {"DesiredMute"}};
    private static final Pattern ARG = Pattern.compile("<(\\w+)>([^<]*)</\\1>");
    private static NanoHTTPD server;

    private PlatinumJniProxy() {
    }

    /** Starts the renderer under this name and UDN; 0 on success. */
    public static synchronized int startMediaRender(String friendlyName, String udn) {
        stopMediaRender();
        String description = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major>"
                + "<minor>0</minor></specVersion><device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>" + escape(friendlyName) + "</friendlyName><manufacturer>Platinum</manufacturer>"
                + "<modelName>MediaRender</modelName><UDN>uuid:" + escape(udn) + "</UDN><serviceList>"
                + service("AVTransport") + service("RenderingControl") + "</serviceList></device></root>";
        NanoHTTPD http = new NanoHTTPD(0) {
            @Override
            public Response serve(IHTTPSession session) {
                if (session.getUri().equals("/description.xml")) {
                    return xml(Response.Status.OK, description);
                }
                String host = enabledHost;
                if (host != null && !host.isEmpty() && !host.equals(session.getRemoteIpAddress())) {
                    return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "");
                }
                Map<String, String> body = new HashMap<>();
                try {
                    session.parseBody(body);
                } catch (Exception e) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "");
                }
                String soapAction = String.valueOf(session.getHeaders().get("soapaction")).replace("\"", "");
                return action(soapAction.substring(0, Math.max(0, soapAction.indexOf('#'))),
                        soapAction.substring(soapAction.indexOf('#') + 1), args(String.valueOf(body.get("postData"))));
            }
        };
        try {
            http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (java.io.IOException e) {
            return -1;
        }
        server = http;
        port = http.getListeningPort();
        return 0;
    }

    public static synchronized void stopMediaRender() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Only this control point's host may control the renderer. */
    public static void setEnabledHost(String host) {
        enabledHost = host;
    }

    public static void responseGenaEvent(int cmd, String value, String data) {
        if (value != null) {
            state.put(cmd, value);
        }
    }

    private static NanoHTTPD.Response action(String serviceType, String name, Map<String, String> args) {
        String out;
        if (name.equals("GetPositionInfo")) {
            String position = state.getOrDefault(0x101, "0:00:00");
            out = "<Track>1</Track><TrackDuration>" + state.getOrDefault(0x100, "0:00:00") + "</TrackDuration>"
                    + "<TrackMetaData></TrackMetaData><TrackURI></TrackURI><RelTime>" + position + "</RelTime><AbsTime>"
                    + position + "</AbsTime><RelCount>2147483647</RelCount><AbsCount>2147483647</AbsCount>";
        } else if (name.equals("GetTransportInfo")) {
            out = "<CurrentTransportState>" + state.getOrDefault(0x102, "NO_MEDIA_PRESENT")
                    + "</CurrentTransportState><CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>";
        } else {
            int i = java.util.Arrays.asList(ACTIONS).indexOf(name);
            if (i < 0) {
                return xml(NanoHTTPD.Response.Status.INTERNAL_ERROR, "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                        + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>401</errorCode>"
                        + "<errorDescription>Invalid Action</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
            }
            PlatinumReflection.ActionReflectionListener listener = PlatinumReflection.listener;
            if (listener != null) {
                String[] names = ARGS[i];
                listener.onActionInvoke(256 + i, names.length > 0 ? args.get(names[0]) : null, names.length > 1 ? args.get(names[1]) : null);
            }
            out = "";
        }
        return xml(NanoHTTPD.Response.Status.OK, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + name + "Response xmlns:u=\""
                + serviceType + "\">" + out + "</u:" + name + "Response></s:Body></s:Envelope>");
    }

    /** The action's arguments, unescaped. */
    private static Map<String, String> args(String body) {
        Map<String, String> args = new HashMap<>();
        for (Matcher m = ARG.matcher(body); m.find(); ) {
            args.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&"));
        }
        return args;
    }

    private static String service(String name) {
        return "<service><serviceType>urn:schemas-upnp-org:service:" + name + ":1</serviceType><serviceId>urn:upnp-org:serviceId:"
                + name + "</serviceId><SCPDURL>/" + name + "/scpd.xml</SCPDURL><controlURL>/" + name + "/control</controlURL>"
                + "<eventSubURL>/" + name + "/event</eventSubURL></service>";
    }

    private static String escape(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static NanoHTTPD.Response xml(NanoHTTPD.Response.Status status, String body) {
        return NanoHTTPD.newFixedLengthResponse(status, "text/xml; charset=utf-8", body);
    }
}

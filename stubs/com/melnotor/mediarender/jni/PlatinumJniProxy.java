// Stand-in for the DLNA renderer's native engine (Platinum UPnP through JNI; its library is not part of
// this build). NanoHTTPD serves the renderer on this machine: its device description at /description.xml
// (on `port`), the services' SCPDs and the AVTransport and RenderingControl SOAP actions, each handed to
// PlatinumReflection's listener with the engine's codes (256 SetAVTransportURI ... 262 SetMute). It keeps the
// host the renderer accepts actions from and the player state the app hands it, which GetPositionInfo and
// GetTransportInfo answer, and the last volume and mute it took, which GetVolume and GetMute answer.
// SSDP: a socket on port 1900 (shared with reuse; joined to 239.255.255.250 where the network allows, else it
// takes unicast searches only) answers an M-SEARCH for the renderer with the description's location, and the
// renderer announces itself alive on start and byebye on stop. Where port 1900 can't be bound there is no SSDP.
package com.melnotor.mediarender.jni;

import fi.iki.elonen.NanoHTTPD;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlatinumJniProxy {
    public static volatile String enabledHost;
    public static volatile int port;
    /** The player's state for the control points: cmd 0x100 duration, 0x101 position, 0x102 state; 261 volume, 262 mute. */
    public static final Map<Integer, String> state = new ConcurrentHashMap<>();
    private static final String[] ACTIONS = {"SetAVTransportURI", "Stop", "Play", "Pause", "Seek", "SetVolume", "SetMute"};
    // The arguments handed on as the listener's value and data, per action
    private static final String[][] ARGS = {{"CurrentURI", "CurrentURIMetaData"}, {}, {"Speed"}, {}, {"Target", "Unit"},
            {"DesiredVolume"}, {"DesiredMute"}};
    private static final Pattern ARG = Pattern.compile("<(\\w+)>([^<]*)</\\1>");
    // Each service's actions: the name, then its arguments as Name=StateVariable (A_ARG_TYPE_Name where none
    // is given), an out argument marked by '>'
    private static final Map<String, String[]> SCPD = Map.of("AVTransport", new String[]{
            "SetAVTransportURI InstanceID CurrentURI=AVTransportURI CurrentURIMetaData=AVTransportURIMetaData",
            "Stop InstanceID", "Play InstanceID Speed=TransportPlaySpeed", "Pause InstanceID",
            "Seek InstanceID Unit=A_ARG_TYPE_SeekMode Target=A_ARG_TYPE_SeekTarget",
            "GetPositionInfo InstanceID >Track=CurrentTrack >TrackDuration=CurrentTrackDuration >TrackMetaData=CurrentTrackMetaData"
                    + " >TrackURI=CurrentTrackURI >RelTime=RelativeTimePosition >AbsTime=AbsoluteTimePosition"
                    + " >RelCount=RelativeCounterPosition >AbsCount=AbsoluteCounterPosition",
            "GetTransportInfo InstanceID >CurrentTransportState=TransportState >CurrentTransportStatus=TransportStatus"
                    + " >CurrentSpeed=TransportPlaySpeed"}, "RenderingControl", new String[]{
            "SetVolume InstanceID Channel DesiredVolume=Volume", "SetMute InstanceID Channel DesiredMute=Mute",
            "GetVolume InstanceID Channel >CurrentVolume=Volume", "GetMute InstanceID Channel >CurrentMute=Mute"});
    private static final Map<String, String> TYPES = Map.of("A_ARG_TYPE_InstanceID", "ui4", "CurrentTrack", "ui4",
            "RelativeCounterPosition", "i4", "AbsoluteCounterPosition", "i4", "Volume", "ui2", "Mute", "boolean");
    private static final InetSocketAddress GROUP = new InetSocketAddress("239.255.255.250", 1900);
    private static final Pattern ST = Pattern.compile("(?im)^ST:\\s*(\\S+)");
    private static NanoHTTPD server;
    private static MulticastSocket ssdp;
    // What SSDP answers and announces: the root device, the device's UUID, its type and its services' types
    private static volatile String[] targets;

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
                String[] path = session.getUri().split("/");
                if (path.length == 3 && path[2].equals("scpd.xml") && SCPD.containsKey(path[1])) {
                    return xml(Response.Status.OK, scpd(SCPD.get(path[1])));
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
        targets = new String[]{"upnp:rootdevice", "uuid:" + udn, "urn:schemas-upnp-org:device:MediaRenderer:1",
                "urn:schemas-upnp-org:service:AVTransport:1", "urn:schemas-upnp-org:service:RenderingControl:1"};
        try {
            MulticastSocket socket = new MulticastSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(1900));
            try {
                socket.joinGroup(GROUP, null);
            } catch (IOException e) {
                // no multicast on this network: unicast searches only
            }
            ssdp = socket;
            Thread answering = new Thread(() -> answerSearches(socket), "SSDP");
            answering.setDaemon(true);
            answering.start();
            announce("ssdp:alive");
        } catch (IOException e) {
            // port 1900 can't be bound: no SSDP
        }
        return 0;
    }

    public static synchronized void stopMediaRender() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (ssdp != null) {
            announce("ssdp:byebye");
            ssdp.close();
            ssdp = null;
        }
    }

    private static void answerSearches(DatagramSocket socket) {
        DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
        while (!socket.isClosed()) {
            try {
                packet.setLength(4096);
                socket.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                Matcher st = ST.matcher(request);
                if (request.startsWith("M-SEARCH") && st.find()
                        && (st.group(1).equals("ssdp:all") || java.util.Arrays.asList(targets).contains(st.group(1)))) {
                    String host = localAddress(packet.getSocketAddress());
                    for (String target : targets) {
                        if (st.group(1).equals("ssdp:all") || st.group(1).equals(target)) {
                            send(socket, "HTTP/1.1 200 OK\r\nEXT:\r\nST: ", target, host, packet.getSocketAddress());
                        }
                    }
                }
            } catch (IOException e) {
                // closed on stop, or one answer not sent
            }
        }
    }

    private static void announce(String nts) {
        try {
            String host = localAddress(GROUP);
            for (String target : targets) {
                send(ssdp, "NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nNTS: " + nts + "\r\nNT: ", target, host, GROUP);
            }
        } catch (IOException e) {
            // no route to the group
        }
    }

    /** The address this machine reaches `to` from. */
    private static String localAddress(SocketAddress to) throws IOException {
        try (DatagramSocket route = new DatagramSocket()) {
            route.connect(to);
            return route.getLocalAddress().getHostAddress();
        }
    }

    /** An SSDP message about target, its location on host. */
    private static void send(DatagramSocket socket, String head, String target, String host, SocketAddress to) throws IOException {
        byte[] message = (head + target + "\r\nUSN: " + (target.equals(targets[1]) ? target : targets[1] + "::" + target)
                + "\r\nLOCATION: http://" + host + ":" + port + "/description.xml\r\nCACHE-CONTROL: max-age=1800"
                + "\r\nSERVER: Linux UPnP/1.0 Platinum/1.0\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(message, message.length, to));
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
        } else if (name.equals("GetVolume")) {
            out = "<CurrentVolume>" + state.getOrDefault(261, "100") + "</CurrentVolume>";
        } else if (name.equals("GetMute")) {
            out = "<CurrentMute>" + state.getOrDefault(262, "0") + "</CurrentMute>";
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
            if (i >= 5 && args.containsKey(ARGS[i][0])) { // SetVolume, SetMute: the engine keeps the state variable
                state.put(256 + i, args.get(ARGS[i][0]));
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

    /** A service's SCPD from its actions (see SCPD). */
    private static String scpd(String[] actions) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><specVersion>"
                + "<major>1</major><minor>0</minor></specVersion><actionList>");
        LinkedHashSet<String> variables = new LinkedHashSet<>();
        for (String action : actions) {
            String[] parts = action.split(" ");
            out.append("<action><name>").append(parts[0]).append("</name><argumentList>");
            for (int i = 1; i < parts.length; i++) {
                String[] arg = parts[i].replace(">", "").split("=");
                String variable = arg.length > 1 ? arg[1] : "A_ARG_TYPE_" + arg[0];
                variables.add(variable);
                out.append("<argument><name>").append(arg[0]).append("</name><direction>").append(parts[i].startsWith(">") ? "out" : "in")
                        .append("</direction><relatedStateVariable>").append(variable).append("</relatedStateVariable></argument>");
            }
            out.append("</argumentList></action>");
        }
        out.append("</actionList><serviceStateTable>");
        for (String variable : variables) {
            out.append("<stateVariable sendEvents=\"no\"><name>").append(variable).append("</name><dataType>")
                    .append(TYPES.getOrDefault(variable, "string")).append("</dataType></stateVariable>");
        }
        return out.append("</serviceStateTable></scpd>").toString();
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

package com.huawei.hisight.hisight.rtsp.net;

/**
 * Writes the sink's RTSP requests and responses (CRLF lines, "his_*" parameters as "key: value"
 * body lines).
 */
public final class RtspMessageBuilder {
    private static final String CRLF = "\r\n";
    private static final String VERSION = "RTSP/1.0";
    private static final String URI = "rtsp://localhost/hisight";

    private RtspMessageBuilder() {
    }

    private static String cseqOf(RtspMessage request) {
        String cseq = request.getHeaders().get("cseq");
        return cseq == null ? "0" : cseq;
    }

    private static String withBody(StringBuilder head, String body) {
        if (body == null || body.isEmpty()) {
            return head.append(CRLF).toString();
        }
        return head.append("Content-Type: text/parameters").append(CRLF)
                .append("Content-Length: ").append(body.length()).append(CRLF).append(CRLF).append(body).toString();
    }

    private static StringBuilder request(String method, int cseq, String session) {
        StringBuilder sb = new StringBuilder(method).append(' ').append(URI).append(' ').append(VERSION).append(CRLF)
                .append("CSeq: ").append(cseq).append(CRLF);
        if (session != null && !session.isEmpty()) {
            sb.append("Session: ").append(session).append(CRLF);
        }
        return sb;
    }

    public static String buildResponse(RtspMessage request, String status) {
        return new StringBuilder(VERSION).append(' ').append(status).append(CRLF)
                .append("CSeq: ").append(cseqOf(request)).append(CRLF).append(CRLF).toString();
    }

    public static String buildOptionsResponse(RtspMessage request, String status, String publicHeader, String body) {
        StringBuilder head = new StringBuilder(VERSION).append(' ').append(status).append(CRLF)
                .append("CSeq: ").append(cseqOf(request)).append(CRLF).append(publicHeader).append(CRLF);
        return withBody(head, body);
    }

    /** The sink's capabilities, in the formats RtspController parses on the other side. */
    public static String buildGetParameterResponse(RtspMessage request, String status, boolean withUibc,
            SinkCapability capability) {
        StringBuilder body = new StringBuilder()
                .append("his_version: ").append(capability.getProtocolVersion()).append(CRLF)
                .append("his_device_type: ").append(capability.getDeviceType()).append(CRLF)
                .append("his_video_formats: width ").append(capability.getVideoWidth())
                .append("; height ").append(capability.getVideoHeight())
                .append("; codecs ").append(capability.getVideoCodecType())
                .append("; fps ").append(capability.getVideoFps())
                .append("; gop ").append(capability.getVideoGop())
                .append("; bitrate ").append(capability.getVideoBitrate())
                .append("; vbr-min ").append(capability.getMinVideoBitrate())
                .append("; vbr-max ").append(capability.getMaxVideoBitrate()).append(';').append(CRLF)
                .append("his_audio_codecs: ").append(capability.getAudioCodecs()).append(CRLF)
                .append("his_vtp: ").append(capability.getVtpFlag() == 2 ? "supportAV"
                        : capability.getVtpFlag() == 1 ? "supported" : "none").append(CRLF)
                .append("his_frequency: ").append(capability.getFrequency()).append(CRLF)
                .append("his_feature: input_feature_set=").append(join(capability.getFeatureSet())).append(';')
                .append(CRLF);
        if (capability.getMediaCapability() != null) {
            body.append("his_media_capability: ").append(capability.getMediaCapability()).append(CRLF);
        }
        if (withUibc && capability.isUibcSupported()) {
            body.append("his_uibc_capability: input_category_list=GENERIC, HIDC;generic_cap_list=")
                    .append(join(capability.getGenericList())).append(";hidc_cap_list=")
                    .append(join(capability.getHidcList())).append(';').append(CRLF);
        }
        StringBuilder head = new StringBuilder(VERSION).append(' ').append(status).append(CRLF)
                .append("CSeq: ").append(cseqOf(request)).append(CRLF);
        return withBody(head, body.toString());
    }

    private static String join(Iterable<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /** M3: asks the source for its parameters. */
    public static String buildGetParameterRequest(int cseq, SinkCapability capability) {
        String body = "his_version" + CRLF + "his_video_formats" + CRLF + "his_audio_codecs" + CRLF + "his_vtp" + CRLF
                + "his_feature" + CRLF + "his_uibc_capability" + CRLF;
        return withBody(request("GET_PARAMETER", cseq, null), body);
    }

    public static String buildSetup(int cseq, String session, int port) {
        return request("SETUP", cseq, session).append("Transport: RTP/AVP/TCP;unicast;client_port=").append(port)
                .append(CRLF).append(CRLF).toString();
    }

    public static String buildPlay(int cseq, String session, int version) {
        StringBuilder sb = request("PLAY", cseq, session);
        if (version != -1) {
            sb.append("his_vtp_port: ").append(version).append(CRLF);
        }
        return sb.append(CRLF).toString();
    }

    public static String buildPause(int cseq, String session) {
        return request("PAUSE", cseq, session).append(CRLF).toString();
    }

    public static String buildTeardown(int cseq, String session) {
        return request("TEARDOWN", cseq, session).append(CRLF).toString();
    }

    /** A trigger the sink sends to the source, e.g. 101: VTP stopped while paused. */
    public static String buildTrigger(int cseq, String session, int action) {
        return withBody(request("SET_PARAMETER", cseq, session), "his_trigger_method: " + action + CRLF);
    }

    /** M10: keep-alive; null when the source's version is unknown. */
    public static String buildKeepAlive(int cseq, String version) {
        if (version == null) {
            return null;
        }
        return withBody(request("GET_PARAMETER", cseq, null), "his_keep_alive: " + version + CRLF);
    }

    /** Offers the sink's encryption algorithms to the source (ANNOUNCE answers with the choice). */
    public static String buildAuthRequest(String algorithms, int cseq, int algorithmVersion) {
        return withBody(request("SET_PARAMETER", cseq, null),
                "his_encrypt: encrypt_list=" + algorithms + ";version=" + algorithmVersion + ";" + CRLF);
    }

    public static String buildEventChange(int moduleId, int event, String param, String session, int cseq) {
        if (param == null) {
            return null;
        }
        return withBody(request("SET_PARAMETER", cseq, session), "his_trigger_method: SEND_EVENT_CHANGE" + CRLF
                + "module_id: " + moduleId + CRLF + "event: " + event + CRLF + "param: " + param + CRLF);
    }
}

package com.huawei.hisight.hisight.rtsp.net;

import java.util.HashMap;

/**
 * A parsed RTSP request or response. Header names are kept in lower case; "key: value" lines of
 * the body (the his_* parameters) go into the same map.
 */
public class RtspMessage {
    private final String startLine;
    private final HashMap<String, String> headers = new HashMap<>();
    private int statusCode = -1;

    private RtspMessage(String startLine) {
        this.startLine = startLine;
    }

    /** Null when the text has no start line. */
    public static RtspMessage parse(String text) {
        if (text == null) {
            return null;
        }
        String[] lines = text.split("\r?\n");
        if (lines.length == 0 || lines[0].trim().isEmpty()) {
            return null;
        }
        RtspMessage message = new RtspMessage(lines[0].trim());
        if (message.startLine.startsWith("RTSP/")) {
            String[] parts = message.startLine.split(" ");
            message.statusCode = parts.length > 1 ? parseInt(parts[1]) : -1;
        }
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                message.headers.put(lines[i].substring(0, colon).trim().toLowerCase(java.util.Locale.ENGLISH),
                        lines[i].substring(colon + 1).trim());
            }
        }
        return message;
    }

    /** -1 when the text is not a decimal integer. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /** The version text of his_version, e.g. "1.1"; "1.0" when absent. */
    public static String parseVersion(String text) {
        return text == null || text.trim().isEmpty() ? "1.0" : text.trim();
    }

    public String getStartLine() {
        return startLine;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

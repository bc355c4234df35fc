/*
 * Holds optional remote overrides for home tab titles and resolves a tab's display title from
 * them, falling back to string resources or a built-in table. update replaces the whole map with a
 * single volatile write, so title and titleForKey see either the old map or the new one, never a
 * half-built one. Keys are stored trimmed and upper-cased, so lookups by enum name match whatever
 * casing the remote used.
 */
package com.sydavex.cast.data.model;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.StringUtils;
import unnamed.EmptyMap;

public final class HomeTabLabels {

    public static final HomeTabLabels INSTANCE;
    /**
     * Set to the empty map in the static block and never null after that, because update also
     * writes the empty map for null or empty input.
     */
    private static volatile Map<String, String> overrides;

    private HomeTabLabels() {
    }

    public final void update(Map<String, String> remote) {
        if (remote == null || remote.isEmpty()) {
            overrides = EmptyMap.INSTANCE;
            return;
        }
        // LinkedHashMap keeps the remote iteration order. If two keys normalise to the same value,
        // such as " scan" and "SCAN", the later value wins.
        Map<String, String> next = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : remote.entrySet()) {
            String rawKey = entry.getKey();
            String rawValue = entry.getValue();
            String key = StringUtils.trim(rawKey).toString().toUpperCase(Locale.ROOT);
            key.getClass();
            String value = StringUtils.trim(rawValue).toString();
            // Entries whose key or value is empty after trimming are dropped.
            if (key.length() > 0 && value.length() > 0) {
                next.put(key, value);
            }
        }
        overrides = next;
    }

    public final String title(Context context, HomeTab tab) {
        context.getClass();
        tab.getClass();
        // Enum names are upper case, so they match the keys that update stored.
        String s = overrides.get(tab.name());
        if (s != null && !StringUtils.isBlank(s)) {
            return s;
        }
        // With no usable override, the tab's string resource is used.
        String string = context.getString(tab.nameRes);
        string.getClass();
        return string;
    }

    /**
     * Tries the override for apiKey, then the override for fallback, then a built-in title chosen
     * by fallback. If fallback names no known tab, apiKey is returned as passed, untrimmed.
     */
    public final String titleForKey(String apiKey, String fallback) {
        String normalized = StringUtils.trim(apiKey).toString().toUpperCase(Locale.ROOT);
        normalized.getClass();
        String normalized2 = StringUtils.trim(fallback).toString().toUpperCase(Locale.ROOT);
        normalized2.getClass();

        String override = overrides.get(normalized);
        if (override != null && !StringUtils.isBlank(override)) {
            return override;
        }

        String override2 = overrides.get(normalized2);
        if (override2 != null && !StringUtils.isBlank(override2)) {
            return override2;
        }

        switch (normalized2) {
            case "SCAN":
                return "扫码投屏";
            case "HOT":
                return "热门投屏";
            case "LIVE":
                return "直播投屏";
            case "VOD":
                return "影视投屏";
            case "APPLE":
                return "苹果手机";
            case "CAST":
                return "华为Cast";
            case "FILE":
                return "文件推送";
            default:
                return apiKey;
        }
    }

    static {
        INSTANCE = new HomeTabLabels();
        overrides = EmptyMap.INSTANCE;
    }
}

/*
 * Immutable description of an available app upgrade: download path, icon, package, checksum, size
 * and version data, plus a numeric type that decides whether an update exists and how it is
 * offered.
 */
package com.sydavex.cast.data.model;

import unnamed.StringUtils;

public final class UpgradeAM {
    public final String name;
    public final String appPath;
    public final String icon;
    public final String packageName;
    public final String title;
    public final String description;
    public final String md5;
    public final long size;
    public final String version;
    public final long versionCode;
    public final int type;

    public UpgradeAM(String name, String appPath, String icon, String packageName, String title, String description, String md5, long size, String version, long versionCode, int type) {

        this.name = name;
        this.appPath = appPath;
        this.icon = icon;
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.md5 = md5;
        this.size = size;
        this.version = version;
        this.versionCode = versionCode;
        this.type = type;
    }

    /**
     * True only for type 1, 2 or 3. Any other value, for example 0, means there is no update.
     */
    public final boolean hasUpdate() {
        return isForce() || isSuggest() || isManual();
    }

    public final boolean isForce() {
        return this.type == 3;
    }

    public final boolean isManual() {
        return this.type == 2;
    }

    public final boolean isSuggest() {
        return this.type == 1;
    }

    /**
     * Prefers a non-blank title over version and cuts at the first hyphen, so the title "
     * 2.3.1-beta " gives "2.3.1". If the title is blank and version is null, the result is the
     * empty string.
     */
    public final String getCleanVersion() {
        String str = this.title;
        if (str == null || StringUtils.isBlank(str)) {
            str = null;
        }
        if (str != null) {
            return StringUtils.trim(StringUtils.substringBefore(str, '-')).toString();
        }
        String str2 = this.version;
        if (str2 == null) {
            str2 = "";
        }
        return StringUtils.trim(StringUtils.substringBefore(str2, '-')).toString();
    }
}

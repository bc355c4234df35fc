// Stand-in for MMKV's log level enum (MMKV's native library can't load on a JVM): the level callers pass.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelNone
}

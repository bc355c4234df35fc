// Stand-in for the dnssd library's TXTRecord (not served): the key=value pairs a registration advertises.
package com.github.druk.dnssd;

import java.util.LinkedHashMap;
import java.util.Map;

public class TXTRecord {
    final Map<String, String> values = new LinkedHashMap<>();

    public void set(String key, String value) {
        values.put(key, value);
    }
}

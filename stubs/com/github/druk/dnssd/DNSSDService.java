// Stand-in for the dnssd library's DNSSDService (com.github.andriydruk:dnssd, not served): a running DNS-SD operation.
package com.github.druk.dnssd;

public interface DNSSDService {
    void stop();
}

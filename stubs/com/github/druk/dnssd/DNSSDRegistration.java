// Stand-in for the dnssd library's DNSSDRegistration (not served): a registered DNS-SD service; stop() withdraws it.
package com.github.druk.dnssd;

public interface DNSSDRegistration extends DNSSDService {
}

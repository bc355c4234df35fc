package unnamed;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted certificate that issued a certificate (okhttp's TrustRootIndex).
 */
public interface IssuerCertificateLookup {
    X509Certificate findTrustedIssuer(X509Certificate certificate);
}

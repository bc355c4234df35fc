/*
 * Finds the trusted issuer of a certificate by reflectively invoking the given method on an
 * X509TrustManager. It expects that method to return a TrustAnchor for the certificate. The
 * anchor's trusted certificate is returned, or null when no anchor comes back or the invoked
 * method throws. Equality and hashing use both the trust manager and the method.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class TrustAnchorResolver
implements IssuerCertificateLookup {
    public final Method method;
    public final X509TrustManager trustManager;

    public TrustAnchorResolver(X509TrustManager x509TrustManager, Method method) {
        this.method = method;
        this.trustManager = x509TrustManager;
    }

    @Override
    public final X509Certificate findTrustedIssuer(X509Certificate x509Certificate) {
        try {
            TrustAnchor trustAnchor = (TrustAnchor)this.method.invoke(this.trustManager, x509Certificate);
            if (trustAnchor != null) {
                return trustAnchor.getTrustedCert();
            }
        }
        catch (IllegalAccessException illegalAccessException) {
            // Access failure is wrapped and thrown through StreamUtils.wrapException, while a
            // failure inside the invoked method only means no issuer was found.
            throw StreamUtils.wrapException("unable to get issues and signature", illegalAccessException);
        }
        catch (InvocationTargetException invocationTargetException) {
            return null;
        }
        return null;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof TrustAnchorResolver) {
            TrustAnchorResolver other = (TrustAnchorResolver) object;
            if (other.trustManager.equals(this.trustManager) && other.method.equals(this.method)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The trust manager's hash is added to 31 times the method's hash. This uses the same two
        // fields as equals.
        return this.trustManager.hashCode() + this.method.hashCode() * 31;
    }
}

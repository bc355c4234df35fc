/*
 * Immutable connection target made of an OkHttp Address, a proxy and a resolved socket address,
 * with value equality over all three.
 */
package unnamed;

import java.net.InetSocketAddress;
import okhttp3.Address;
import java.net.Proxy;

public final class Route {
    public final Address address;
    public final Proxy proxy;
    public final InetSocketAddress socketAddress;

    public Route(Address address, Proxy proxy, InetSocketAddress inetSocketAddress) {
        // A null socket address is reported and then fails. throw null raises a
        // NullPointerException.
        if (inetSocketAddress == null) {
            Logger2.reportNull("inetSocketAddress == null");
            throw null;
        }
        this.address = address;
        this.proxy = proxy;
        this.socketAddress = inetSocketAddress;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Route) {
            Route other = (Route) object;
            if (other.address.equals(this.address) && other.proxy.equals(this.proxy) && other.socketAddress.equals(this.socketAddress)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold. The starting 527 is 17 × 31, so the result equals ((17 × 31
        // + a) × 31 + p) × 31 + s for the three field hashes.
        return (((this.address.hashCode() + 527) * 31 + this.proxy.hashCode()) * 31 + this.socketAddress.hashCode());
    }

    @Override
    public final String toString() {
        // Only the socket address is printed, so routes through different proxies can print the
        // same text.
        return "Route{" + this.socketAddress + "}";
    }
}

package unnamed;

import com.github.druk.dnssd.DNSSDEmbedded;
import com.github.druk.dnssd.DNSSDRegistration;
import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.RegisterListener;
import com.github.druk.dnssd.TXTRecord;
import com.sydavex.cast.sdk.XileCastService;

/**
 * A XileCastService's start of the AirPlay receiver, on its executor (XileCastServiceShutdownRunnable submits it
 * on reg.airplay). 0 advertises the receiver through DNS-SD: AirPlay (_airplay._tcp) in slot registrations.airplayRegistration and its audio
 * (_raop._tcp) in registrations.raopRegistration, each replacing the slot's earlier registration under the slot's lock. 1 is for a service
 * with a ButlerController, whose sides the release closes; the service in this build has none, so it does nothing.
 */
public final class ServiceTask implements Runnable, RegisterListener {
    public final XileCastService service;
    public final int mode;

    public ServiceTask(XileCastService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode != 0) {
            return;
        }
        String name = PlayerPrefs.instance.getName();
        TXTRecord txt = new TXTRecord();
        txt.set("model", "AppleTV3,2");
        register((DialogBinding) service.registrations.airplayRegistration, name, "_airplay._tcp", txt);
        register((DialogBinding) service.registrations.raopRegistration, name, "_raop._tcp", txt);
    }

    private void register(DialogBinding slot, String name, String type, TXTRecord txt) {
        slot.lock.lock();
        try {
            if (slot.registration != null) {
                ((DNSSDRegistration) slot.registration).stop();
            }
            slot.registration = new DNSSDEmbedded(service).register(0, 0, name, type, null, null, 7000, txt, this);
        } finally {
            slot.lock.unlock();
        }
    }

    @Override
    public void serviceRegistered(DNSSDRegistration registration, int flags, String serviceName, String regType, String domain) {
        CastManager2.INSTANCE.engineStates.airplayState = 1;
    }

    // the health check sees the receiver down and restarts the engines, which registers again
    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        CastManager2.INSTANCE.engineStates.airplayState = 0;
    }
}

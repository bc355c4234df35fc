package unnamed;

import com.sydavex.cast.sdk.XileCastService;

import javax.jmdns.ServiceInfo;

/**
 * Registers (with a receiver, from reg.airplay) or withdraws (from unreg.airplay) the service's
 * AirPlay mDNS advertisement, on the service's executor.
 */
public final class AirplayTask implements Runnable {
    public final boolean register;
    public final XileCastService service;

    public AirplayTask(CastReceiver receiver, XileCastService service) {
        register = true;
        this.service = service;
    }

    public AirplayTask(XileCastService service) {
        register = false;
        this.service = service;
    }

    @Override
    public void run() {
        service.executor.submit(() -> {
            RetryState2 state = CastManager2.INSTANCE.retryState;
            try {
                service.mdns().unregisterAllServices();
                state.airplayState = 0;
                if (register) {
                    service.mdns().registerService(ServiceInfo.create("_airplay._tcp.local.",
                            PlayerPrefs.instance.getName(), 7000, "model=AppleTV3,2"));
                    state.airplayState = 1;
                }
            } catch (Exception ignored) {
                // no network: the next reconnect registers again (the health check sees state 0)
            }
        });
    }
}

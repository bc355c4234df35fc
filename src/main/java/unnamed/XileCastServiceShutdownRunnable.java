/*
 * Runs one of two jobs for a XileCastService, chosen by which constructor built it. The
 * one-argument constructor sets mode 0. That mode closes the two texture holders of the service's
 * butler controller and stops the DNS-SD registrations held in airplayRegistration and
 * raopRegistration, each under its own binding's lock. It swallows any Throwable so that one
 * failing step does not abort the rest. The constructor that takes a CastReceiver sets mode 1,
 * which queues ServiceTask work on the service's executor. All service fields are read when run
 * executes, not when the runnable is built.
 */
package unnamed;

import com.github.druk.dnssd.DNSSDRegistration;
import com.github.druk.dnssd.DNSSDService;
import com.sydavex.cast.sdk.XileCastService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

public final class XileCastServiceShutdownRunnable implements Runnable {
    // 0: release the service's resources and DNS-SD registrations, otherwise: submit the service tasks
    public final int mode;

    public final XileCastService service;

    public XileCastServiceShutdownRunnable(CastReceiver receiver, XileCastService service) {
        mode = 1;
        this.service = service;
    }

    public XileCastServiceShutdownRunnable(XileCastService service) {
        mode = 0;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                int i = XileCastService.serviceState;
                ButlerController butlerController = this.service.butlerController;
                if (butlerController != null) {
                    // The inner try lets the second holder still be closed when the first close
                    // throws, and the outer try absorbs a failure from the second close.
                    try {
                        TextureHolder textureHolder = (TextureHolder) butlerController.view;
                        try {
                            textureHolder.close();
                            // The resource is cleared only after close returns; if close throws,
                            // the assignment is skipped and the holder keeps its reference.
                            textureHolder.resource = null;
                        } catch (Throwable th) {
                        }
                        TextureHolder textureHolder2 = (TextureHolder) butlerController.state;
                        textureHolder2.close();
                        textureHolder2.resource = null;
                    } catch (Throwable th2) {
                    }
                }
                // When registrations is null, nothing was registered, so only the texture cleanup
                // above has run.
                ComponentHolder componentHolder = this.service.registrations;
                if (componentHolder != null) {
                    try {
                        DialogBinding firstBinding = (DialogBinding) componentHolder.airplayRegistration;
                        if (firstBinding != null) {
                            try {
                                // Holding the binding's lock makes the stop and the clearing of
                                // the reference one step for any other code that takes the same
                                // lock.
                                ReentrantLock firstLock = firstBinding.lock;
                                firstLock.lock();
                                try {
                                    DNSSDService dnssService = (DNSSDRegistration) firstBinding.registration;
                                    if (dnssService != null) {
                                        dnssService.stop();
                                        // Clearing the registration means a later run finds nothing left to stop.
                                        firstBinding.registration = null;
                                    }
                                } finally {
                                    firstLock.unlock();
                                }
                            } catch (Throwable th3) {
                            }
                        }
                        DialogBinding secondBinding = (DialogBinding) componentHolder.raopRegistration;
                        if (secondBinding != null) {
                            ReentrantLock secondLock = secondBinding.lock;
                            secondLock.lock();
                            try {
                                DNSSDService dnssService2 = (DNSSDRegistration) secondBinding.registration;
                                if (dnssService2 != null) {
                                    dnssService2.stop();
                                    secondBinding.registration = null;
                                }
                            } finally {
                                // The unlock is in finally, so the lock is released even when stop
                                // throws.
                                secondLock.unlock();
                            }
                        }
                    } catch (Throwable th4) {
                    }
                    return;
                }
                return;
            default:
                // Mode 1 does no cleanup and only queues work; the Futures returned by submit are
                // discarded, so task failures are not seen here.
                ExecutorService executorService = this.service.executor;
                // Task 0 is always submitted first; task 1 is added only when service.butlerController is set.
                executorService.submit(new ServiceTask(this.service, 0));
                if (this.service.butlerController != null) {
                    executorService.submit(new ServiceTask(this.service, 1));
                    return;
                }
                return;
        }
    }
}

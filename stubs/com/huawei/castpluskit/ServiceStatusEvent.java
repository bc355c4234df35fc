// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): bind state of the sink service (4001 bound, 4002 unbound, 3200 died).
package com.huawei.castpluskit;

public class ServiceStatusEvent extends Event {
    private final String message;

    public ServiceStatusEvent(int eventId, String message) {
        super(eventId);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): an event sent to IEventListener.onEvent.
package com.huawei.castpluskit;

public class Event {
    private final int eventId;

    public Event(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + eventId + "}";
    }
}

// Stand-in for the Huawei connection (nearby) SDK (com.huawei.connection.nearby, not served): an event of the nearby
// service binding (4001 bound, 4002 bind failed, 3200 died); a() is its id.
package com.huawei.connection.nearby;

public class Event {
    private final int id;

    public Event(int id) {
        this.id = id;
    }

    public int a() {
        return id;
    }
}

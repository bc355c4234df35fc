// Stand-in for the Huawei connection (nearby) SDK (com.huawei.connection.nearby, not served): listener for the binding events
// of the nearby service.
package com.huawei.connection.nearby;

public interface b {
    boolean a(Event event);

    abstract class a_2 implements b {
    }
}

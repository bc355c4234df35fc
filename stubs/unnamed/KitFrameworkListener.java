// Stand-in for the HMS kit framework client (com.huawei.hms.kitframework, part of the Huawei Cast+ Kit SDK, not served):
// told when the kit framework service comes and goes.
package unnamed;

public interface KitFrameworkListener {
    void onKitFwkConnected();

    void onKitFwkDisconnected();
}

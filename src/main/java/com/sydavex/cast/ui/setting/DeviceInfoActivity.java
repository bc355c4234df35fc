/*
 * Fills a device-information screen with one text row per fact: device name, CPU ABIs, app
 * version, Android release, the hardware address of a wlan0 or eth0 interface, used and total
 * storage of the data partition, total RAM and a channel label. All work runs once in onCreate
 * after the layout is set, each value going through setInfoText. Byte counts become two-decimal
 * gigabyte strings through formatGigabytes, and the lookups that can throw (reflection, network
 * interfaces) show a fixed fallback label instead of failing.
 */
package com.sydavex.cast.ui.setting;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.TextView;

import com.sydavex.cast.secret.R;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

import com.sydavex.cast.kotlin.Result;

import unnamed.BaseActivity;
import unnamed.CastHelper;
import unnamed.ArrayUtils;
import unnamed.EditorAction;
import unnamed.ErrorFormatter;
import unnamed.ListJoiner;
import unnamed.StringUtils;

public final class DeviceInfoActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        // "activity" is the ActivityManager service name; totalMem is the device's total RAM in
        // bytes, shown later through formatGigabytes.
        ActivityManager am = (ActivityManager) getSystemService("activity");
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long totalRam = mi.totalMem;

        setInfoText(R.id.infoDeviceName, CastHelper.getDeviceName());

        String abi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The field is read by reflection so that any failure, including a missing field,
                // is swallowed by the catch below and leaves abi null; only String entries are
                // kept and are joined with " / ".
                Object abisObj = Build.class.getField("SUPPORTED_ABIS").get(null);
                if (abisObj instanceof Object[]) {
                    ArrayList<Object> destination = new ArrayList<>();
                    for (Object element : (Object[]) abisObj) {
                        if (element instanceof String) {
                            destination.add(element);
                        }
                    }
                    String joinedAbis = ListJoiner.join(destination, " / ", null, 62);
                    // An empty join counts as no result, so the legacy fields below still get a
                    // chance.
                    if (!StringUtils.isEmpty(joinedAbis)) {
                        abi = joinedAbis;
                    }
                }
            } catch (Throwable th) {
            }
        }
        if (abi == null) {
            // Older devices or no usable SUPPORTED_ABIS: use the legacy ABI fields.
            String cpuAbi = Build.CPU_ABI;
            String cpuAbi2 = Build.CPU_ABI2;
            // An empty CPU_ABI2 is passed as null rather than as an empty string.
            abi = ListJoiner.join(ArrayUtils.toList(new String[]{cpuAbi, cpuAbi2 == null || StringUtils.isEmpty(cpuAbi2) ? null : cpuAbi2}), " / ", null, 62);
            if (StringUtils.isEmpty(abi)) {
                abi = "未知";
            }
        }
        setInfoText(R.id.infoChip, abi);

        setInfoText(R.id.infoAppVersion, "V" + StringUtils.substringBefore("3.1.5", '-') + " (" + "xlc.private.9b2e4a1c7d5f3e8a" + ")");
        String androidVer = Build.VERSION.RELEASE;
        setInfoText(R.id.infoAndroid, androidVer);

        Object macResult;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // If getNetworkInterfaces returns null, Collections.list throws, and the catch below
            // turns that into the fallback label like any other failure.
            ArrayList<NetworkInterface> interfaceList = Collections.list(interfaces);
            NetworkInterface iface = null;
            for (NetworkInterface intf : interfaceList) {
                // Only the first interface named wlan0 or eth0, in enumeration order, is used.
                if (StringUtils.isEqual(intf.getName(), "wlan0") || StringUtils.isEqual(intf.getName(), "eth0")) {
                    iface = intf;
                    break;
                }
            }
            byte[] hwAddr;
            String formatted;
            if (iface != null && (hwAddr = iface.getHardwareAddress()) != null) {
                formatted = ArrayUtils.joinBytes(hwAddr, ":", new EditorAction(3));
            } else {
                formatted = "不可用";
            }
            macResult = Result.constructor_impl(formatted);
        } catch (Throwable th) {
            macResult = ErrorFormatter.createFailure(th);
        }
        // A failed Result is replaced by the fallback label, so an exception never leaves this row
        // empty.
        setInfoText(R.id.infoMac, (String) (!Result.isFailure_impl(macResult) ? macResult : "不可用"));

        // Used space is total minus available, clamped at zero before formatting.
        long used = stat.getTotalBytes() - stat.getAvailableBytes();
        setInfoText(R.id.infoStorage,
            "已使用" + formatGigabytes(used < 0L ? 0L : used) + " GB / " + formatGigabytes(stat.getTotalBytes()) + " GB");
        setInfoText(R.id.infoMemory, formatGigabytes(totalRam) + " GB");
        setInfoText(R.id.infoChannel, StringUtils.isEmpty("xiles") ? "xiles1" : "xiles");
    }

    /**
     * Divides by 1024 three times, so 1610612736 bytes gives 1.5 and prints "1.50"; Locale.US
     * keeps the decimal point a period whatever the device locale.
     */
    public static String formatGigabytes(long bytes) {
        double value = (double) bytes / 1024.0d / 1024.0d / 1024.0d;
        return String.format(Locale.US, "%.2f", Arrays.copyOf(new Object[]{Double.valueOf(value)}, 1));
    }

    /**
     * The id must name a TextView in activity_device_info, or the lookup result fails the cast or
     * is null.
     */
    public final void setInfoText(int resId, String text) {
        ((TextView) findViewById(resId)).setText(text);
    }
}

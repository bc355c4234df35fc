package com.huawei.hisight.hisight.connection;

import android.content.Context;

import com.huawei.castpluskit.AuthInfo;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.hisight.log.HiSightLog;
import com.huawei.hisight.security.HiChainAuthControl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns connect requests that arrive over discovery into authenticated projection devices. A
 * request is JSON {deviceName, deviceType, localIp, remoteIp, port}. In PIN mode (1) a fresh
 * 6-digit PIN is shown; in password mode (2) the configured password is the secret and the user
 * only confirms. Once the user accepts, the phone proves the secret through HiChain ({"proof": ...} from the
 * same device); then the session key (first 16 bytes of SHA-256 over secret and device id) goes with the
 * device into a connection.
 */
public final class DiscoveryReporter {
    private static final String TAG = "HiSight-Reporter";
    private static final DiscoveryReporter INSTANCE = new DiscoveryReporter();
    private final ConcurrentHashMap<String, ProjectionDevice> devices = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private ConnectionEventListener listener;
    private volatile int authMode = 1;
    private volatile String password = "";
    private volatile String localDeviceId = "";
    private volatile ProjectionDevice pending;
    private ProjectionDevice accepted;
    private String proof;
    private String proofFrom;

    private DiscoveryReporter() {
    }

    public static DiscoveryReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ConnectionEventListener listener) {
        this.listener = listener;
    }

    /** The identity discovery advertises for this sink. */
    public void setAuthInfo(String deviceId, String authData, int triggerType, String productId) {
        localDeviceId = deviceId == null ? "" : deviceId;
    }

    public boolean authenticate(AuthInfo info) {
        if (info == null || (info.getAuthMode() == 2 && (info.getPassword() == null || info.getPassword().isEmpty()))) {
            return false;
        }
        authMode = info.getAuthMode();
        password = info.getPassword() == null ? "" : info.getPassword();
        return true;
    }

    public void onDataReceived(String deviceId, byte[] data) {
        ProjectionDevice device;
        String secret;
        try {
            JSONObject request = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (request.has("proof")) {
                prove(deviceId, request.getString("proof"), null);
                return;
            }
            secret = authMode == 2 ? password : String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            device = new ProjectionDevice(deviceId, request.optString("deviceName"), request.getInt("deviceType"),
                    request.getString("localIp"), request.getString("remoteIp"), request.getInt("port"),
                    sessionKey(secret, deviceId));
        } catch (JSONException | NullPointerException e) {
            HiSightLog.error(TAG, "bad connect request from " + deviceId + ": " + e);
            return;
        }
        synchronized (this) {
            pending = device;
            proof = null;
        }
        devices.put(deviceId, device);
        if (authMode == 2) {
            listener.onEvent(6, device, "");
        } else {
            listener.onEvent(7, device, secret);
        }
    }

    private byte[] sessionKey(String secret, String deviceId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((secret + deviceId + localDeviceId).getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's answer to the pending request: 2 accepts (the phone's proof connects it), anything else rejects. */
    public boolean respond(int choice) {
        ProjectionDevice device = pending;
        pending = null;
        if (device == null) {
            return false;
        }
        if (choice == 2) {
            prove(null, null, device);
        } else {
            finish(device, false);
        }
        return true;
    }

    /** The phone's proof, before or after the user accepts its request: HiChain checks it once both are in. */
    private void prove(String phoneId, String phoneProof, ProjectionDevice acceptedDevice) {
        ProjectionDevice device;
        String checked;
        synchronized (this) {
            accepted = acceptedDevice != null ? acceptedDevice : accepted;
            if (phoneProof != null) {
                proof = phoneProof;
                proofFrom = phoneId;
            }
            device = accepted;
            checked = proof;
            if (device == null || checked == null || !device.getDeviceId().equals(proofFrom)) {
                return;
            }
            accepted = null;
            proof = null;
        }
        finish(device, HiChainAuthControl.getInstance().verify(device.getSessionKey(), checked));
    }

    private void finish(ProjectionDevice device, boolean accept) {
        if (authMode != 2) {
            listener.onEvent(9, device, "");
        }
        if (!accept) {
            removeDevice(device.getDeviceId());
            listener.onEvent(13, device, "rejected");
            return;
        }
        listener.onEvent(0, device, "");
    }

    public void removeDevice(String deviceId) {
        if (deviceId != null) {
            devices.remove(deviceId);
        }
    }
}

/*
 * Runs one media session: it reserves ports or binds sockets, starts video and audio receivers,
 * feeds their frame queues, and drives the decoders that render onto a supplied Surface. Receivers
 * use the VTP path when the sink capability enables FT and FtSocket reports support, and plain TCP
 * otherwise. The usual call order is openPorts or bindSockets, then start (or startVtp), then
 * setSurface and play, then pause or stop, and finally release. Audio receiving, the audio decoder
 * and linked peer queues are used only when the device type is 7. One shared lock guards the
 * decoders, the surface and the sockets, and the background codec threads take that same lock.
 */
package com.huawei.hisight.hisight.media;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;

import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.hisight.hisight.CallbackManager;
import com.huawei.hisight.hisight.media.decoder.audio.AudioDecoder;
import com.huawei.hisight.hisight.media.decoder.render.AvSyncCallbackManager;
import com.huawei.hisight.hisight.media.decoder.render.AvSyncManager;
import com.huawei.hisight.hisight.media.decoder.render.BaseDecoder;
import com.huawei.hisight.hisight.media.decoder.render.VideoDecoderApi21;
import com.huawei.hisight.hisight.media.decoder.render.VideoDecoderBase;
import com.huawei.hisight.hisight.media.decoder.render.VideoFastDecoder;
import com.huawei.hisight.hisight.media.decoder.render.VideoFrameRenderer;
import com.huawei.hisight.hisight.media.json.JsonTools;
import com.huawei.hisight.hisight.media.json.NetworkListener;
import com.huawei.hisight.hisight.media.json.WifiFrequencyDetector;
import com.huawei.hisight.hisight.media.queue.FrameQueue;
import com.huawei.hisight.hisight.media.queue.RecvQueue;
import com.huawei.hisight.hisight.media.receiver.FtSocket;
import com.huawei.hisight.hisight.media.receiver.MediaReceiver;
import com.huawei.hisight.hisight.media.receiver.TcpMediaReceiver;
import com.huawei.hisight.hisight.media.receiver.VtpMediaReceiver;
import com.huawei.hisight.hisight.rtsp.net.SinkCapability;
import com.huawei.hisight.log.HiSightLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogFormat;

public class MediaManager {
    /**
     * True only when Build.BRAND contains either of two brand strings and Build.MANUFACTURER
     * contains the first one, all compared in lower case.
     */
    public final static boolean isHuawei = (Build.BRAND.toLowerCase(Locale.ENGLISH).contains("huawei")
            || Build.BRAND.toLowerCase(Locale.ENGLISH).contains("honor")) && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("huawei");
    private static final String TAG = "HiSight-M-MediaManager";
    /**
     * Timestamp store handed to every video decoder and read or written through getSyncTimestamps
     * and setSyncTimestamps.
     */
    private final AvSyncManager timestampBuffer;
    private final CallbackManager callbackManager;
    private final MediaListener mediaListener;
    private final int mediaId;
    /**
     * Guards videoDecoder, audioDecoder, surface and the socket close in stop. The codec threads
     * started by startVideoMediaCodec and setSurface lock it as well, so their work runs only
     * after the calling block has released it.
     */
    private final Object lock = new Object();
    private final JsonTools channelChecker;

    private MediaReceiver videoReceiver = null;
    private MediaReceiver audioReceiver = null;
    private MediaFormats mediaFormats = null;
    private VideoDecoderBase videoDecoder = null;
    private AudioDecoder audioDecoder = null;
    private FrameQueue videoRecvQueue = null;
    private FrameQueue audioRecvQueue = null;
    /**
     * Starts at 4, which is not the VTP type 7, so play and the audio paths stay idle until
     * openPorts or start stores the remote device's type.
     */
    private int deviceType = 4;
    private VideoFrameRenderer playbackController = null;
    private AvSyncCallbackManager avSyncCallbackManager;
    private Socket videoSocket = null;
    private Socket audioSocket = null;
    private Surface surface = null;
    private WifiFrequencyDetector wifiDetector = null;
    private final Context context;
    private final NetworkStateListener networkListener = new NetworkStateListener();

    /**
     * A null listener or callback manager is only logged here and still accepted; start later
     * returns false for a null listener.
     */
    public MediaManager(Context context, int mediaId, MediaListener mediaListener, CallbackManager callbackManager) {
        this.mediaId = mediaId;
        if (mediaListener == null) {
            HiSightLog.error(TAG, "ERROR : MediaListener is null");
        }
        if (callbackManager == null) {
            HiSightLog.error(TAG, "ERROR : CallbackManager is null");
        }
        this.mediaListener = mediaListener;
        this.callbackManager = callbackManager;
        timestampBuffer = new AvSyncManager();
        avSyncCallbackManager = new AvSyncCallbackManager();
        this.context = context;
        playbackController = new VideoFrameRenderer(context);
        channelChecker = new JsonTools(mediaListener);
    }

    /**
     * Returns -1 when the device is null or VTP is unavailable. Returns one port for a single
     * video port, or two ports packed into one int when two are requested for a type-7 device. Any
     * failed allocation clears all VTP ports before returning -1.
     */
    public int openPorts(ProjectionDevice remoteDevice, int videoPortCount) {
        if (remoteDevice == null || !VtpMediaReceiver.isAvailable()) {
            return -1;
        }
        deviceType = remoteDevice.getDeviceType();
        int lastPort = VtpMediaReceiver.allocatePort(remoteDevice.getLocalIpAddress(), false);
        if (lastPort < 0) {
            stopAllVtp();
            return -1;
        }
        if (videoPortCount == 2 && isVtpDevice(deviceType)) {
            int offset = VtpMediaReceiver.allocatePort(remoteDevice.getLocalIpAddress(), true);
            if (offset < 0) {
                stopAllVtp();
                return -1;
            }
            // video port in the high 16 bits, audio port in the low 16 bits
            return ((offset & 0xffff) | ((lastPort & 0xffff) << 16));
        }
        return lastPort;
    }

    /**
     * Sets videoSocket and audioSocket, which startTcp later passes to the TCP receivers, so this
     * must run before start takes the TCP path.
     */
    public int bindSockets(String deviceIpAddress) {
        // Each failed bind closes both sockets and retries with a newly allocated port. The loop
        // exits on success, or with -1 when the address itself cannot be bound. Audio always sits
        // on the next port, e.g. 6000 for video and 6001 for audio.
        while (true) {
            int mediaPort = TcpMediaReceiver.allocatePort();
            videoSocket = new Socket();
            audioSocket = new Socket();
            InetSocketAddress videoAddress = new InetSocketAddress(deviceIpAddress, mediaPort);
            InetSocketAddress audioAddress = new InetSocketAddress(deviceIpAddress, mediaPort + 1);
            try {
                videoSocket.bind(videoAddress);
                audioSocket.bind(audioAddress);
                return mediaPort;
            } catch (IOException e) {
                HiSightLog.error(TAG, "ERROR : bind fail : " + e.toString());
                try {
                    if (videoSocket != null) {
                        videoSocket.close();
                    }
                    if (audioSocket != null) {
                        audioSocket.close();
                    }
                } catch (IOException ex) {
                    HiSightLog.error(TAG, "ERROR : close fail : " + e.toString());
                }
                // A bind failure on a port can still leave the address usable, so only an address
                // that cannot bind even an ephemeral port ends the loop.
                if (!canBind(deviceIpAddress)) {
                    return -1;
                }
            }
        }
    }

    /**
     * Probes the address by binding port 0, letting the system pick any free port, and always
     * closes the probe socket in finally.
     */
    private static boolean canBind(String address) {
        Socket probe = new Socket();
        try {
            probe.bind(new InetSocketAddress(address, 0));
            return true;
        } catch (IOException e) {
            HiSightLog.error(TAG, "ERROR : address cannot be bound : " + e.toString());
            return false;
        } finally {
            try {
                probe.close();
            } catch (IOException e) {
                HiSightLog.error(TAG, "ERROR : close fail : " + e.toString());
            }
        }
    }

    /**
     * Builds the TCP video receiver on the pre-bound videoSocket, then calls startVideoReceiver,
     * which handles only the audio side. Both starts must succeed for true to be returned.
     */
    private boolean startTcp(ProjectionDevice remoteDevice, int streamType, SinkCapability sinkCapability, Handler rtcpHandler) {
        videoReceiver = new TcpMediaReceiver(videoRecvQueue, mediaListener, sinkCapability.getSinkParams(), remoteDevice.getSessionKey(), rtcpHandler,
                mediaFormats.isSliceNumSplice());
        videoReceiver.setDeviceType(deviceType);
        boolean startResult = videoReceiver.start(remoteDevice.getLocalIpAddress(), remoteDevice.getRemoteIpAddress(), streamType, videoSocket);
        startResult &= startVideoReceiver(remoteDevice, streamType, sinkCapability, rtcpHandler, false);
        HiSightLog.debug(TAG, "start out, tcp return " + startResult);
        return startResult;
    }

    /**
     * Validates the inputs, prepares the queues, then picks the VTP or TCP session. On success it
     * also starts the Wi-Fi band check and the network quality timer.
     */
    public boolean start(ProjectionDevice remoteDevice, int streamType, SinkCapability sinkCapability, Handler rtcpHandler) {
        HiSightLog.debug(TAG, "start in");
        if (sinkCapability == null) {
            HiSightLog.error(TAG, "ERROR : ParamInfo is null");
            return false;
        }
        mediaFormats = sinkCapability.getMediaFormats();
        if (mediaFormats == null) {
            HiSightLog.error(TAG, "ERROR : MediaFormats is null");
            return false;
        }
        if (remoteDevice == null || !remoteDevice.isValidDevice()) {
            HiSightLog.error(TAG, "ERROR : device is illegal");
            return false;
        }
        if (mediaListener == null) {
            HiSightLog.error(TAG, "ERROR : MediaListener is null");
            return false;
        }
        // A null rtcpHandler is only logged here, and the null handler is passed on to the
        // receivers.
        if (rtcpHandler == null) {
            HiSightLog.error(TAG, "ERROR : RtcpHandler is null");
        }
        // Reuses an existing video queue across starts and only updates its frame rate from the
        // current formats.
        if (videoRecvQueue == null) {
            videoRecvQueue = new RecvQueue(false, mediaFormats.getVideoFps(),0);
        } else {
            videoRecvQueue.setFrameRate(mediaFormats.getVideoFps());
        }
        deviceType = remoteDevice.getDeviceType();
        // For type 7 the video and audio queues are made peers of each other. An existing decoder
        // gets the renderer again, since the same VideoFrameRenderer instance is kept across
        // sessions.
        if (isVtpDevice(deviceType)) {
            synchronized (lock) {
                if (videoDecoder != null) {
                    videoDecoder.setRenderer(playbackController);
                }
            }
            audioRecvQueue = audioRecvQueue == null ? new RecvQueue(true, 0,48000) : audioRecvQueue;
            videoRecvQueue.setPeerQueue(audioRecvQueue);
            audioRecvQueue.setPeerQueue(videoRecvQueue);
        }
        boolean startResult;
        if (sinkCapability.isFtEnabled() && FtSocket.isSupported()) {
            startResult = startVtpSession(remoteDevice, streamType, sinkCapability, rtcpHandler);
        } else {
            startResult = startTcp(remoteDevice, streamType, sinkCapability, rtcpHandler);
        }
        // Each successful start schedules a new network timer, and stop is what cancels it.
        if (startResult) {
            startWifiFrequencyDetect(remoteDevice.getRemoteIpAddress());
            startNetworkQualityDetect();
        }
        return startResult;
    }
    private boolean networkBad = false;
    private Timer networkTimer = null;
    private int lastNetworkLevel = -1;

    /**
     * Polls immediately, then every 1000 ms, on the timer's own thread.
     */
    private void startNetworkQualityDetect() {
        networkTimer = new Timer("NetworkQualityDetect");
        networkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateNetworkQuality();
            }
        }, 0, 1000);
    }

    /**
     * Reports link level 4 when no video receiver exists. Only changes are passed to
     * mediaListener.onRenderSize, and the initial lastNetworkLevel of -1 makes the first poll
     * always report.
     */
    private void updateNetworkQuality() {
        MediaReceiver receiver = videoReceiver;
        int newLevel = receiver != null ? receiver.getLinkState() : 4;
        if (newLevel != lastNetworkLevel) {
            mediaListener.onRenderSize(newLevel);
            lastNetworkLevel = newLevel;
        }
    }

    /**
     * Runs the detector only on the 2.4 GHz band. The detector is created once and then restarted
     * by later starts with the arguments 1 and 1000.
     */
    private void startWifiFrequencyDetect(String remoteIpAddress) {
        if (context == null) {
            return;
        }
        final int wifiFrequency = getWifiFrequency(context);
        HiSightLog.debug(TAG, "getCurrentWiFiFrequency, wifiFrequency is" + wifiFrequency);
        if (!is24GHz(wifiFrequency)) {
            return;
        }
        if (wifiDetector == null) {
            wifiDetector = new WifiFrequencyDetector(remoteIpAddress);
            wifiDetector.setListener(networkListener);
        }
        wifiDetector.start(1, 1000);
    }

    /**
     * Despite its name, this starts only the audio receiver. It returns true without work for
     * non-type-7 devices or when an audio receiver already exists.
     */
    private boolean startVideoReceiver(ProjectionDevice remoteDevice, int startType, SinkCapability sinkCapability, Handler rtcpHandler, boolean ftSupport) {
        int remoteDeviceType = remoteDevice.getDeviceType();
        if (!isVtpDevice(remoteDeviceType)) {
            return true;
        }
        if (audioReceiver != null) {
            return true;
        }
        int networkType = sinkCapability.getNetworkType();
        boolean canUseVtp = networkType == 2;
        // TCP is used unless the caller passes ftSupport and the network type is 2. For example,
        // startTcp passes false, so audio always goes over TCP on audioSocket there.
        boolean preferTcp = !ftSupport || !canUseVtp;
        if (preferTcp) {
            audioReceiver = new TcpMediaReceiver(audioRecvQueue, mediaListener, sinkCapability.getSinkParams(), remoteDevice.getSessionKey(), rtcpHandler, false);
            audioReceiver.setDeviceType(remoteDeviceType);
            return audioReceiver.start(remoteDevice.getLocalIpAddress(), remoteDevice.getRemoteIpAddress(), startType, audioSocket);
        } else {
            audioReceiver = new VtpMediaReceiver(audioRecvQueue, mediaListener, sinkCapability.getSinkParams(), remoteDevice.getSessionKey(), rtcpHandler, false);
            audioReceiver.setDeviceType(remoteDeviceType);
            return audioReceiver.start(remoteDevice.getLocalIpAddress(), remoteDevice.getRemoteIpAddress(), startType, true);
        }
    }

    /**
     * The VTP video receiver is started without a socket, and the audio side is then started with
     * ftSupport true, so it can also use VTP.
     */
    private boolean startVtpSession(ProjectionDevice remoteDevice, int streamType, SinkCapability sinkCapability, Handler rtcpHandler) {
        HiSightLog.error(TAG, "remote Device support vtp, so we use vtp");
        videoReceiver = new VtpMediaReceiver(videoRecvQueue, mediaListener, sinkCapability.getSinkParams(), remoteDevice.getSessionKey(), rtcpHandler,
                mediaFormats.isSliceNumSplice());
        videoReceiver.setDeviceType(deviceType);
        boolean startResult = videoReceiver.start(remoteDevice.getLocalIpAddress(), remoteDevice.getRemoteIpAddress(), streamType);
        startResult &= startVideoReceiver(remoteDevice, streamType, sinkCapability, rtcpHandler, true);
        HiSightLog.debug(TAG, "start out, return " + startResult);
        return startResult;
    }


    /**
     * Exclusive bounds: 2412 passes, while 0, the failure value of getWifiFrequency, and 5 GHz
     * values fail.
     */
    private static boolean is24GHz(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * Unlike start, this needs an existing video queue and never falls back to TCP. Without FT
     * support it returns false.
     */
    public boolean startVtp(ProjectionDevice remoteDevice, int streamType, SinkCapability sinkCapability, Handler rtcpHandler) {
        HiSightLog.debug(TAG, "startVtp in");
        if (sinkCapability == null) {
            HiSightLog.error(TAG, "ERROR : ParamInfo is null");
            return false;
        }
        mediaFormats = sinkCapability.getMediaFormats();
        if (mediaFormats == null) {
            HiSightLog.error(TAG, "ERROR : MediaFormats is null");
            return false;
        }
        if (remoteDevice == null || !remoteDevice.isValidDevice()) {
            HiSightLog.error(TAG, "ERROR : device is illegal");
            return false;
        }
        if (rtcpHandler == null) {
            HiSightLog.error(TAG, "ERROR : RtcpHandler is null");
        }
        if (videoRecvQueue == null || mediaListener == null) {
            HiSightLog.error(TAG, "ERROR : HiSightRecvQueue is null");
            return false;
        }
        if (sinkCapability.isFtEnabled() && FtSocket.isSupported()) {
            boolean startResult = startVtpSession(remoteDevice, streamType, sinkCapability, rtcpHandler);
            HiSightLog.debug(TAG, "startVtp out, return " + startResult);
            return startResult;
        }
        HiSightLog.error(TAG, "ERROR : startVtp with unsupported Vtp, return false");
        return false;
    }

    /**
     * Stops and releases only receivers that are VtpMediaReceiver instances, leaving TCP receivers
     * to stop. Returns true only when both video and audio were VTP, and the port pool is cleared
     * either way.
     */
    public boolean stopVtp() {
        HiSightLog.debug(TAG, "stopVtp in");
        boolean stopResult = false;
        if (videoReceiver != null && (videoReceiver instanceof VtpMediaReceiver)) {
            videoReceiver.stop();
            videoReceiver.release();
            videoReceiver = null;
            stopResult = true;
        } else {
            HiSightLog.error(TAG, "ERROR : stopVtp in, mHiSightReceiver is null");
        }
        if (audioReceiver != null && (audioReceiver instanceof VtpMediaReceiver)) {
            audioReceiver.stop();
            audioReceiver.release();
            audioReceiver = null;
        } else {
            HiSightLog.error(TAG, "ERROR : stopVtp in, mAudioHiSightReceiver is null");
            stopResult = false;
        }
        stopAllVtp();
        return stopResult;
    }

    /**
     * Static entry used by NetworkStateListener to switch latency mode on the enclosing instance.
     */
    public static void applyLatencyMode(MediaManager self, boolean lowLatency) {
        self.setLatencyMode(lowLatency);
    }

    /**
     * Low-latency mode sets a 50000 µs release-time offset on the renderer and passes 150000 to
     * the video queue and 100000 to the audio queue. Disabling it sets the offset back to 0.
     */
    private void setLatencyMode(boolean enable) {
        playbackController.setReleaseTimeOffsetUs(enable ? 50000L : 0L);
        if (videoRecvQueue != null) {
            videoRecvQueue.setReceiverSpeed(enable, 150000L);
        }
        if (audioRecvQueue != null) {
            audioRecvQueue.setReceiverSpeed(enable, 100000L);
        }
    }

    public boolean removeAvSyncCallback(IAvSyncCallback callbackRemove) {
        HiSightLog.debug(TAG, "ITaskBinder removeAcSyncCallback : " + (callbackRemove != null));
        // After release the callback manager is null, so both add and remove return false from
        // then on.
        if (callbackRemove == null || avSyncCallbackManager == null) {
            return false;
        }
        avSyncCallbackManager.remove(callbackRemove);
        return true;
    }

    public boolean addAvSyncCallback(IAvSyncCallback callbackAdd) {
        HiSightLog.debug(TAG, "ITaskBinder addAvSyncCallback : " + (callbackAdd != null));
        if (callbackAdd == null || avSyncCallbackManager == null) {
            return false;
        }
        avSyncCallbackManager.add(callbackAdd);
        return true;
    }

    /**
     * Does nothing and returns true for non-type-7 devices. Otherwise it empties the audio queue,
     * restarts the audio receiver and lazily creates the audio decoder, registering it as the
     * renderer's audio output. The result is true only if both start and prepare succeed.
     */
    public boolean play() {
        HiSightLog.debug(TAG, "play in");
        boolean success = true;
        if (isVtpDevice(deviceType)) {
            if (audioRecvQueue != null) {
                audioRecvQueue.clear();
            }
            if (audioReceiver != null) {
                audioReceiver.start();
            } else {
                HiSightLog.error(TAG, "ERROR : play in, mAudioHiSightReceiver is null");
            }
            if (audioDecoder == null) {
                audioDecoder = new AudioDecoder(context, audioRecvQueue);
                playbackController.setAudioRenderer(audioDecoder);
            }
            success &= audioDecoder.start();
            success &= audioDecoder.prepare();
        }
        HiSightLog.debug(TAG, "play out, return " + success);
        return success;
    }

    public boolean pause() {
        HiSightLog.debug(TAG, "pause in");
        synchronized (lock) {
            // Clearing the surface makes the next setSurface with the same Surface restart
            // decoding instead of being treated as a duplicate. The receivers keep running.
            surface = null;
            if (videoDecoder != null) {
                videoDecoder.stop();
            }
            if (audioDecoder != null) {
                audioDecoder.stop();
            }
        }
        if (wifiDetector != null) {
            wifiDetector.pause();
        }
        HiSightLog.debug(TAG, "pause out, return true");
        return true;
    }

    /**
     * A socket field is cleared only after a successful close, so a failed close leaves the
     * reference in place.
     */
    private void closeSockets() {
        if (videoSocket != null) {
            try {
                videoSocket.close();
                videoSocket = null;
            } catch (IOException e) {
                HiSightLog.error(TAG, "ERROR : Video socket close fail : " + e.toString());
            }
        }
        if (audioSocket != null) {
            try {
                audioSocket.close();
                audioSocket = null;
            } catch (IOException e) {
                HiSightLog.error(TAG, "ERROR : Audio socket close fail : " + e.toString());
            }
        }
    }

    /**
     * Only preferResolution 7 advertises slice_num_splice and turns none_slice off; any other
     * value does the reverse. The remaining keys are fixed.
     */
    public String getMediaCapability(int preferResolution) {

        JSONObject jsonObject = new JSONObject();
        boolean isSliceNumSplice = preferResolution == 7;
        boolean isNoneSlice = !isSliceNumSplice;
        try {
            jsonObject.put("h265_supported", false);
            jsonObject.put("slice_num_splice", isSliceNumSplice);
            jsonObject.put("slice_num_advance", false);
            jsonObject.put("max_inputbuffer_size_slice_num", 1);
            jsonObject.put("slice_size_splice", false);
            jsonObject.put("slice_size_advance", false);
            jsonObject.put("max_inputbuffer_size_slice_size", 1);
            jsonObject.put("none_slice", isNoneSlice);
        } catch (JSONException e) {
            HiSightLog.error(TAG, "ERROR : getMediaCapability, JSONException is : " + e.toString());
        }

        String capability = jsonObject.toString();
        HiSightLog.debug(TAG, "getMediaCapability out, return " + capability);
        return capability;
    }

    public boolean isBandwidthOk(int width, int height, int fps) {
        return channelChecker.sendChangeResolutionWhenPlaying(width, height, fps);
    }

    public boolean isChannelSupported(int useSourceResolution) {
        return channelChecker.sendUseSourceResolution(useSourceResolution);
    }

    /**
     * Applies only to the video receiver.
     */
    public void setRecvTimeout(long time) {
        if (videoReceiver != null) {
            videoReceiver.setTimeout(time);
        }
    }

    /**
     * Teardown order: timer, VTP receivers with the port pool, remaining TCP receivers, decoders
     * and sockets under the lock, then both queues. Returns true only when both a video decoder
     * and a video queue existed.
     */
    public boolean stop() {
        HiSightLog.debug(TAG, "stop in");
        boolean stopResult = false;
        if (networkTimer != null) {
            networkTimer.cancel();
            networkTimer = null;
        }
        stopVtp();
        if (videoReceiver != null) {
            videoReceiver.stop();
            videoReceiver.release();
            videoReceiver = null;
        }
        if (audioReceiver != null) {
            audioReceiver.stop();
            audioReceiver.release();
            audioReceiver = null;
        }
        synchronized (lock) {
            surface = null;
            if (videoDecoder != null) {
                videoDecoder.stop();
                videoDecoder.releaseMediaCodec();
                videoDecoder = null;
                stopResult = true;
            } else {
                HiSightLog.error(TAG, "ERROR : stop in, VideoDecoder is null");
                stopResult = false;
            }
            if (audioDecoder != null) {
                audioDecoder.stop();
                audioDecoder = null;
            } else {
                HiSightLog.error(TAG, "ERROR : stop in, AudioDecoder is null");
            }
            closeSockets();
        }
        if (videoRecvQueue != null) {
            videoRecvQueue.stop();
            videoRecvQueue = null;
        } else {
            HiSightLog.error(TAG, "ERROR : stop in, HiSightRecvQueue is null");
            stopResult = false;
        }
        if (audioRecvQueue != null) {
            audioRecvQueue.stop();
            audioRecvQueue = null;
        }
        HiSightLog.debug(TAG, "stop out, return " + stopResult);
        return stopResult;
    }

    /**
     * After stop it drops the AV sync callback manager and the Wi-Fi detector. Later callback add
     * or remove calls return false, while start can still run again.
     */
    public void release() {
        HiSightLog.debug(TAG, "release in");
        stop();
        if (avSyncCallbackManager != null) {
            avSyncCallbackManager.release();
            avSyncCallbackManager = null;
        } else {
            HiSightLog.error(TAG, "ERROR : release in, MsdpAvSyncCallbackManager is null");
        }
        if (wifiDetector != null) {
            wifiDetector.release();
            wifiDetector = null;
        }
    }
    /**
     * Below API 21 it returns 2412, which lies inside the 2.4 GHz range, so detection runs on such
     * devices. A missing WifiManager, missing info or any exception gives 0, which skips
     * detection.
     */
    public int getWifiFrequency(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return 2412;
        }
        if (context != null) {
            HiSightLog.debug(TAG, "getCurrentWiFiFrequency in");
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                HiSightLog.error(TAG, "ERROR : getCurrentWiFiFrequency in, but WifiManager is null");
                return 0;
            }
            try {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    return connectionInfo.getFrequency();
                }
            } catch (Exception e) {
                HiSightLog.debug(TAG, "ERROR : getCurrentWiFiFrequency failed");
            }
        }
        return 0;
    }

    public void startVideoMediaCodec(boolean sync) {
        HiSightLog.debug(TAG, "startVideoMediaCodec in");
        // Reuses an existing queue. A new one gets 30 fps when sync is true, otherwise the
        // format's fps, which needs mediaFormats to be set by start or startVtp.
        videoRecvQueue = videoRecvQueue != null ? videoRecvQueue : new RecvQueue(false, sync?30:mediaFormats.getVideoFps(),0);
        AvSyncManager timeSyncProvider = timestampBuffer;
        AvSyncCallbackManager timeSyncCallbackManager = avSyncCallbackManager;
        CallbackManager callManager = callbackManager;

        synchronized (lock) {
            // Picks the decoder class by API level: M and above, then LOLLIPOP and above, then the
            // base decoder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                videoDecoder = new VideoFastDecoder(videoRecvQueue, timeSyncProvider, timeSyncCallbackManager, mediaId, callManager);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                videoDecoder = new VideoDecoderApi21(videoRecvQueue, timeSyncProvider, timeSyncCallbackManager, mediaId, callManager);
            } else {
                videoDecoder = new BaseDecoder(videoRecvQueue, timeSyncProvider, timeSyncCallbackManager, mediaId, callManager);
            }
            // With sync the codec is created on a background thread, which waits for this lock.
            // setMediaListener therefore runs before createCodec there, while the inline path
            // creates the codec first.
            if (sync) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                        } catch (IllegalArgumentException e) {
                            HiSightLog.error(TAG, "ERROR : startVideoMediaCodec setThreadPriority Exception : " + e.toString());
                        } catch (SecurityException e) {
                            HiSightLog.error(TAG, "ERROR : startVideoMediaCodec setThreadPriority Exception : " + e.toString());
                        }
                        synchronized (lock) {
                            if (videoDecoder != null) {
                                videoDecoder.createCodec();
                            } else {
                                HiSightLog.error(TAG, "ERROR : startVideoMediaCodec, but VideoDecoder is null！");
                            }
                        }
                    }
                }, "StartVideoMediaCodec").start();
            } else {
                videoDecoder.createCodec();
            }
            videoDecoder.setMediaListener(mediaListener);
        }
    }

    /**
     * Needs mediaFormats from start or startVtp. It clears the video queue and restarts the video
     * receiver before swapping the surface, so stale frames are not decoded into the new one.
     */
    public boolean setSurface(final Surface setSurface) {
        HiSightLog.debug(TAG, "setSurface in " + setSurface);
        if (mediaFormats == null) {
            HiSightLog.error(TAG, "ERROR : setSurface fail, because of MediaFormats is null");
            return false;
        }
        if (videoRecvQueue != null) {
            videoRecvQueue.clear();
        }
        if (videoReceiver != null) {
            videoReceiver.start();
        } else {
            HiSightLog.error(TAG, "ERROR : play in, mHiSightReceiver is null");
        }

        // While the network is marked bad, type-7 sessions are forced into low-latency mode on
        // every surface change.
        boolean needVtpOptim = networkBad && isVtpDevice(deviceType);
        if (needVtpOptim) {
            setLatencyMode(true);
        }
        synchronized (lock) {
            if (setSurface != null && setSurface.isValid()) {
                // The same valid Surface again returns true without touching the decoder.
                if (setSurface == surface) {
                    HiSightLog.error(TAG, "WARNING : setSurface duplicate");
                    return true;
                }
                surface = setSurface;
                if (videoDecoder == null) {
                    HiSightLog.error(TAG, "ERROR : setSurface in, but VideoDecoder is null!");
                    // The lock is re-entrant, so startVideoMediaCodec can take it again from here.
                    startVideoMediaCodec(false);
                } else {
                    videoDecoder.stop();
                }
                // Prepare and start run on a raised-priority thread after this block releases the
                // lock. The true returned below only means decoding was scheduled, and the decode
                // result is only logged.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                        } catch (IllegalArgumentException e) {
                            HiSightLog.error(TAG, "ERROR : setThreadPriority Exception : " + e.toString());
                        } catch (SecurityException e) {
                            HiSightLog.error(TAG, "ERROR : setThreadPriority Exception : " + e.toString());
                        }
                        synchronized (lock) {
                            if (videoDecoder == null) {
                                HiSightLog.error(TAG, "ERROR : setSurface thread, but VideoDecoder is null");
                                return;
                            }
                            boolean result = videoDecoder.prepareVideoDecoder(setSurface, mediaFormats, deviceType);
                            if (result) {
                                result = videoDecoder.startVideoDecode();
                            } else {
                                HiSightLog.debug(TAG, "setSurface thread, prepareVideoDecoder failed");
                            }
                            HiSightLog.debug(TAG, "setSurface thread end, result is " + result);
                        }
                    }
                }, "SetSurfaceThread").start();
                return true;
            }
            HiSightLog.error(TAG, "ERROR : setSurface fail, because of invalid surface");
            return false;
        }
    }

    /**
     * Static entry that runs one network quality poll on the given instance outside the timer.
     */
    public static void tickNetworkQuality(MediaManager self) {
        self.updateNetworkQuality();
    }
    /**
     * Uses the later of the two last receive times, with a missing receiver counted as 0, compared
     * against SystemClock.uptimeMillis. For example, video 10000, audio 9500, uptime 12500 and
     * threshold 2000 give 2500 > 2000, so it returns true.
     */
    public boolean isReceivingStalled(long timeThreshold) {
        long videoLastRecvPacketTime = videoReceiver != null ? videoReceiver.getLastRecvTime() : 0;
        long audioLastRecvPacketTime = audioReceiver != null ? audioReceiver.getLastRecvTime() : 0;
        long time = Math.max(videoLastRecvPacketTime, audioLastRecvPacketTime);
        long uptimeMillis = SystemClock.uptimeMillis();
        StringBuilder msg = LogFormat.builder(uptimeMillis, "IsRecvPacketRecentTime, time is ", ", res ");
        msg.append(time).append(", videoLastRecvPacketTime ")
                .append(videoLastRecvPacketTime).append(", audioLastRecvPacketTime ")
                .append(audioLastRecvPacketTime)
                .append(", timeThreshold is ").append(timeThreshold);
        HiSightLog.debug(TAG, msg.toString());
        return uptimeMillis - time > timeThreshold;
    }

    /**
     * Ignored while the network is marked bad, so a pending low-latency mode is not turned off.
     * Otherwise action 10001 enables low latency and every other action disables it.
     */
    public void onRtspAction(int action, String param) {
        HiSightLog.debug(TAG, "recvActionByRtsp " + action + " param " + param);
        if (networkBad) {
            return;
        }
        setLatencyMode(action == 10001);
    }

    /**
     * Sets the VTP stopping flag on and back off, then clears every allocated VTP port. openPorts,
     * stopVtp and stop all use it.
     */
    private static void stopAllVtp() {
        HiSightLog.debug(TAG, "stopAllVtp");
        VtpMediaReceiver.setStopping(true);
        VtpMediaReceiver.setStopping(false);
        VtpMediaReceiver.clearPorts();
    }

    /**
     * Only device type 7 takes the VTP-specific paths: peer queues, audio receiver, audio decoder
     * and packed port pairs.
     */
    private boolean isVtpDevice(int deviceType) {
        if (deviceType == 7) {
            return true;
        }
        return false;
    }


    /**
     * Only onNetworkBad acts; the other callbacks just log.
     */
    public class NetworkStateListener implements NetworkListener {
        private NetworkStateListener() {
        }

        @Override
        public void onHostNetworkUnreachable() {
            HiSightLog.debug(TAG, "onHostNetworkUnreachable");
        }

        @Override
        public void onLocalNetworkUnreachable() {
            HiSightLog.debug(TAG, "onLocalNetworkUnreachable");
        }

        @Override
        public void onNetworkUnreachable() {
            HiSightLog.debug(TAG, "onNetworkUnreachable");
        }

        @Override
        public void onNetworkGood() {
            HiSightLog.debug(TAG, "onNetworkGood");
        }

        @Override
        public void onNetworkBad() {
            HiSightLog.debug(TAG, "onNetworkBad");
            // Within this class networkBad is only ever set to true, so after the first report it
            // stays set, and onRtspAction is ignored from then on.
            MediaManager.setNetworkBad(MediaManager.this, true);
            MediaManager.applyLatencyMode(MediaManager.this, true);
        }
    }

    public static VideoDecoderBase getVideoDecoder(MediaManager obj) {
        return obj.videoDecoder;
    }

    public static MediaFormats getMediaFormats(MediaManager obj) {
        return obj.mediaFormats;
    }

    public static int getDeviceType(MediaManager obj) {
        return obj.deviceType;
    }

    /**
     * Exposes the instance's decoder lock, so outside code that synchronizes on it is serialized
     * with this class's decoder and surface changes.
     */
    public static Object getLock(MediaManager obj) {
        return obj.lock;
    }
    public long[] getSyncTimestamps(int timestampType) {
        return timestampBuffer.getTimestamps(timestampType);
    }
    /**
     * Always returns true; the timestamps are simply handed to the shared AvSyncManager.
     */
    public boolean setSyncTimestamps(int timestampType, long[] timestamps) {
        timestampBuffer.setTimestamps(timestampType, timestamps);
        return true;
    }



    /**
     * Returns the value it was given, not the previous state.
     */
    public static boolean setNetworkBad(MediaManager obj, boolean networkBad) {
        obj.networkBad = networkBad;
        return networkBad;
    }

}

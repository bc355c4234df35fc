/*
 * Carries RTSP text over a PacketChannel and reports channel events to one RtspCallback. Outgoing
 * strings are UTF-8 encoded and sent, while incoming bytes are decoded, parsed into an RtspMessage
 * and passed on as a response or a request depending on the "RTSP/" prefix. A TimeoutHandler on
 * its own HandlerThread drives keep-alive and timeouts. Once startKeepAlive has been called, each
 * valid incoming message pushes the next keep-alive 40 s out, and each keep-alive that fires
 * reschedules itself 10 s later. closeSocket nulls the session, after which sends fail.
 */
package com.huawei.hisight.hisight.rtsp.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import com.huawei.hisight.hisight.transport.channel.ChannelListener;
import com.huawei.hisight.hisight.transport.channel.PacketChannel;
import com.huawei.hisight.log.HiSightLog;
import unnamed.LogFormat;

// RTSP 通道管理类
public class RtspNetManager implements ChannelListener {
    private static final String TAG = "HiSight-RTSP-NetM";
    private static final String RTSP_RESPONSE_HEAD = "RTSP/";
    /**
     * Message codes handled by TimeoutHandler; each must stay distinct so that removeMessages
     * cancels only its own timer.
     */
    private static final int MSG_TYPE_KEEP_ALIVE = 5;
    private static final int MSG_TYPE_KEEP_ALIVE_TIMEOUT = 6;
    private static final int MSG_TYPE_NEG_TIMEOUT = 7;
    /**
     * Delay in milliseconds (40 s), used as the first keep-alive delay and whenever incoming data
     * refreshes the timer.
     */
    private static final int KEEP_ALIVE_INTERVAL = 40000;
    private RtspCallback listener = null;
    private PacketChannel session;
    private boolean keepAlive = false;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Current keep-alive delay: it starts at 40 s, drops to 10 s once a keep-alive fires, and
     * returns to 40 s when data arrives.
     */
    private int keepAliveInterval = KEEP_ALIVE_INTERVAL;

    public RtspNetManager(RtspCallback listener) {
        // The channel gets this object as its listener, so its events arrive at the overridden
        // methods below.
        this.session = new PacketChannel(this, true);
        this.listener = listener;
        HiSightLog.debug(TAG, "Controller is SetRtspCtlListener.");
        // Timer messages run on this thread, so callback methods invoked from TimeoutHandler run
        // here, not on the caller's thread.
        handlerThread = new HandlerThread("RtspNetSender");
        handlerThread.start();
        handler = new TimeoutHandler(handlerThread.getLooper());
    }

    public void closeSocket() {
        HiSightLog.info(TAG, "closeSocket.");
        // After the first close the session is null, so a second call skips closing the channel.
        if (this.session != null) {
            this.session.close();
            this.session = null;
        }
        HiSightLog.debug(TAG, "removing message and stop thread is " + (handlerThread != null));
        if (handlerThread != null) {
            // Pending timers are cleared first so that a delayed keep-alive or timeout cannot
            // report the peer as gone after a deliberate close.
            handler.removeMessages(MSG_TYPE_KEEP_ALIVE);
            handler.removeMessages(MSG_TYPE_KEEP_ALIVE_TIMEOUT);
            handler.removeMessages(MSG_TYPE_NEG_TIMEOUT);
            handlerThread.quitSafely();
        }
    }

    public boolean sendRtspRequest(String sendStr) {
        // A null or empty request returns false before any encoding or channel access.
        if (TextUtils.isEmpty(sendStr)) {
            HiSightLog.error(TAG, "request string is null");
            return false;
        }
        byte[] pktBuffer = sendStr.getBytes(StandardCharsets.UTF_8);
        if (this.session != null) {
            return this.session.send(pktBuffer);
        }
        HiSightLog.error(TAG, "sendRtspRequest session is null.");
        return false;
    }

    // 在对端tcp异常断链,或本地端tcp断链时回调函数
    @Override
    public void onClosed() {
        HiSightLog.error(TAG, "onClosed.");
        this.listener.onPeerGone();
    }

    // socket收到rtsp消息后回调此函数,解析rtsp消息并分发给监听者
    @Override
    public void onData(final byte[] msg) {
        String data = new String(msg, StandardCharsets.UTF_8);
        // For example, "RTSP/1.0 200 OK" is treated as a response, while "OPTIONS * RTSP/1.0" is
        // treated as a request.
        HiSightLog.debug(TAG, "OnData " + (data.startsWith(RTSP_RESPONSE_HEAD) ? "Response" : "Request") + System.lineSeparator());
        final RtspMessage rtspMessage = RtspMessage.parse(data);
        // Unparsable data is dropped without refreshing keep-alive or notifying the listener.
        if (rtspMessage == null) {
            HiSightLog.error(TAG, "OnData invalid msg.");
            return;
        }
        // This only applies after startKeepAlive; any valid message restarts the idle wait at 40
        // s.
        if (keepAlive) {
            refreshKeepAlive(KEEP_ALIVE_INTERVAL);
        }
        if (data.startsWith(RTSP_RESPONSE_HEAD)) {
            this.listener.onResponse(rtspMessage);
        } else {
            this.listener.onRequest(rtspMessage);
        }
    }

    // rtsp接收端通信完成建立时回调此函数
    @Override
    public void onReady() {
        this.listener.startAuthNegotiation();
    }

    // 本地端协商完成时回调此函数
    @Override
    public void onLocalReady(int negSucId) {
        HiSightLog.debug(TAG, "onLocalReady.");
        this.listener.onStateChange(negSucId);
    }

    @Override
    public void onRcvError(String key) {
        HiSightLog.error(TAG, "onRcvError.");
        this.listener.onPeerGone();
    }

    /**
     * Unless cancelKeepAliveTimeout is called within 5 s, the handler reports the peer as gone.
     */
    public void startKeepAliveTimeout() {
        handler.sendEmptyMessageDelayed(MSG_TYPE_KEEP_ALIVE_TIMEOUT, 5000L);
    }

    public void startKeepAlive() {
        keepAlive = true;
        handler.sendEmptyMessageDelayed(MSG_TYPE_KEEP_ALIVE, keepAliveInterval);
    }

    public void cancelKeepAliveTimeout() {
        handler.removeMessages(MSG_TYPE_KEEP_ALIVE_TIMEOUT);
    }

    private void refreshKeepAlive(int interval) {
        handler.removeMessages(MSG_TYPE_KEEP_ALIVE);
        keepAliveInterval = interval;
        HiSightLog.debug(TAG, "Refresh keep alive message.");
        handler.sendEmptyMessageDelayed(MSG_TYPE_KEEP_ALIVE, keepAliveInterval);
    }

    public void setNegAlgorithmId(int negId) {
        if (this.session == null) {
            HiSightLog.error(TAG, "setNegAlgorithmId fail for session closed.");
            return;
        }
        HiSightLog.debug(TAG, "AuthNeg: setting NegAlgorithmId " + negId);
        this.session.setNegAlgorithmId(negId);
    }

    public void setIgnoreEncryption(boolean enable) {
        if (this.session == null) {
            HiSightLog.error(TAG, "Set ignore encryption flag fail for session closed.");
            return;
        }
        HiSightLog.debug(TAG, "Set ignore encryption flag is " + enable);
        this.session.setIgnoreEncryption(enable);
    }

    public int sendRequest(String authString, String request, int context, boolean isEncryptCmd, byte[] encryptBuffer) {
        // The field is read once so that the null check and the send use the same reference.
        PacketChannel channel = this.session;
        if (channel == null) {
            HiSightLog.error(TAG, "sendRequest fail for session closed.");
            return -1;
        }
        // Encrypted commands use the overload without context; other commands pass the context
        // through.
        return isEncryptCmd ? channel.sendRequest(authString, request, encryptBuffer)
                : channel.sendRequest(authString, request, context, encryptBuffer);
    }

    public class TimeoutHandler extends Handler {
        public TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogFormat.appendAndLog(new StringBuilder("handleMessage id: "), msg.what, TAG);
            switch (msg.what) {
                case MSG_TYPE_KEEP_ALIVE:
                    listener.onTimeKeepAlive(5000L);
                    HiSightLog.debug(TAG, "on time keep alive.");
                    // Trace: after 40 s of silence the first keep-alive fires, then one fires
                    // every 10 s until incoming data resets the delay to 40 s.
                    refreshKeepAlive(10000);
                    break;
                case MSG_TYPE_KEEP_ALIVE_TIMEOUT:
                    HiSightLog.error(TAG, "KA timeout.");
                    listener.onPeerGone();
                    // Once the peer is reported gone, further periodic keep-alives are stopped.
                    handler.removeMessages(MSG_TYPE_KEEP_ALIVE);
                    break;
                case MSG_TYPE_NEG_TIMEOUT:
                    HiSightLog.error(TAG, "NEG timeout.");
                    listener.onPeerGone();
                    break;
                default:
                    break;
            }
        }
    }
}

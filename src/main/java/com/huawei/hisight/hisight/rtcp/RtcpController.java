/*
 * Runs a small RTCP-style control session over a PacketChannel, exchanging fixed 44-byte packets
 * that carry latency/throughput reports, loss reports, loopback probes for clock offset and
 * wall-clock difference probes. Incoming packets arrive through ChannelCallback.onData and are
 * checked and dispatched by processRtcp, while timers and externally triggered sends run on a
 * dedicated HandlerThread via RtcpHandler. The shared sessionState gates both paths: nothing is
 * sent or handled until onConnected marks the session ready, and stopSession returns it to idle. A
 * caller constructs the controller, calls start as server or client, and ends with stop or
 * release. The client drives probing and computes results, the server echoes probe timestamps, and
 * results go to the RtcpListener.
 */
package com.huawei.hisight.hisight.rtcp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.hisight.hisight.transport.RtcpListener;
import com.huawei.hisight.hisight.transport.channel.ChannelListener;
import com.huawei.hisight.hisight.transport.channel.PacketChannel;
import com.huawei.hisight.log.HiSightLog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * RTCP Session 层，进行会话状态管理，保证报文交持匹配.
 */
public class RtcpController {
    private static final String TAG = "HiSight-RTCP";

    /**
     * Only two states exist: onConnected moves to local-ready and stopSession back to idle; while
     * idle, handleMessage drops every message and sendData sends nothing.
     */
    private int sessionState = Session.STATE_IDLE;

    /**
     * 接收端统计相关变量.
     **/
    private int sampleCount = 0;
    /**
     * Filled from the last sum message by parseSendSum and turned into averages by onLocalReady,
     * where sampleCount and sumLatency are divisors.
     */
    private long sumLatency = 0;
    private long maxLatency = 0;
    private int pktLen = 0;
    private long sumThroughput = 0;
    private long sumPktLen = 0;
    private long maxThroughput = 0;

    /**
     * Sink端探测相关变量.
     */
    private long detectSentAt = 0;
    /**
     * Running sums for the current probing round, reset once CONST_DETECT_LOOP_NUM samples have
     * been averaged.
     */
    private long offsetSum = 0;
    /**
     * Last averaged clock offset; starts at 0 and is the reference that decides which sample is
     * dropped in the next round.
     */
    private long offset = 0;
    private long delaySum = 0;
    /**
     * Mean delay of the last completed round of CONST_DETECT_LOOP_NUM samples.
     */
    private long avgDelay;

    /**
     * 复用变量，临时缓存从Byte数组转换出来的Long值.
     */
    private int reserved = 0;
    /**
     * Scratch space for every 8-byte field read; each arraycopy overwrites it, so a value must be
     * converted before the next copy.
     */
    private byte[] buffer = new byte[CONST_LONG_SIZE];

    /*RTCP 会话层消息*/
    private static final int MSG_SEND_SUM = 1;
    private static final int MSG_SEND_DROP_NUM = 2;
    private static final int MSG_REDO_DETECT = 3;
    private static final int MSG_OFFSET_DETECTED = 5;
    private static final int MSG_NOTIFY_UPDATE = 10;
    private static final int MSG_DETECT_TIMEOUT = 11;
    private static final int MSG_SEND_CLOCK_DIFF = 12;

    /**
     * 发射端码率调整逻辑.
     */
    private boolean hicar = false;
    /**
     * Starts true so the first app report received always reaches onUpdateLatency; afterwards only
     * MSG_NOTIFY_UPDATE or a latency above the threshold sets it again.
     */
    private boolean updatePending = true;

    private Handler handler;
    /**
     * Offsets of the loopback samples of the current round, in arrival order.
     */
    private LinkedList<Long> offsets = new LinkedList<>();
    private HandlerThread msgThread = new HandlerThread("RtcpController");
    /**
     * Set by start; a client sends probes and consumes replies, a server only echoes them.
     */
    private boolean server;
    private PacketChannel channel;
    private RtcpListener callback;

    /**
     * RTCP初始化.
     * @param callback application callback.
     */
    public RtcpController(RtcpListener callback) {
        // The thread must be running before getLooper can return its looper for the handler.
        msgThread.start();
        handler = new RtcpHandler(msgThread.getLooper());
        this.callback = callback;
        channel = new PacketChannel(new ChannelCallback(), false);
    }

    /**
     * RtcpHandler.
     */
    public class RtcpHandler extends Handler {
        private RtcpHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Leftovers such as a timer still queued after stopSession are dropped here while
            // idle.
            if (sessionState == Session.STATE_IDLE) {
                return;
            }
            switch (msg.what) {
                // Expects arg1 = sample count, arg2 = packet length and obj = a byte array with
                // four big-endian longs at offsets 12, 20, 28 and 36; the report is built and sent
                // at once.
                case MSG_SEND_SUM:
                    sampleCount = msg.arg1;
                    pktLen = msg.arg2;
                    byte[] packet = (byte[]) msg.obj;
                    parseSendSum(packet);
                    break;
                // arg1 is the received count and arg2 the dropped count; a report goes out only
                // when something was dropped.
                case MSG_SEND_DROP_NUM:
                    int count = msg.arg1;
                    int drop = msg.arg2;
                    HiSightLog.d(TAG, "MSG_SEND_DROP_NUM received. count " + count + ",drop " + drop);
                    if (drop > 0) {
                        sendRcvReport(count, drop);
                    }
                    break;
                // obj is the boxed offset posted by processDetectReply; the listener is called on
                // this thread.
                case MSG_OFFSET_DETECTED:
                    HiSightLog.d(TAG, "handleMessage MSG_OFFSET_DETECTED." + (Long) msg.obj + ",store" + offset);
                    callback.onOffset((Long) msg.obj);
                    break;
                case MSG_NOTIFY_UPDATE:
                    HiSightLog.d(TAG, "MSG_NOTIFY_UPDATE received.");
                    updatePending = true;
                    break;
                // Clears the outstanding-probe marker first, otherwise sendDetect would refuse
                // while a lost reply is still awaited, then starts a new round.
                case MSG_DETECT_TIMEOUT:
                    detectSentAt = 0;
                    sendDetect();
                    break;
                case MSG_SEND_CLOCK_DIFF:
                    sendClockDetect();
                    break;
                // sendDetect ignores this while a probe is still outstanding.
                case MSG_REDO_DETECT:
                    HiSightLog.d(TAG, "MSG_REDO_DETECT received.");
                    sendDetect();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Channel Callback.
     */
    public class ChannelCallback implements ChannelListener {
        private ChannelCallback() {
        }

        @Override
        public void onConnected() {
            // Must be set before the sends below, because sendData drops everything while idle.
            sessionState = Session.STATE_LOCAL_READY;
            HiSightLog.d(TAG, "onConnected.");
            // Only the client probes: one loopback probe, a two-minute timeout that restarts
            // probing if no reply comes, and one wall-clock probe.
            if (!server) {
                HiSightLog.d(TAG, "start sendDetect.");
                sendDetect();
                scheduleMsg(MSG_DETECT_TIMEOUT, CONST_DELAY_2M);
                sendClockDetect();
            }
        }

        @Override
        public void onClosed() {
            HiSightLog.d(TAG, "onClosed received.");
            stopSession();
        }

        @Override
        public void onLocalReady(int reserved) {
            HiSightLog.d(TAG, "onLocalReady.");
        }

        @Override
        public void onRcvError(String msg) {
            HiSightLog.d(TAG, "onRcvError received.");
            stopSession();
        }

        @Override
        public void onData(byte[] data) {
            processRtcp(data);
        }
    }

    /**
     * 返回控制线程.
     * @return controller.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * RTCP会话启动.
     *
     * @param device     projection device.
     * @param port       server port.
     * @param sessionKey value passed to the channel after a successful start.
     * @param isServer   is server.
     * @return server start result, -1 on failure, 0 for a client.
     */
    public int start(ProjectionDevice device, int port, int sessionKey, boolean isServer) {
        this.server = isServer;
        // A client's result stays 0; only a server gets a port back from startServer.
        int rtpPort = 0;
        hicar = device.getDeviceType() == DEVICE_TYPE_HICAR;
        HiSightLog.d(TAG, "start as server " + server + ",hicar " + hicar);
        if (isServer) {
            rtpPort = channel.startServer(device.getLocalIpAddress(), device.getRemoteIpAddress(), device.getSessionKey());
        } else {
            channel.startClient(device.getLocalIpAddress(), device.getRemoteIpAddress(), port, device.getSessionKey());
        }
        // -1 from startServer marks a failed start; configure is then skipped and -1 returned.
        if (rtpPort != -1) {
            channel.configure(sessionKey);
        }
        return rtpPort;
    }

    /**
     * Reads sum latency, max latency, sum of packet lengths and max throughput as big-endian longs
     * at 12, 20, 28 and 36; no length is checked, so the array must hold at least 44 bytes.
     */
    private void parseSendSum(byte[] packet) {
        System.arraycopy(packet, 12, buffer, 0, 8);
        sumLatency = PacketChannel.bytesToLong(buffer);
        System.arraycopy(packet, 20, buffer, 0, 8);
        maxLatency = PacketChannel.bytesToLong(buffer);
        System.arraycopy(packet, 28, buffer, 0, 8);
        sumPktLen = PacketChannel.bytesToLong(buffer);
        System.arraycopy(packet, 36, buffer, 0, 8);
        maxThroughput = PacketChannel.bytesToLong(buffer);
        HiSightLog.d(TAG, "parse MSG_SEND_SUM cnt:" + sampleCount + ",sumLatency" + sumLatency + ",maxLatency" + maxLatency + ", pktLen " + pktLen + ", mSumPktLen" + sumPktLen + ",mMaxThroughput" + maxThroughput);
        onLocalReady(0);
    }

    /**
     * Distance between two values regardless of order, e.g. 4100 and 0 give 4100.
     */
    private long absDiff(long value, long offset) {
        return value > offset ? value - offset : offset - value;
    }

    // update data to host
    private void onLocalReady(int result) {
        // Both are divisors below; a zero would make the long division throw.
        if (sumLatency == 0 || sampleCount == 0) {
            HiSightLog.e(TAG, "sendApp failed for invalid param.");
            return;
        }
        // E.g. sumLatency 500 over 10 samples gives 50, and sumPktLen 100000 gives 100000 / 500 =
        // 200; both divisions truncate.
        long avgLatency = sumLatency / sampleCount;
        long avgThroughput = sumPktLen / sumLatency;
        // Field order (reserved = pktLen, then average latency, max latency, average throughput,
        // max throughput) is the order processApp reads on the peer.
        byte[] packet = buildPacket(RTCP_APP, pktLen, avgLatency, maxLatency, avgThroughput, maxThroughput);
        HiSightLog.d(TAG, "Send Report avgLatency is " + avgLatency + ",maxLatency " + maxLatency + ",avgThroughput " + avgThroughput + ",mMaxThroughput " + maxThroughput);
        sendData(packet);
    }

    // for receiver, notify remote side the packet data is received
    private void sendRcvReport(int count, int drop) {
        // Guards the division in the rate log; count 200 with drop 5 logs 0.025.
        if (count == 0) {
            HiSightLog.e(TAG, "sendRcvReport failed for invalid param.");
            return;
        }
        HiSightLog.d(TAG, "sendRcvReport count " + count + ",drop " + drop + ",rate " + drop / (double) count);
        // count and drop fill the first two long fields, matching what processRcvReport reads.
        sendData(buildPacket(RTCP_RCV, 0, count, drop, 0, 0));
    }

    private void sendDetect() {
        // A non-zero value means a probe awaits its reply; only the matching reply or
        // MSG_DETECT_TIMEOUT clears it, so at most one probe is in flight.
        if (detectSentAt != 0) {
            HiSightLog.e(TAG, "Error, already sent Detect " + detectSentAt);
            return;
        }
        // uptimeMillis is monotonic, so the loopback math is not disturbed by wall-clock changes;
        // processDetectReply matches replies against this exact value.
        long now = SystemClock.uptimeMillis();
        detectSentAt = now;
        byte[] packet = buildPacket(RTCP_DETECT, 0, detectSentAt, 0, 0, 0);
        HiSightLog.d(TAG, "sendDetect at " + now);
        sendData(packet);
    }

    private void sendClockDetect() {
        // Uses the wall clock, unlike sendDetect, since this probe measures the difference between
        // the two wall clocks; replies are not matched against it.
        long begin = System.currentTimeMillis();
        byte[] packet = buildPacket(DEVICE_PLUS_DETECT, 0, begin, 0, 0, 0);
        HiSightLog.d(TAG, "Cast plus DFX sendClockDetect:" + begin);
        sendData(packet);
    }

    // 收到App报文
    private void processApp(byte[] packet, int total) {
        // The last field ends at byte 43, so a full 44-byte packet is needed.
        if (total < APP_LENGTH) {
            HiSightLog.e(TAG, "processApp fail size is " + total + " we expect " + APP_LENGTH);
            return;
        }
        // 校验4个字节的Magic
        if (!checkMagic(packet, RTCP_HEADER_LEN, "late")) {
            HiSightLog.e(TAG, "processApp fail. expect late ");
            return;
        }

        System.arraycopy(packet, 12, buffer, 0, 8);
        long avgLatency = PacketChannel.bytesToLong(buffer);
        System.arraycopy(packet, 20, buffer, 0, 8);
        long maxLatency = PacketChannel.bytesToLong(buffer);
        // A report whose average exceeds its maximum is ignored.
        if (avgLatency > maxLatency) {
            HiSightLog.e(TAG, "processApp fail avgLatency " + avgLatency + ",axLatency " + maxLatency);
            return;
        }
        System.arraycopy(packet, 28, buffer, 0, 8);
        long avgThroughput = PacketChannel.bytesToLong(buffer);
        System.arraycopy(packet, 36, buffer, 0, 8);
        long maxThroughput = PacketChannel.bytesToLong(buffer);

        // The header's reserved field carries the sender's pktLen; it is only logged here.
        System.arraycopy(packet, 4, buffer, 0, 4);
        int totalSent = PacketChannel.bytesToInt(buffer);

        HiSightLog.d(TAG, "Rcv Report, update Bitrate " + updatePending + ",avgLatency is " + avgLatency + ",maxLatency " + maxLatency
            + ",len " + totalSent + ",avgThroughput " + avgThroughput + ",mMaxThroughput " + maxThroughput);
        // An average above 100 ms forces an update even inside the waiting window; otherwise the
        // flag stays as the timer left it. E.g. 120 is passed on at once, while 50 arriving inside
        // the window is suppressed.
        updatePending = avgLatency > CONST_LATENCY_THRESHOLD_CHANGE_BITRATE ? true : updatePending;
        if (updatePending) {
            // Clearing the flag before arming the timer limits routine updates to one per window.
            updatePending = false;
            callback.onUpdateLatency(avgLatency);
            scheduleUpdate();
        }
    }

    // rcv receive report
    private void processRcvReport(byte[] packet, int total) {
        // 28 bytes cover count at 12..19 and drop at 20..27.
        if (total < 28) {
            HiSightLog.e(TAG, "processRcvReport fail size " + total + ",expect " + 28);
            return;
        }
        if (!checkMagic(packet, RTCP_HEADER_LEN, "recv")) {
            HiSightLog.e(TAG, "processRcvReport fail. expect receive magic byte ");
            return;
        }
        System.arraycopy(packet, 12, buffer, 0, 8);
        long count = PacketChannel.bytesToLong(buffer);
        System.arraycopy(packet, 20, buffer, 0, 8);
        long drop = PacketChannel.bytesToLong(buffer);
        // count is the divisor; e.g. 5 dropped of 200 gives a rate of 0.025.
        if (count <= 0) {
            HiSightLog.e(TAG, "processRcvReport fail read count is " + count);
            return;
        }
        double rate = drop / (double) count;
        HiSightLog.d(TAG, "NotifyRcvReport count " + count + ",drop count " + drop + ",rate " + rate);
        callback.onReport(rate);
    }

    // start the bitrate update timer
    private void scheduleUpdate() {
        // HiCar devices wait two minutes between routine updates, others one minute; removing
        // first keeps a single pending timer, so each update restarts the window.
        int delay = hicar ? CONST_DELAY_UPDATE_FOR_HICAR : CONST_DELAY_UPDATE_FOR_CLOUD;
        handler.removeMessages(MSG_NOTIFY_UPDATE);
        handler.sendEmptyMessageDelayed(MSG_NOTIFY_UPDATE, delay);
    }

    // 处理RTCP回环探测请求
    private boolean processDetect(byte[] packet, int total) {
        // Taken before any checks so validation does not inflate the receive time (T4 on a client,
        // T2 on a server).
        long rcv = SystemClock.uptimeMillis();
        // 36 bytes cover the three timestamps at 12, 20 and 28.
        if (total < OFFSET_LENGTH) {
            HiSightLog.e(TAG, "processDetect fail " + total + ",what expect " + OFFSET_LENGTH);
            return false;
        }
        // 校验4个字节的Magic
        if (!checkMagic(packet, RTCP_HEADER_LEN, "ping")) {
            HiSightLog.e(TAG, "processDetect fail. expect ping ");
            return false;
        }
        // Requests and replies share type 205 and the "ping" magic, so the role, not the packet,
        // decides which one this is.
        if (!server){
            return processDetectReply(packet, rcv,
                    PACKET_HEADER_LEN + OFFSET_LOOP_T1,
                    PACKET_HEADER_LEN + OFFSET_LOOP_T2,
                    PACKET_HEADER_LEN + OFFSET_LOOP_T3);
        }

        // it is a detect, parse timestamp
        System.arraycopy(packet, PACKET_HEADER_LEN + OFFSET_LOOP_T1, buffer, 0, 8);
        long loopT1 = PacketChannel.bytesToLong(buffer);
        HiSightLog.d(TAG, "LoopDetect:Sink T1 is " + loopT1 + ",rcv is " + rcv + "diff " + (loopT1 - rcv));
        // The reply echoes T1 and adds this side's receive time T2 and send time T3, both on its
        // uptime clock.
        sendData(buildPacket(RTCP_DETECT, 0, loopT1, rcv, SystemClock.uptimeMillis(), 0));
        return true;
    }

    // 处理客户端时钟同步请求
    private boolean processDiff(byte[] packet, int total) {
        // Mirrors processDetect on the wall clock: a client computes the difference, a server
        // echoes T1 with its own receive and send times.
        long rcv = System.currentTimeMillis();
        if (total < OFFSET_LENGTH) {
            HiSightLog.e(TAG, "Cast plus DFX fail " + total + ",what expect " + OFFSET_LENGTH);
            return false;
        }
        // 校验4个字节的Magic
        if (!checkMagic(packet, RTCP_HEADER_LEN, "diff")) {
            HiSightLog.e(TAG, "Cast plus DFX fail. expect diff");
            return false;
        }
        if (!server){
            return calcClockDiff(packet, rcv,
                    PACKET_HEADER_LEN + OFFSET_LOOP_T1,
                    PACKET_HEADER_LEN + OFFSET_LOOP_T2,
                    PACKET_HEADER_LEN + OFFSET_LOOP_T3);
        }
        // it is a detect, parse timestamp
        System.arraycopy(packet, PACKET_HEADER_LEN + OFFSET_LOOP_T1, buffer, 0, 8);
        long plusT1 = PacketChannel.bytesToLong(buffer);
        HiSightLog.d(TAG, "Cast plus DFX:Sink T1 is " + plusT1 + ",rcv is " + rcv);
        sendData(buildPacket(DEVICE_PLUS_DETECT, 0, plusT1, rcv, System.currentTimeMillis(), 0));
        return true;
    }

    /**
     * Accepts only the reply to the outstanding probe, whose T1 equals detectSentAt; any other
     * reply is logged and returns false. Each accepted reply adds one delay/offset sample; the
     * round's result is computed once enough samples exist.
     */
    private boolean processDetectReply(byte[] packet, long rcv, int offsetSendT, int offsetRcvT, int offsetResT) {
        boolean status = false;
        System.arraycopy(packet, offsetSendT, buffer, 0, 8);
        long sendT1 = PacketChannel.bytesToLong(buffer);
        if (sendT1 == detectSentAt) {
            System.arraycopy(packet, offsetRcvT, buffer, 0, 8);
            long rcvT2 = PacketChannel.bytesToLong(buffer);
            System.arraycopy(packet, offsetResT, buffer, 0, 8);
            long sendT3 = PacketChannel.bytesToLong(buffer);
            HiSightLog.d(TAG, "SendT1 " + detectSentAt + ",RcvT2 " + rcvT2 + ",SendT3 " + sendT3 + ",RcvT4 " + rcv);
            // Cleared before sendDetect below, which would otherwise refuse to send the next
            // probe.
            detectSentAt = 0;
            // E.g. T1=1000, T2=5010, T3=5012, T4=1030: delay = (4010 + (-3982)) / 2 = 14 and
            // offset = (4010 - (-3982)) / 2 = 3996, the peer's clock being that far ahead.
            long delay = ((rcvT2 - sendT1) + (rcv - sendT3)) / 2;
            // This local shadows the field, which is written as this.offset below.
            long offset = ((rcvT2 - sendT1) - (rcv - sendT3)) / 2;
            offsets.add(offset);
            offsetSum += offset;
            delaySum += delay;
            int num = offsets.size();
            HiSightLog.d(TAG, "ProcessDetect: loop num " + num + " calc delay is " + delay + ",offset is " + offset);
            // A round always ends at exactly CONST_DETECT_LOOP_NUM samples, since the list is
            // cleared here and grows by one per reply.
            if (num >= CONST_DETECT_LOOP_NUM) {
                // drop the sample farthest from the stored offset and average the rest
                int index = 0;
                long maxVar = 0;
                // Strict > keeps the first of equal distances, and index stays 0 when every sample
                // equals the stored offset; in the first round the reference is 0, so the largest
                // sample is dropped.
                for (int i = 0; i < num; i++) {
                    long value = offsets.get(i);
                    if (absDiff(value, this.offset) > maxVar) {
                        maxVar = absDiff(value, this.offset);
                        index = i;
                    }
                }
                index = index >= num ? 0 : index;
                HiSightLog.d(TAG, "AverageOffset drop " + offsets.get(index)
                        + ",from " + this.offset + ",to " + ((offsetSum - offsets.get(index)) / (CONST_DETECT_LOOP_NUM - 1)));
                // E.g. stored offset 0 and samples 3996, 3998, 3995, 4100, 3997: 4100 is dropped
                // and 15986 / 4 = 3996 after truncation.
                this.offset = (offsetSum - offsets.get(index)) / (CONST_DETECT_LOOP_NUM - 1);
                avgDelay = delaySum / CONST_DETECT_LOOP_NUM;
                offsetSum = 0;
                delaySum = 0;
                offsets.clear();
                // Hands the result to the message thread, where the listener is called; the
                // timeout starts the next round two minutes later.
                sendMsg(MSG_OFFSET_DETECTED, this.offset);
                scheduleMsg(MSG_DETECT_TIMEOUT, CONST_DELAY_2M);
            } else {
                // Sends the next probe at once to collect the remaining samples.
                sendDetect();
            }
            status = true;
        } else {
            HiSightLog.e(TAG, "processDetect fail. read sendT1 " + sendT1 + " expect " + detectSentAt);
        }
        return status;
    }

    private boolean calcClockDiff(byte[] packet, long rcv, int offsetSendT, int offsetRcvT, int offsetResT) {
        boolean status = false;
        // Any reply is accepted here; unlike processDetectReply, T1 is not checked.
        System.arraycopy(packet, offsetSendT, buffer, 0, 8);
        long sendT1 = PacketChannel.bytesToLong(buffer);
        System.arraycopy(packet, offsetRcvT, buffer, 0, 8);
        long rcvT2 = PacketChannel.bytesToLong(buffer);
        System.arraycopy(packet, offsetResT, buffer, 0, 8);
        long sendT3 = PacketChannel.bytesToLong(buffer);
        HiSightLog.d(TAG, "Cast plus DFX SendT1 " + sendT1 + ",RcvT2 " + rcvT2 + ",SendT3 " + sendT3 + ",RcvT4 " + rcv);
        long delay = ((rcvT2 - sendT1) + (rcv - sendT3)) / 2;
        // Logs T4 - T3 - delay as the clock difference, e.g. T1=10000, T2=10510, T3=10512,
        // T4=10030 give delay 14 and -496; the value is only logged.
        HiSightLog.d(TAG, "Cast plus DFX clockDiff:" + (rcv - sendT3 - delay));
        // Each reply schedules the next wall-clock probe two minutes later.
        scheduleMsg(MSG_SEND_CLOCK_DIFF, CONST_DELAY_2M);
        status = true;
        return status;
    }

    private void sendData(byte[] packet) {
        if (sessionState == Session.STATE_IDLE) {
            HiSightLog.e(TAG, "sendData failed for invalid state.");
            return;
        }
        // A failed send closes the channel; the packet is still logged below.
        boolean result = channel.send(packet);
        if (!result) {
            HiSightLog.e(TAG, "sendData failed for error, close now.");
            channel.close();
        }
        HiSightLog.d(TAG, "sendData is " + Arrays.toString(packet) + ",result " + result);
    }

    private void scheduleMsg(int msg, long delay) {
        // Removing the pending message first keeps one timer per kind, so rescheduling pushes the
        // deadline back.
        handler.removeMessages(msg);
        handler.sendEmptyMessageDelayed(msg, delay);
    }

    private void sendMsg(int msg, Object object) {
        handler.obtainMessage(msg, object).sendToTarget();
    }

    /**
     * Unlike release, leaves the message thread running.
     */
    public void stop() {
        HiSightLog.d(TAG, "calling stop to stop.");
        stopSession();
    }

    /**
     * Quits the message thread; pending and later posted messages are not handled after it.
     */
    public void release() {
        stopSession();
        HiSightLog.d(TAG, "MsgThread quit returns : " + msgThread.quitSafely());
    }

    /**
     * The state teardown runs only once; the message thread stays for the next start.
     */
    private void stopSession() {
        // The state check makes repeated calls from stop, onClosed and onRcvError harmless, so the
        // channel is closed once per session.
        if (sessionState != Session.STATE_IDLE) {
            sessionState = Session.STATE_IDLE;
            HiSightLog.d(TAG, "stopSession calling stop.");
            channel.close();
            // Only these two timers are removed; anything else still queued is dropped by
            // handleMessage now that the state is idle.
            handler.removeMessages(MSG_NOTIFY_UPDATE);
            handler.removeMessages(MSG_DETECT_TIMEOUT);
        }
    }

    /**
     * Java bytes are signed, so 205 is held as -51; masking gives 0..255 for comparison with the
     * type constants.
     */
    private int toUnsigned(byte ubyte) {
        return ubyte & 0xFF;
    }

    /*RTCP Packet Headers*/
    private static final int RTCP_HEADER_LEN = 8;
    /**
     * The 8-byte header is followed by the 4-byte magic, so payload fields begin at byte 12.
     */
    private static final int PACKET_HEADER_LEN = 12;
    private static final int RTCP_RCV = 201;
    private static final int RTCP_APP = 204;
    private static final int RTCP_DETECT = 205;
    private static final int RTCP_DETECT_RESP = 206;
    private static final int DEVICE_PLUS_DETECT = 207;

    /**
     * Reads four bytes at pos without a bounds check, so callers verify the packet length first;
     * the comparison ignores case.
     */
    private static boolean checkMagic(byte[] data, int pos, String exp) {
        int STR_LEN = 4;
        byte[] buf = new byte[STR_LEN];
        buf[0] = data[pos];
        buf[1] = data[pos + 1];
        buf[2] = data[pos + 2];
        buf[3] = data[pos + 3];
        String str = new String(buf, StandardCharsets.UTF_8);
        HiSightLog.d(TAG, "processApp, rcvMagicStr str is " + str);
        if (!str.equalsIgnoreCase(exp)) {
            HiSightLog.e(TAG, "processApp fail str is " + str + ",the expect " + exp);
            return false;
        }
        return true;
    }

    /**
     * Types without a case, such as 206, get "xxxx", which none of the checkMagic calls here
     * expect.
     */
    private static byte[] magicBytes(int type) {
        String magicString;
        switch (type) {
            case RTCP_RCV:
                magicString = "recv";
                break;
            case RTCP_DETECT:
                magicString = "ping";
                break;
            case RTCP_APP:
                magicString = "late";
                break;
            case DEVICE_PLUS_DETECT:
                magicString = "diff";
                break;
            default:
                magicString = "xxxx";
                break;
        }
        return magicString.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Always 44 bytes, multi-byte fields big-endian: byte 0 version, 1 type, 2-3 length, 4-7
     * reserved, 8-11 magic, then four longs at 12, 20, 28 and 36.
     */
    public static byte[] buildPacket(int type, int reserved, long int1, long int2, long int3, long int4) {
        // 0x80 puts version 2 in the top two bits with the padding bit clear, which processRtcp
        // requires.
        byte VERSION = (byte) 0x80;
        int PAYLOAD_LEN = 44;
        int SHIFT_24 = 24;
        int SHIFT_16 = 16;
        int SHIFT_8 = 8;

        byte[] result = new byte[PAYLOAD_LEN];
        // header
        result[0] = VERSION;
        result[1] = (byte) type;
        // 44 >> 8 is 0, so the length reads as 0x00 0x2C.
        result[2] = (byte) (PAYLOAD_LEN >> SHIFT_8);
        result[3] = (byte) PAYLOAD_LEN;
        // int
        result[4] = (byte) (reserved >> SHIFT_24);
        result[5] = (byte) (reserved >> SHIFT_16);
        result[6] = (byte) (reserved >> SHIFT_8);
        result[7] = (byte) reserved;

        byte[] tmp = magicBytes(type);
        result[8] = tmp[0];
        result[9] = tmp[1];
        result[10] = tmp[2];
        result[11] = tmp[3];

        result[12] = (byte) (int1 >> 56);
        result[13] = (byte) (int1 >> 48);
        result[14] = (byte) (int1 >> 40);
        result[15] = (byte) (int1 >> 32);
        result[16] = (byte) (int1 >> 24);
        result[17] = (byte) (int1 >> 16);
        result[18] = (byte) (int1 >> SHIFT_8);
        result[19] = (byte) int1;

        result[20] = (byte) (int2 >> 56);
        result[21] = (byte) (int2 >> 48);
        result[22] = (byte) (int2 >> 40);
        result[23] = (byte) (int2 >> 32);
        result[24] = (byte) (int2 >> 24);
        result[25] = (byte) (int2 >> 16);
        result[26] = (byte) (int2 >> SHIFT_8);
        result[27] = (byte) int2;

        result[28] = (byte) (int3 >> 56);
        result[29] = (byte) (int3 >> 48);
        result[30] = (byte) (int3 >> 40);
        result[31] = (byte) (int3 >> 32);
        result[32] = (byte) (int3 >> 24);
        result[33] = (byte) (int3 >> 16);
        result[34] = (byte) (int3 >> SHIFT_8);
        result[35] = (byte) int3;

        result[36] = (byte) (int4 >> 56);
        result[37] = (byte) (int4 >> 48);
        result[38] = (byte) (int4 >> 40);
        result[39] = (byte) (int4 >> 32);
        result[40] = (byte) (int4 >> 24);
        result[41] = (byte) (int4 >> 16);
        result[42] = (byte) (int4 >> SHIFT_8);
        result[43] = (byte) int4;

        return result;
    }

    private boolean processRtcp(byte[] packet) {
        int size = packet.length;
        if (size < RTCP_HEADER_LEN) {
            HiSightLog.e(TAG, "processRtcp error: len invalid");
            return false;
        }
        // The top two bits must equal 2, as buildPacket writes with 0x80.
        if (toUnsigned(packet[0]) >> 6 != 2) {
            HiSightLog.e(TAG, "processRtcp error: Unsupported version.");
            return false;
        }
        if ((packet[0] & 0x20) != 0) {
            HiSightLog.e(TAG, "processRtcp error: pad.");
            return false;
        }
        // The declared length may be shorter than the received data but not longer; each handler
        // still checks its own minimum size.
        int len = (packet[2] & 0xFF) << 8 | (packet[3] & 0xFF);
        if (size < len) {
            HiSightLog.e(TAG, "processRtcp error: length invalid short than hdrlen.");
            return false;
        }
        HiSightLog.e(TAG, "processRtcp type is:" + toUnsigned(packet[1]));
        switch (toUnsigned(packet[1])) {
            case RTCP_RCV:
                processRcvReport(packet, size);
                return true;
            case RTCP_DETECT:
                processDetect(packet, size);
                return true;
            case DEVICE_PLUS_DETECT:
                processDiff(packet, size);
                return true;
            case RTCP_APP:
                processApp(packet, size);
                return true;
            // Known types without a handler are accepted and ignored.
            case RTCP_DETECT_RESP:
            case 200:
            case 202:
            case 203:
                return true;
            default:
                HiSightLog.e(TAG, "processRtcp error:unknown type" + packet[1] + ",size " + len);
                return false;
        }
    }
    /*End Rtcp Packet Headers*/

    /*Session*/
    private static class Session {
        private static final int STATE_IDLE = 0;
        private static final int STATE_LOCAL_READY = 1;
    }
    /*End Session*/

    private static final int DEVICE_TYPE_HICAR = 4;

    private static final int APP_LENGTH = 44;

    private static final int OFFSET_LENGTH = 36;
    /**
     * Relative to PACKET_HEADER_LEN, these give absolute offsets 12, 20 and 28.
     */
    private static final int OFFSET_LOOP_T1 = 0;
    private static final int OFFSET_LOOP_T2 = OFFSET_LOOP_T1 + 8;
    private static final int OFFSET_LOOP_T3 = OFFSET_LOOP_T2 + 8;

    // detect config
    private static final int CONST_DETECT_LOOP_NUM = 5; // 设置圈环探测次数为5
    private static final int CONST_LATENCY_THRESHOLD_CHANGE_BITRATE = 100; // 主动变码率的门限为100ms
    private static final long CONST_DELAY_2M = 1000 * 60 * 2; // 时钟同步一次超时时间为2分钟
    private static final int CONST_DELAY_UPDATE_FOR_HICAR = 1000 * 60 * 2;
    private static final int CONST_DELAY_UPDATE_FOR_CLOUD = 1000 * 60;
    private static final int CONST_LONG_SIZE = 8;

}

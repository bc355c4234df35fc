package com.huawei.hisight.hisight.rtcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.hisight.hisight.transport.RtcpListener;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sink's RTCP side as the session starts it (a client of the phone's RTCP port), with the phone on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtcpControllerTest {
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private DatagramSocket phone;
    private InetSocketAddress sink;
    private RtcpController controller;
    private long pingT1;

    @Before
    public void start() throws IOException {
        phone = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        phone.setSoTimeout(30000);
        controller = new RtcpController((RtcpListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RtcpListener.class}, (p, m, a) -> calls.add(m.getName() + a[0])));
        ProjectionDevice device = new ProjectionDevice("id", "Phone", 1, "127.0.0.1", "127.0.0.1", 0, null);
        controller.start(device, phone.getLocalPort(), 0, false);
        // On connecting the sink probes the loop delay (ping, its uptime as T1) and the clock (diff).
        ByteBuffer ping = receive(205);
        assertArrayEquals(new byte[] {(byte) 0x80, (byte) 205, 0, 44, 0, 0, 0, 0, 'p', 'i', 'n', 'g'}, Arrays.copyOf(ping.array(), 12));
        pingT1 = ping.getLong(12);
        assertEquals(44, receive(207).limit());
    }

    @After
    public void stop() {
        controller.stop();
        phone.close();
    }

    /** The next packet of the type from the sink (the sink's address is learned from it). */
    private ByteBuffer receive(int type) throws IOException {
        while (true) {
            DatagramPacket packet = new DatagramPacket(new byte[100], 100);
            phone.receive(packet);
            sink = (InetSocketAddress) packet.getSocketAddress();
            if ((packet.getData()[1] & 0xFF) == type) {
                return ByteBuffer.wrap(Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        }
    }

    private void send(byte[] packet) throws IOException {
        phone.send(new DatagramPacket(packet, packet.length, sink));
    }

    private String call() throws InterruptedException {
        return calls.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void malformedPacketsAreDroppedAndAReceiveReportGivesTheDropRate() throws Exception {
        byte[] version1 = RtcpController.buildPacket(201, 0, 100, 1, 0, 0);
        version1[0] = 0x40;
        byte[] padded = RtcpController.buildPacket(201, 0, 100, 2, 0, 0);
        padded[0] = (byte) 0xA0;
        byte[] longerThanSent = RtcpController.buildPacket(201, 0, 100, 4, 0, 0);
        longerThanSent[3] = (byte) 200;
        byte[] wrongMagic = RtcpController.buildPacket(204, 0, 100, 5, 0, 0);
        wrongMagic[1] = (byte) 201;
        for (byte[] bad : new byte[][] {version1, padded, longerThanSent, wrongMagic, RtcpController.buildPacket(201, 0, 0, 7, 0, 0)}) {
            send(bad);
        }
        send(RtcpController.buildPacket(201, 0, 200, 3, 0, 0));
        assertEquals("onReport0.015", call());
    }

    @Test
    public void latencyReportsPassWhenValidFirstAndThenOnlyAboveTheThreshold() throws Exception {
        send(RtcpController.buildPacket(204, 0, 90, 80, 0, 0));
        send(RtcpController.buildPacket(204, 0, 50, 80, 0, 0));
        send(RtcpController.buildPacket(204, 0, 60, 80, 0, 0));
        send(RtcpController.buildPacket(204, 0, 150, 200, 0, 0));
        assertEquals("onUpdateLatency50", call());
        assertEquals("onUpdateLatency150", call());
    }

    @Test
    public void onlyRepliesToTheOutstandingPingCountAndFiveGiveTheClockOffset() throws Exception {
        // The phone's clock runs 505 ms ahead: T2 = T1 + 500, T3 = T1 + 510, and T4 = T1 on the sink's still clock.
        send(RtcpController.buildPacket(205, 0, pingT1 - 1, pingT1 + 9000, pingT1 + 9010, 0));
        for (int i = 0; i < 4; i++) {
            send(RtcpController.buildPacket(205, 0, pingT1, pingT1 + 500, pingT1 + 510, 0));
            assertEquals(pingT1, receive(205).getLong(12));
        }
        send(RtcpController.buildPacket(201, 0, 10, 1, 0, 0));
        assertEquals("onReport0.1", call());
        send(RtcpController.buildPacket(205, 0, pingT1, pingT1 + 500, pingT1 + 510, 0));
        assertEquals("onOffset505", call());
    }

    @Test
    public void theSinksReportsCarryItsCountsAndLatencySums() throws Exception {
        controller.getHandler().obtainMessage(2, 200, 0).sendToTarget();
        controller.getHandler().obtainMessage(2, 200, 3).sendToTarget();
        ByteBuffer recv = receive(201);
        assertEquals("recv200,3", new String(recv.array(), 8, 4) + recv.getLong(12) + "," + recv.getLong(20));

        // 8 samples: latency sum 400 (max 90), 120000 bytes (max throughput 700), last packet 1500 bytes.
        controller.getHandler().obtainMessage(1, 8, 1500, RtcpController.buildPacket(0, 0, 400, 90, 120000, 700)).sendToTarget();
        ByteBuffer late = receive(204);
        assertEquals("late1500:50,90,300,700", new String(late.array(), 8, 4) + late.getInt(4) + ":" + late.getLong(12) + ","
                + late.getLong(20) + "," + late.getLong(28) + "," + late.getLong(36));
    }
}

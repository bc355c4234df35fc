package com.huawei.hisight.hisight.rtcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.huawei.hisight.hisight.rtsp.RtspListener;
import com.huawei.hisight.hisight.rtsp.net.SinkCapability;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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

/** The sink's RTSP controller as a phone on this machine talks to it over the framed TCP link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtspParsingTest {
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private final SinkCapability capability = new SinkCapability();
    private ServerSocket server;
    private Socket phone;
    private DataInputStream in;
    private DataOutputStream out;
    private RtspController controller;

    @Before
    public void connect() throws IOException {
        // The session's side: each call is recorded; the sink's media port is 5000.
        RtspListener session = (RtspListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RtspListener.class}, (p, m, a) -> {
                    calls.add(m.getName() + (a == null ? "" : Arrays.asList(a).subList(m.getName().equals("onNegotiate") ? 1 : 0, a.length)));
                    return m.getReturnType() == int.class ? 5000 : m.getReturnType() == boolean.class ? true : null;
                });
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(30000);
        controller = new RtspController(session);
        controller.setCapability(capability);
        controller.start("127.0.0.1", "127.0.0.1", server.getLocalPort(), null);
        phone = server.accept();
        phone.setSoTimeout(30000);
        in = new DataInputStream(phone.getInputStream());
        out = new DataOutputStream(phone.getOutputStream());
        assertTrue(read().contains("his_encrypt: encrypt_list="));
    }

    @After
    public void close() throws IOException {
        phone.close();
        server.close();
    }

    private String read() throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    private void send(String message) throws IOException {
        byte[] data = message.replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    private String call() throws InterruptedException {
        return calls.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void setupTriggerSendsTheMediaPortAndOnlyA200ReplyGivesTheSourcesPorts() throws Exception {
        send("SET_PARAMETER rtsp://localhost/hisight RTSP/1.0\nCSeq: 3\nhis_video_formats: width 1280; height 720; codecs 1; fps 60;\n\n");
        assertTrue(read().startsWith("RTSP/1.0 200 OK\r\nCSeq: 3\r\n"));
        send("SET_PARAMETER rtsp://localhost/hisight RTSP/1.0\nCSeq: 4\nhis_trigger_method: SETUP\n\n");
        assertTrue(read().startsWith("RTSP/1.0 200 OK\r\nCSeq: 4\r\n"));
        assertEquals("allocatePort", call());
        String setup = read();
        assertTrue(setup, setup.startsWith("SETUP ") && setup.contains("client_port=5000\r\n"));

        // A refused SETUP negotiates nothing; the accepted one gives the media, control and RTCP ports.
        send("RTSP/1.0 454 Session Not Found\nCSeq: 2\nTransport: RTP/AVP/TCP;server_port=1;rtcp_port=2;remotectl_port=3\n\n");
        send("RTSP/1.0 200 OK\nCSeq: 2\nSession: 7\ntransport: RTP/AVP/TCP;unicast;client_port=5000;server_port=1991;rtcp_port=1992;remotectl_port=1993\n\n");
        assertEquals("onNegotiate[1991, 1993]", call());
        assertEquals(1992, capability.getRtcpPort());
        assertEquals(1280, capability.getMediaFormats().getVideoWidth());
        assertEquals(720, capability.getMediaFormats().getVideoHeight());
        assertEquals(60, capability.getMediaFormats().getVideoFps());
        // Later requests name the session that the SETUP reply gave.
        controller.pausePlayback();
        String pause = read();
        assertTrue(pause, pause.startsWith("PAUSE ") && pause.contains("\r\nSession: 7\r\n"));
    }

    @Test
    public void optionsNamesTheSourcesVersionAndAsksForItsParameters() throws Exception {
        send("SET_PARAMETER rtsp://localhost/hisight RTSP/1.0\nCSeq: 1\nhis_version: 1.1\n\n");
        read();
        send("OPTIONS * RTSP/1.0\nCSeq: 2\n\n");
        assertTrue(read().startsWith("RTSP/1.0 200 OK\r\nCSeq: 2\r\nPublic: hisight1.1, GET_PARAMETER, SET_PARAMETER\r\n"));
        assertTrue(read().startsWith("GET_PARAMETER "));
        // A method the sink doesn't serve is an error of the session.
        send("DESCRIBE * RTSP/1.0\nCSeq: 3\n\n");
        assertEquals("onNotifyError", call());
    }

    @Test
    public void eventChangeReachesTheModuleOnlyWithModuleEventAndParam() throws Exception {
        send("SET_PARAMETER * RTSP/1.0\nCSeq: 5\nhis_trigger_method: SEND_EVENT_CHANGE\nmodule_id: 3\nevent: 10005\n\n");
        send("SET_PARAMETER * RTSP/1.0\nCSeq: 6\nhis_trigger_method: SEND_EVENT_CHANGE\nmodule_id: 3\nevent: x\nparam: {}\n\n");
        send("SET_PARAMETER * RTSP/1.0\nCSeq: 7\nHis_Trigger_Method: SEND_EVENT_CHANGE\nmodule_id: 4\nevent: 10005\nparam: {\"a\":1}\n\n");
        assertEquals("onNotifyEvent[4, 10005, {\"a\":1}]", call());
    }
}

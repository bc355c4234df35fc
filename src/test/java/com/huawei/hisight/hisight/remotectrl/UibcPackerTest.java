package com.huawei.hisight.hisight.remotectrl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.RemoteCtrlVirtualKeyEvent;
import com.huawei.hisight.hisight.crypto.AlgorithmInfo;
import com.huawei.hisight.hisight.crypto.CipherFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.crypto.Cipher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** UIBC packets between the TV's input and the phone: 4 clear header bytes, the rest under the session key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UibcPackerTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private final UibcPacker packer = UibcPacker.getInstance();
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(sent);

    @Before
    public void session() {
        packer.setKey(KEY);
        packer.setKeyId(AlgorithmInfo.AES_128);
        packer.setSurfaceWinDimensions(960, 360, 0, 0);
        packer.setVideoDimensions(1920, 720);
    }

    /** The packet with all but its 4 clear bytes run through the session cipher, its length field set to the new size. */
    private static byte[] crypt(byte[] packet, boolean seal) {
        byte[] body = Arrays.copyOfRange(packet, 4, packet.length);
        Cipher cipher = CipherFactory.createCipher(AlgorithmInfo.AES_128);
        body = seal ? AlgorithmInfo.encrypt(AlgorithmInfo.AES_128, body, KEY, cipher) : AlgorithmInfo.decrypt(AlgorithmInfo.AES_128, body, KEY, cipher);
        byte[] result = Arrays.copyOf(packet, 4 + body.length);
        System.arraycopy(body, 0, result, 4, body.length);
        result[3] = (byte) result.length;
        return result;
    }

    /** The packet as the phone reads it; its length field names the size sent. */
    private static byte[] open(byte[] packet) {
        assertEquals(packet.length, (packet[2] & 0xFF) << 8 | packet[3] & 0xFF);
        return crypt(packet, false);
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void aMediaKeyIsPackedAsHidcAndOtherKeysOfTheRemoteAreRefused() throws Exception {
        assertFalse(packer.writeKeyEvent(4, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER), out));
        assertEquals(0, sent.size());
        assertTrue(packer.writeKeyEvent(4, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP), out));
        // Header (version 0, length 22, six 0xFF), then key up (4), 9 bytes follow: key code 24, pad, meta state.
        assertArrayEquals(bytes(0, 0, 0, 22, -1, -1, -1, -1, -1, -1, 4, 0, 9, 0, 0, 24, 0, 0, 0, 0, 0, 0),
                open(sent.toByteArray()));
    }

    @Test
    public void touchPointsAreScaledFromTheViewToTheStreamAndOutsideOnesAreNotSent() throws Exception {
        packer.sendMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 970, 100, 0), out);
        assertEquals(0, sent.size());
        packer.sendMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 480, 180, 0), out);
        // Move (2), 7 bytes follow, one pointer: id 0, x 960, y 360, then the pad byte.
        assertArrayEquals(bytes(0, 0, 0, 20, -1, -1, -1, -1, -1, -1, 2, 0, 7, 1, 0, 3, 0xC0, 1, 0x68, 0),
                open(sent.toByteArray()));
    }

    @Test
    public void aVirtualKeyNamesItsCategoryInByteOne() throws Exception {
        assertTrue(packer.sendVirtualKeyEvent(new RemoteCtrlVirtualKeyEvent(1, 240, 90), out));
        assertArrayEquals(bytes(0, 3, 0, 18, -1, -1, -1, -1, -1, -1, 3, 0, 5, 1, 0xE0, 0, 0xB4, 0),
                open(sent.toByteArray()));
    }

    @Test
    public void readHidcPacketsOfOneReadReachTheProcessorDecryptedAndOthersAreDropped() throws Exception {
        List<byte[]> processed = new ArrayList<>();
        packer.setEventProcessor(new IRemoteCtrlEventProcessor.Stub() {
            @Override
            public void process(int category, int length, byte[] packet) {
                assertEquals(packet.length, length);
                processed.add(packet);
            }
        });
        byte[] hidc = bytes(0, 2, 0, 12, -1, -1, -1, -1, -1, -1, 7, 8);
        byte[] generic = bytes(0, 1, 0, 12, -1, -1, -1, -1, -1, -1, 5, 6);
        byte[] stream = Arrays.copyOf(crypt(generic, true), 56);
        System.arraycopy(crypt(hidc, true), 0, stream, 28, 28);
        packer.readPackets(new DataInputStream(new ByteArrayInputStream(stream)));
        assertEquals(1, processed.size());
        assertArrayEquals(hidc, processed.get(0));
    }

    @Test
    public void aPacketSplitOverTwoReadsIsProcessedWhole() throws Exception {
        List<byte[]> processed = new ArrayList<>();
        packer.setEventProcessor(new IRemoteCtrlEventProcessor.Stub() {
            @Override
            public void process(int category, int length, byte[] packet) {
                processed.add(packet);
            }
        });
        byte[] hidc = bytes(0, 2, 0, 12, -1, -1, -1, -1, -1, -1, 7, 8);
        byte[] sealed = crypt(hidc, true);
        DataInputStream in = new DataInputStream(new SequenceInputStream(new ByteArrayInputStream(Arrays.copyOf(sealed, 10)),
                new ByteArrayInputStream(Arrays.copyOfRange(sealed, 10, sealed.length))));
        packer.readPackets(in);
        packer.readPackets(in);
        assertEquals(1, processed.size());
        assertArrayEquals(hidc, processed.get(0));
    }
}

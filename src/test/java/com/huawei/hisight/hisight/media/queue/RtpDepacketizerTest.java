package com.huawei.hisight.hisight.media.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.huawei.hisight.hisight.media.MediaListener;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * RTP packets of the phone's stream (PES-framed H.264, payload type 96) through the depacketizer into the video
 * queue. The code carries each frame as one PES: in one packet, split over several up to the marker, or (slice
 * splicing) as slices of one PTS joined while the extension's "more" flag is set; it has no H.264 STAP-A path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtpDepacketizerTest {
    private static final byte[] IDR = {0, 0, 0, 1, 0x65, 1, 2, 3};
    private static final byte[] P_SLICE = {0, 0, 0, 1, 0x41, 4, 5, 6, 7};
    private final List<String> calls = new ArrayList<>();
    private final RecvQueue queue = new RecvQueue(false, 30, 0);

    private RtpDepacketizer depacketizer(boolean sliceSplice) {
        MediaListener listener = (MediaListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MediaListener.class}, (p, m, a) -> calls.add(m.getName() + Arrays.asList(a)));
        return new RtpDepacketizer(queue, listener, 0, null, null, sliceSplice);
    }

    /** A PES of the video stream with a 5-byte PTS in 90 kHz ticks. */
    private static byte[] pes(long pts, byte[] es) {
        byte[] head = {0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x84, (byte) 0x80, 5, (byte) (0x21 | pts >> 29 & 0x0E),
                (byte) (pts >> 22), (byte) (pts >> 14 | 1), (byte) (pts >> 7), (byte) (pts << 1 | 1)};
        byte[] out = Arrays.copyOf(head, head.length + es.length);
        System.arraycopy(es, 0, out, head.length, es.length);
        return out;
    }

    private static byte[] rtp(int seq, boolean marker, byte[] extension, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(extension == null ? 0x80 : 0x90);
        out.write((marker ? 0x80 : 0) | 96);
        out.write(seq >> 8);
        out.write(seq);
        out.writeBytes(new byte[] {0, 0, 0, 9, 0x11, 0x22, 0x33, 0x44});
        if (extension != null) {
            out.writeBytes(new byte[] {0, 1, 0, (byte) extension.length});
            out.writeBytes(extension);
        }
        out.writeBytes(payload);
        return out.toByteArray();
    }

    @Test
    public void aFrameInOnePacketReachesTheQueueWithItsPtsAndKeyFlag() throws Exception {
        depacketizer(false).depacketize(rtp(7, true, null, pes(90000, IDR)), 0);
        MediaFrame frame = queue.takeFrame();
        assertArrayEquals(IDR, frame.getPayloads());
        assertEquals(1000000, frame.getTimestamp());
        assertTrue(frame.isKeyFrame());
    }

    @Test
    public void aFrameSplitOverPacketsIsJoinedAtTheMarker() throws Exception {
        RtpDepacketizer depacketizer = depacketizer(false);
        byte[] pes = pes(900, P_SLICE);
        depacketizer.depacketize(rtp(10, false, null, Arrays.copyOfRange(pes, 0, 9)), 0);
        depacketizer.depacketize(rtp(11, false, null, Arrays.copyOfRange(pes, 9, 16)), 0);
        depacketizer.depacketize(rtp(12, true, null, Arrays.copyOfRange(pes, 16, pes.length)), 0);
        MediaFrame frame = queue.takeFrame();
        assertArrayEquals(P_SLICE, frame.getPayloads());
        assertEquals(10000, frame.getTimestamp());
        assertFalse(frame.isKeyFrame());
    }

    @Test
    public void aSequenceGapDropsThePartFrameAndIsReported() throws Exception {
        RtpDepacketizer depacketizer = depacketizer(false);
        byte[] lost = pes(900, P_SLICE);
        depacketizer.depacketize(rtp(20, false, null, Arrays.copyOfRange(lost, 0, 16)), 0);
        depacketizer.depacketize(rtp(22, true, null, Arrays.copyOfRange(lost, 16, lost.length)), 0);
        depacketizer.depacketize(rtp(23, true, null, pes(1800, IDR)), 0);
        assertEquals("onMediaEmpty[96, 20, 22]", calls.get(0));
        MediaFrame frame = queue.takeFrame();
        assertArrayEquals(IDR, frame.getPayloads());
        assertEquals(20000, frame.getTimestamp());
    }

    @Test
    public void slicesOfOnePtsAreJoinedAndTheExtensionGivesTheDisplay() throws Exception {
        RtpDepacketizer depacketizer = depacketizer(true);
        // Extension: id 0x001001, part length 1, two skipped fields, rotation 90 with the navigation bar shown,
        // display mode 1, width 1280 and height 720, then the buffer-info flag (8: more slices follow).
        byte[] more = {0, 0x10, 1, 1, 0, 0, 0, 0, 0x48, 0x20, 0, 0, 0x05, 0, 0x02, (byte) 0xD0, 0, 0, 0, 8};
        byte[] last = more.clone();
        last[19] = 0;
        depacketizer.depacketize(rtp(30, true, more, pes(2700, IDR)), 0);
        depacketizer.depacketize(rtp(31, true, last, pes(2700, P_SLICE)), 0);
        assertEquals("onDisplayInfoChange[1, 1280, 720, 90, true]", calls.get(0));
        byte[] joined = Arrays.copyOf(IDR, IDR.length + P_SLICE.length);
        System.arraycopy(P_SLICE, 0, joined, IDR.length, P_SLICE.length);
        MediaFrame frame = queue.takeFrame();
        assertArrayEquals(joined, frame.getPayloads());
        assertEquals(0, frame.getBufferInfoFlag());
    }

    @Test
    public void aFrameRateOfZeroKeepsTheQueuesRate() throws Exception {
        // An fps the phone leaves out or that doesn't parse reaches the queue as 0.
        queue.setFrameRate(0);
        depacketizer(false).depacketize(rtp(7, true, null, pes(90000, IDR)), 0);
        assertArrayEquals(IDR, queue.takeFrame().getPayloads());
    }
}

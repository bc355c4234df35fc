package com.huawei.hisight.hisight.remotectrl;

import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.RemoteCtrlInputMethodEvent;
import com.huawei.castpluskit.RemoteCtrlVirtualKeyEvent;
import com.huawei.castpluskit.RemoteCtrlWheelEvent;
import com.huawei.hisight.hisight.crypto.AlgorithmInfo;
import com.huawei.hisight.hisight.crypto.CipherFactory;
import com.huawei.hisight.log.ActionNames;
import com.huawei.hisight.log.HiSightLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * UIBCPacker, for parsing and creating UIBC packets.
 * Big endian for UIBC.
 * This is a singleton class.
 */
public class UibcPacker {
    private static final String TAG = "HiSight-RemoteCtrlPack";
    private static final int CATEGORY_GENERIC = 1;
    private static final int CATEGORY_HIDC = 2;
    /**
     * Largest event body the key, touch, wheel and virtual-key writers may fill after the 10-byte
     * header.
     */
    private static final int CATEGORY_HIDC_BODY_SIZE = 57;
    /**
     * Upper bound decryptPacket applies to a received, still encrypted packet; it equals the
     * 57-byte body limit plus the 10-byte header.
     */
    private static final int CATEGORY_HIDC_PACKET_SIZE = 67;
    private static final int HEADER_LEN = 10;
    private static final int TWO_BYTE = 2;
    /**
     * Largest packet readPackets accepts and encryptPacket encrypts, and the size of uibcBuffer.
     */
    private static final int BODY_LEN_TWO_BYTE = 490;
    /**
     * Read buffer size: the 490-byte packet limit plus the 16 bytes that encryption adds.
     */
    private static final int BODY_LEN_FOUR_BYTE = 506;
    /**
     * Body limit for input-method events: 490 minus the 10-byte header.
     */
    private static final int MAX_GENERIC_BODY_LEN = 480;
    /**
     * Sentinel passed to writeUibcHeader as the extension type; each caller in this class passes
     * it.
     */
    private static final int HEADER_EXTENSION_LEN = 65535; // no any extension
    /**
     * Key size in bytes, and also the number of bytes encryption adds to a packet.
     */
    private static final int SIXTEEN = 16;
    /**
     * Offset of the first encrypted byte of a packet, and of the first touch point inside a motion
     * body.
     */
    private static final int BYTE_PAD = 4;
    /**
     * Bytes per touch point: the pointer id, then x and y as two big-endian bytes each.
     */
    private static final int TOUCH_POINT_LEN = 5;
    private static final float TOUCH_NORMALIZATION_MAX = 1;
    private static final float TOUCH_NORMALIZATION_MIN = 0;
    private static final Object lock = new Object();
    /**
     * Created once, from the key id given on the first call, and reused afterwards whatever key id
     * is passed.
     */
    private static Cipher decryptCipher;
    private static Cipher encryptCipher;
    private static volatile UibcPacker instance;
    // bit 0 enables logging of the key meta state
    private int inputFlags = 0x1;
    /**
     * Chooses between encrypted and clear sends, and decides whether received packets are
     * decrypted.
     */
    private boolean encryptEnabled = true;
    /**
     * The very array getKey hands out; setKey copies into it and clearKey zeroes it in place.
     */
    private byte[] key = new byte[SIXTEEN];
    /**
     * Passed to AlgorithmInfo on every encrypt and decrypt and, on first use only, to
     * CipherFactory.
     */
    private int keyId = 0;
    /**
     * Collects socket bytes; a partial packet left from the previous read sits at its start.
     */
    private byte[] readBuffer = new byte[BODY_LEN_FOUR_BYTE];
    /**
     * Number of bytes of an incomplete packet kept at the start of readBuffer.
     */
    private int pendingLen = 0;
    /**
     * Scratch packet buffer shared by every send method, so sends must not overlap.
     */
    private byte[] uibcBuffer = new byte[BODY_LEN_TWO_BYTE];
    /**
     * videoWidth and videoHeight hold the surface view size; touch, wheel and virtual-key
     * coordinates are divided by them before scaling.
     */
    private volatile int videoWidth = 1920;
    private volatile int videoHeight = 720;
    private volatile int winX = 0;
    private volatile int winY = 0;
    /**
     * Negotiated stream size that normalised coordinates are multiplied by before they are
     * written.
     */
    private volatile int negoWidth = 1920;
    private volatile int negoHeight = 720;
    private IRemoteCtrlEventProcessor eventProcessor;

    /**
     * get instance.
     *
     * @return instance of UibcPacker.
     */
    public static UibcPacker getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new UibcPacker();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that only one cipher is ever created; keyId matters only on that first call.
     */
    public static synchronized Cipher getDecryptCipher(int keyId) {
        if (decryptCipher == null) {
            decryptCipher = CipherFactory.createCipher(keyId);
        }
        return decryptCipher;
    }

    /**
     * Same one-time creation as getDecryptCipher, kept in a separate field for the encrypt
     * direction.
     */
    public static synchronized Cipher getEncryptCipher(int keyId) {
        if (encryptCipher == null) {
            encryptCipher = CipherFactory.createCipher(keyId);
        }
        return encryptCipher;
    }

    /**
     * Clears key once usage is finished.
     */
    public void clearKey() {
        // Zeroes the array that getKey returns, so encryptPacket and decryptPacket use the cleared
        // bytes until setKey runs again.
        clearBuffer(key);
    }

    /**
     * set key for encrypt.
     *
     * @param key key used for encrypting data, at least 16 bytes; only the first 16 are used.
     * @return true if set key succeed.
     */
    public boolean setKey(byte[] key) {
        // Discards any partial packet readPackets was holding, even when the key turns out to be
        // rejected.
        pendingLen = 0;
        // A null key or one shorter than 16 bytes leaves the previous key unchanged; bytes past
        // the 16th are ignored.
        if (key != null && key.length >= SIXTEEN) {
            System.arraycopy(key, 0, this.key, 0, SIXTEEN);
            return true;
        }
        return false;
    }

    /**
     * get Key.
     *
     * @return key.
     */
    public byte[] getKey() {
        // Returns the live array rather than a copy, so a caller that changes it changes the key
        // in use.
        return key;
    }

    /**
     * set key id.
     * @param keyId keyId
     * @return true if set keyId succeed.
     */
    public boolean setKeyId(int keyId) {
        // Accepted without any check; it cannot replace a cipher that is already created.
        this.keyId = keyId;
        return true;
    }

    /**
     * Zeroes the array in place and does nothing for null; the length stays the same.
     */
    private void clearBuffer(byte[] buffer) {
        if (buffer != null) {
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }
        }
    }

    /**
     * Set parameters of Video Dimension.
     *
     * @param width  Video STREAM width.
     * @param height Video STREAM height.
     */
    public void setVideoDimensions(int width, int height) {
        HiSightLog.warn(TAG, "setVideoDimensions, width:" + width + "height:" + height);
        // A zero or negative size is ignored and the previous negotiated size stays.
        if (width > 0 && height > 0) {
            this.negoWidth = width;
            this.negoHeight = height;
        } else {
            HiSightLog.warn(TAG, "setVideoDimensions invalid parameters, width:" + width + "height:" + height);
        }
    }

    /**
     * Set parameters of surface view.
     * @param width View Width.
     * @param height View Height.
     * @param x Coordinate x of surface view origin, which is top left point.
     * @param y Coordinate y of surface view origin, which is top left point.
     */
    public void setSurfaceWinDimensions(int width, int height, int x, int y) {
        HiSightLog.warn(TAG, "setSurfaceWinDimensions, width:" + width  + "height:" + height + "winX:" + x + "winY:" + y);
        // winX and winY are stored only together with a valid width and height.
        if ((width > 0) && (height > 0)) {
            this.videoWidth = width;
            this.videoHeight = height;
            this.winX = x;
            this.winY = y;
        } else {
            HiSightLog.warn(TAG, "setSurfaceWinDimensions invalid parameters.");
        }
    }

    /**
     * set event processor for sending event to remote.
     *
     * @param processor event processor.
     */
    public void setEventProcessor(IRemoteCtrlEventProcessor processor) {
        if (null == processor) {
            HiSightLog.debug(TAG, "setRemoteCtrlEventProcessor null processor");
        }
        // A null processor is still stored; dispatchPacket then logs and drops incoming HIDC
        // packets.
        this.eventProcessor = processor;
        HiSightLog.debug(TAG, "setRemoteCtrlEventProcessor OK");
    }

    /**
     * Parse the TCP packet input stream and dispatch the contained UIBC packets.
     *
     * @param inputStream The Remote UIBC TCP socket input stream.
     * @throws IOException for read operation exception.
     */
    public void readPackets(DataInputStream inputStream) throws IOException {
        // Appends after the kept partial packet, asking for no more than the 506-byte buffer can
        // hold; a result of -1 at end of stream or 0 leaves pendingLen as it was.
        int readLen = inputStream.read(readBuffer, pendingLen, BODY_LEN_FOUR_BYTE - pendingLen);
        if (readLen > 0) {
            int bufferLen = pendingLen + readLen;
            // pendingLen is zeroed before parsing, so the early return on a bad header discards
            // every buffered byte, including packets not yet parsed.
            pendingLen = 0;
            HiSightLog.debug(TAG, "readPacket bufferLen:" + bufferLen);
            // At least 4 bytes must remain so parseHeader can read the length in bytes 2 and 3.
            // A packet whose length runs past the bytes read so far is kept at the start of
            // readBuffer and completed by the next call.
            int i = 0;
            for (; i < bufferLen && bufferLen - i > PacketHeader.BYTE3; ) {
                PacketHeader packetHeader = new PacketHeader();
                packetHeader.parseHeader(readBuffer, i);
                // A nonzero version, a zero length or a length above 490 ends the call;
                // parseHeader cannot fail here because the loop keeps four bytes inside
                // readBuffer.
                if (!packetHeader.isValid()
                        || packetHeader.getLength() <= 0
                        || packetHeader.getLength() > BODY_LEN_TWO_BYTE) {
                    return;
                }
                // Example: 100 bytes holding two 38-byte packets and then 24 bytes of a third
                // 38-byte packet dispatch two packets, stop with i at 76 and keep those 24 bytes.
                if (bufferLen - i < packetHeader.getLength()) {
                    break;
                }
                // Copied so the packet handed on does not depend on readBuffer, which the next
                // read overwrites.
                byte[] buffer = new byte[packetHeader.getLength()];
                System.arraycopy(readBuffer, i, buffer, 0, packetHeader.getLength());
                dispatchPacket(buffer);
                i += packetHeader.getLength();
            }
            // Moves the unparsed tail, always fewer than 490 bytes, to the front for the next
            // call; when nothing is left pendingLen becomes 0.
            pendingLen = bufferLen - i;
            System.arraycopy(readBuffer, i, readBuffer, 0, pendingLen);
        }
    }

    /**
     * Write Keyboard(hard ware or virtual) event to socket.
     *
     * @param key            key source; 4 restricts the event to the supported media, call and volume keys.
     * @param event          key board event.
     * @param outputStream   The Remote UIBC TCP socket output stream.
     * @return false if the key is rejected, encryption fails or the packet was sent unencrypted, true otherwise.
     * @throws IOException for write operation exception.
     */
    public boolean writeKeyEvent(int key, KeyEvent event, DataOutputStream outputStream)
            throws IOException {
        int packetLength = CATEGORY_HIDC_BODY_SIZE;
        int offset = HEADER_LEN;
        // Clears bytes left from the previous packet so that unwritten bytes, including header
        // bytes 0 and 1, start at zero.
        Arrays.fill(uibcBuffer, (byte) 0x0);
        if ((inputFlags & 0x01) != 0) {
            HiSightLog.debug(TAG, "convertKeyEvent2UibcFormat event.getMetaState(): " + event.getMetaState());
        }
        KeyEventData data = new KeyEventData();
        // Key source 4 accepts only a down or up action and leaves metaState at 0; any other
        // source copies code, action and meta state from the event unchanged.
        if (key == 4) {
            if (!extractKeyEvent(event, data)) {
                return false;
            }
        } else {
            data.keyCode = event.getKeyCode();
            data.pad = 0;
            data.action = event.getAction();
            data.metaState = event.getMetaState();
        }
        // writeKeyEventBody always fills 12 bytes, an even count, so padding keeps 12 and the
        // header brings the packet to 22; with encryption 38 bytes are sent.
        int fillLen = writeKeyEventBody(data, offset, packetLength);
        fillLen = padToEven(fillLen, packetLength, offset, 0);
        // A zero length from the body writer or from padding skips the header and the write, yet
        // the method still returns true.
        if (fillLen > 0) {
            fillLen = writeUibcHeader(fillLen, CATEGORY_HIDC, HEADER_EXTENSION_LEN);
        }
        if (fillLen > 0) {
            if (!encryptEnabled) {
                outputStream.write(uibcBuffer, 0, fillLen);
                HiSightLog.info(TAG, "not encrypt, KeyEvent2Uibc write done, timeStap: " + event.getEventTime());
                return false;
            }
            // On success sendBuffer is 16 bytes longer than fillLen and carries that length in
            // bytes 2 and 3.
            byte[] sendBuffer = encryptPacket(uibcBuffer, fillLen, getKey());
            if (sendBuffer.length == 0) {
                return false;
            }
            outputStream.write(sendBuffer, 0, sendBuffer.length);
            HiSightLog.info(TAG, "Cast plus DFX inputEvent:send:" + ActionNames.actionToString(event.getAction())
                    + ":" + System.currentTimeMillis() + ", KeyEvent2Uibc write done, timeStap = "
                    + event.getEventTime());
        }
        return true;
    }

    /**
     * Accepts the twelve listed call, volume and media key codes, and only with ACTION_DOWN or
     * ACTION_UP. It sets keyCode, pad and action but not metaState, so the caller's new
     * KeyEventData keeps 0 there. Null, any other key, or any other action such as
     * ACTION_MULTIPLE, returns false.
     */
    private boolean extractKeyEvent(KeyEvent event, KeyEventData data) {
        if (null == event) {
            HiSightLog.error(TAG, "event is null!");
            return false;
        }
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                data.keyCode = keyCode;
                data.pad = 0;
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        data.action = KeyEvent.ACTION_DOWN;
                        break;
                    case KeyEvent.ACTION_UP:
                        data.action = KeyEvent.ACTION_UP;
                        break;
                    default:
                        HiSightLog.debug(TAG, "Unknown Key Action");
                        return false;
                }
                break;
            default:
                HiSightLog.debug(TAG, "Unknown Key Action");
                return false;
        }
        return true;
    }

    /**
     * Rounds an odd body length up by writing one zero byte at uibcBuffer[startPos + pos + len],
     * where pos is the body offset. An odd length already at maxLen cannot grow and gives 0, which
     * makes the caller skip the header and send nothing. Example: 9 at offset 10 writes index 19
     * and returns 10; 12 returns 12; 0 returns 0.
     */
    private int padToEven(int len, int maxLen, int pos, int startPos) {
        int ret = 0;
        if (len % 2 != 0) {
            if (len < maxLen) {
                uibcBuffer[startPos + pos + len] = 0;
                len++;
                ret = len;
            } else {
                HiSightLog.debug(TAG, "convertMotionEvent2UibcFormat insufficient size: " + len);
                ret = 0;
            }
        } else {
            ret = len;
        }
        return ret;
    }

    /**
     * Write touch event body to the packet buffer.
     *
     * @param event    touch event.
     * @param writeOffset write to buffer offset.
     * @param maxLength  max buffer size, if insufficient it will return 0.
     * @return the bytes of motion event written to the buffer.If not successful, return 0.
     */
    public int writeMotionEvent(MotionEvent event, int writeOffset, int maxLength) {
        if (null == event) {
            return 0;
        }
        // bodyLen counts the bytes after the 3-byte event header: one pointer-count byte plus 5
        // per pointer; minLength is the whole event: 3 header bytes, the count byte and 5 per
        // pointer.
        int bodyLen = TOUCH_POINT_LEN * event.getPointerCount() + 1;
        int minLength = TOUCH_POINT_LEN * event.getPointerCount() + BYTE_PAD;
        // With the 57-byte limit used by sendMotionEvent at most 10 pointers fit: 10 need 54
        // bytes, 11 need 59.
        if (maxLength < minLength) {
            HiSightLog.warn(TAG, "constructMotionEventUibcBody insufficient size: " + maxLength + ": " + minLength);
            return 0;
        }
        // Only down, up and move are encoded, as types 0, 1 and 2; pointer-down, pointer-up,
        // cancel and any other action value return 0.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                uibcBuffer[writeOffset] = (byte) 0x00;
                break;
            case MotionEvent.ACTION_UP:
                uibcBuffer[writeOffset] = (byte) 0x01;
                break;
            case MotionEvent.ACTION_MOVE:
                uibcBuffer[writeOffset] = (byte) 0x02;
                break;
            default:
                HiSightLog.warn(TAG, "constructMotionEventUibcBody unknow action: " + event.getAction());
                return 0;
        }
        // When minLength is odd the caller adds a pad byte, so the length field counts it ahead of
        // time: one pointer gives 6 + 1 = 7 and a total of 9 padded to 10, two pointers give 11
        // and an even total of 14.
        bodyLen = bodyLen + minLength % 2;
        uibcBuffer[writeOffset + 1] = (byte) (bodyLen >> PacketHeader.SHIFT_BYTE);
        uibcBuffer[writeOffset + 2] = (byte) (bodyLen);
        // The unpadded length is returned; sendMotionEvent pads it to even.
        if (fillTouchPoints(event, writeOffset)) {
            return minLength;
        } else {
            HiSightLog.warn(TAG, "constructMotionEventUibcBody, pointX or pointY not valid.");
            return 0;
        }

    }

    /**
     * Lays out type byte 0, a two-byte body length, a two-byte content length and then the content
     * from writeOffset + 5. The body length already counts a pad byte when the total is odd, but
     * the returned total does not, because padToEven in the caller adds that byte. Example: 4
     * content bytes give body 6 and total 9, so the body field holds 7 and the padded total is 10.
     */
    private int writeInputMethodEvent(RemoteCtrlInputMethodEvent event,
            int writeOffset, int maxBufferLen) {
        if (event == null) {
            HiSightLog.error(TAG, "constructVritualInputEventUibcBody event null");
            return 0;
        }
        byte[] inputContent = event.getInputContent();
        int inputContentLen = inputContent.length;
        // Content may take at most maxBufferLen - 8 bytes, which is 472 for the 480-byte limit
        // used by sendInputMethodEvent.
        if (inputContentLen > (maxBufferLen - 8)) {
            HiSightLog.error(TAG, "constructVritualInputEventUibcBody inputContentLen error");
            return 0;
        }
        int bodyLen = inputContentLen + 2; // body = 2byte for content_len + inputContent_len
        int totalLen = bodyLen + 3; // total = 3 bytes of event header + body
        if (maxBufferLen <= totalLen) {
            HiSightLog.error(TAG, "constructVritualInputEventUibcBody total length error");
            return 0;
        }
        uibcBuffer[writeOffset] = (byte) 0x00;
        if (totalLen % 2 != 0) {
            bodyLen = bodyLen + 1;
        }
        uibcBuffer[writeOffset + 1] = (byte) (bodyLen >> PacketHeader.SHIFT_BYTE);
        uibcBuffer[writeOffset + 2] = (byte) (bodyLen);
        uibcBuffer[writeOffset + 3] = (byte) (inputContentLen >> PacketHeader.SHIFT_BYTE);
        uibcBuffer[writeOffset + 4] = (byte) inputContentLen;
        System.arraycopy(inputContent, 0, uibcBuffer, writeOffset + 5, inputContentLen);
        return totalLen;
    }

    /**
     * Writes the pointer count at offset 3 and then 5 bytes per pointer from offset 4. Each
     * coordinate is divided by the view size, must land in 0 to 1 inclusive, and is then
     * multiplied by the negotiated size and truncated to int. Example: a 1280 by 720 view and a
     * 1920 by 720 stream turn a touch at 640,360 into 960,360, written as 0x03 0xC0 and 0x01 0x68.
     * A pointer out of range returns false after the earlier pointers were already written.
     */
    private boolean fillTouchPoints(MotionEvent event, int writeOffset) {
        uibcBuffer[writeOffset + 3] = (byte) event.getPointerCount();
        for (int i = 0; i < event.getPointerCount(); i++) {
            double pointX = ((double) event.getX(i)) / (double) videoWidth;
            double pointY = ((double) event.getY(i)) / (double) videoHeight;
            int pid = event.getPointerId(i);
            if ((pointX >= TOUCH_NORMALIZATION_MIN) && (pointX <= TOUCH_NORMALIZATION_MAX)
                    && (pointY >= TOUCH_NORMALIZATION_MIN) && (pointY <= TOUCH_NORMALIZATION_MAX)) {
                pointX = pointX * (double) negoWidth;
                pointY = pointY * (double) negoHeight;
                uibcBuffer[writeOffset + TOUCH_POINT_LEN * i + BYTE_PAD] = (byte) pid;
                uibcBuffer[writeOffset + TOUCH_POINT_LEN * i + BYTE_PAD + 1] = (byte) ((int) pointX >> PacketHeader.
                        SHIFT_BYTE);
                uibcBuffer[writeOffset + TOUCH_POINT_LEN * i + BYTE_PAD + 2] = (byte) pointX;
                uibcBuffer[writeOffset + TOUCH_POINT_LEN * i + BYTE_PAD + 3] = (byte) ((int) pointY >> PacketHeader.
                        SHIFT_BYTE);
                uibcBuffer[writeOffset + TOUCH_POINT_LEN * i + BYTE_PAD + 4] = (byte) pointY;
            } else {
                HiSightLog.debug(TAG, " constructMotionEventUibcBody wrong dim parameter Nego: " + negoWidth + "," +
                        negoHeight + " video: " + videoWidth + "," + videoHeight);
                return false;
            }
        }
        return true;
    }

    /**
     * Fills 10 bytes: type 0x0c for wheel type 1 or 0x07 for wheel type 2, a zero byte, the value
     * 4 in byte 2, and the direction shifted into the top bit of byte 3, so a direction of 1 gives
     * 0x80. Then come the low 16 bits of the distance and x and y scaled as in fillTouchPoints,
     * each as two big-endian bytes. Any other wheel type or a point outside the view returns 0.
     */
    private int writeWheelEvent(RemoteCtrlWheelEvent event, int writeOffset, int maxBufferLen) {
        if ((null == event) || (maxBufferLen < PacketHeader.BYTE10)) {
            HiSightLog.debug(TAG, "constructWheelEventUibcBody parameters wrong");
            return 0;
        }
        switch (event.getWheelType()) {
            case 0x01:
                uibcBuffer[writeOffset] = (byte) 0x0c;
                break;
            case 0x02:
                uibcBuffer[writeOffset] = (byte) 0x07;
                break;
            default:
                HiSightLog.debug(TAG, "constructWheelEventUibcBody getWheelType error:" + event.getWheelType());
                return 0;
        }
        uibcBuffer[writeOffset + 1] = (byte) 0x00;
        // Always 10, an even count, so padding adds nothing and the finished packet is 20 bytes.
        int currentLength = PacketHeader.BYTE10;
        uibcBuffer[writeOffset + 2] = (byte) 0x04;
        uibcBuffer[writeOffset + PacketHeader.BYTE3] = (byte) (event.getWheelDirection() << 7);
        uibcBuffer[writeOffset + PacketHeader.BYTE4] = (byte) (event.getWheelDistance() >> PacketHeader.SHIFT_BYTE);
        uibcBuffer[writeOffset + PacketHeader.BYTE5] = (byte) (event.getWheelDistance() & 0xFF);
        double pointX = ((double) event.getCoordinateX()) / (double) videoWidth;
        double pointY = ((double) event.getCoordinateY()) / (double) videoHeight;
        if ((pointX >= TOUCH_NORMALIZATION_MIN) && (pointX <= TOUCH_NORMALIZATION_MAX)
                && (pointY >= TOUCH_NORMALIZATION_MIN) && (pointY <= TOUCH_NORMALIZATION_MAX)) {
            pointX = pointX * (double) negoWidth;
            pointY = pointY * (double) negoHeight;
            uibcBuffer[writeOffset + PacketHeader.BYTE6] = (byte) ((int) pointX >> PacketHeader.
                    SHIFT_BYTE);
            uibcBuffer[writeOffset + PacketHeader.BYTE7] = (byte) ((int) pointX & 0xFF);
            uibcBuffer[writeOffset + PacketHeader.BYTE8] = (byte) ((int) pointY >>
                    PacketHeader.
                    SHIFT_BYTE);
            uibcBuffer[writeOffset + PacketHeader.BYTE9] = (byte) ((int) pointY & 0xFF);
        } else {
            HiSightLog.error(TAG, " constructWheelEventUibcBody wrong dim parameter Nego: " + negoWidth + "," +
                    negoHeight + " video: " + videoWidth + "," + videoHeight);
            return 0;
        }
        return currentLength;
    }

    /**
     * Actions 0 to 3 become event types 2 to 5. The body is the type, a zero byte, the length 5,
     * then scaled x and y as two big-endian bytes each, 7 bytes in all, and padding and the header
     * make an 18-byte packet.
     */
    private int writeVirtualKeyEvent(RemoteCtrlVirtualKeyEvent event, int writeOffset, int maxBufferLen) {
        if ((null == event) || (maxBufferLen < PacketHeader.BYTE7)) {
            HiSightLog.debug(TAG, "constructVritualKeyEventUibcBody parameters wrong");
            return 0;
        }
        switch (event.getAction()) {
            case 0:
                uibcBuffer[writeOffset] = (byte) 0x02;
                break;
            case 1:
                uibcBuffer[writeOffset] = (byte) 0x03;
                break;
            case 2:
                uibcBuffer[writeOffset] = (byte) 0x04;
                break;
            case 3:
                uibcBuffer[writeOffset] = (byte) 0x05;
                break;
            default:
                HiSightLog.debug(TAG, "constructVritualKeyEventUibcBody getAction error:" + event.getAction());
                return 0;
        }
        uibcBuffer[writeOffset + 1] = (byte) 0x00;
        int currentLength = PacketHeader.BYTE7;
        uibcBuffer[writeOffset + 2] = (byte) 0x05;
        double pointX = ((double) event.getX()) / (double) videoWidth;
        double pointY = ((double) event.getY()) / (double) videoHeight;
        if ((pointX >= TOUCH_NORMALIZATION_MIN) && (pointX <= TOUCH_NORMALIZATION_MAX) && (pointY >=
                TOUCH_NORMALIZATION_MIN) && (pointY <= TOUCH_NORMALIZATION_MAX)) {
            pointX = pointX * (double) negoWidth;
            pointY = pointY * (double) negoHeight;
            uibcBuffer[writeOffset + PacketHeader.BYTE3] = (byte) ((int) pointX >> PacketHeader.
                    SHIFT_BYTE);
            uibcBuffer[writeOffset + PacketHeader.BYTE4] = (byte) ((int) pointX & 0xFF);
            uibcBuffer[writeOffset + PacketHeader.BYTE5] = (byte) ((int) pointY >>
                    PacketHeader.
                            SHIFT_BYTE);
            uibcBuffer[writeOffset + PacketHeader.BYTE6] = (byte) ((int) pointY & 0xFF);
        } else {
            HiSightLog.error(TAG, " constructMotionEventUibcBody wrong dim parameter Nego: " + negoWidth + "," +
                    negoHeight + " video: " + videoWidth + "," + videoHeight);
            return 0;
        }
        return currentLength;
    }

    /**
     * Completes bytes 0 to 9 around a body already written at offset 10. Byte 0 is kept, zero
     * after the callers' Arrays.fill, so the version field reads 0. Category 6 ORs 0x1 into byte
     * 1, 7 ORs 0x2 and 8 ORs 0x3, while 1, 2, 3 and 9 leave it zero; an unknown category is logged
     * and still gets a header. The total length goes into bytes 2 and 3 and bytes 4 to 9 become
     * 0xFF, so a 12-byte body yields 22.
     */
    private int writeUibcHeader(int fillLen, int categoryType, int appendExtensionType) {
        int count = 0;
        uibcBuffer[0] = (byte) uibcBuffer[0];
        // A real extension type sets bit 4 of byte 0 and adds two bytes to the length; every
        // caller here passes the no-extension sentinel.
        if (appendExtensionType != HEADER_EXTENSION_LEN) {
            uibcBuffer[0] = (byte) (uibcBuffer[0] | 0x1 << 4);
            uibcBuffer[UibcPacker.BYTE_PAD] = (byte) (appendExtensionType >> PacketHeader.SHIFT_BYTE);
            uibcBuffer[UibcPacker.BYTE_PAD + 1] = (byte) (appendExtensionType);
            count = TWO_BYTE;
        }
        switch (categoryType) {
            case CATEGORY_GENERIC:
            case CATEGORY_HIDC:
            case 3:
            case 9:
                uibcBuffer[1] = (byte) uibcBuffer[1];
                break;
            case 6:
                uibcBuffer[1] |= 0x1;
                break;
            case 8:
                uibcBuffer[1] |= 0x3;
                break;
            case 7:
                uibcBuffer[1] |= 0x2;
                break;
            default:
                HiSightLog.warn(TAG, "constructUibcHeader unexpect type " + categoryType);
                break;
        }
        fillLen = fillLen + HEADER_LEN + count;
        // Index 2, the value of CATEGORY_HIDC, and index 3 hold the high and low length bytes.
        uibcBuffer[CATEGORY_HIDC] = (byte) (fillLen >> PacketHeader.SHIFT_BYTE);
        uibcBuffer[PacketHeader.BYTE3] = (byte) (fillLen & 0xFF);
        for (int i = UibcPacker.BYTE_PAD; i < 10; i++) {
            uibcBuffer[i] = (byte) 0xFF;
        }
        return fillLen;
    }

    /**
     * Writes a 12-byte key body. Byte 0 is 3 for down or multiple and 4 for up, and byte 2 is 9,
     * the byte count after the 3-byte event header. Then come keyCode and pad as two big-endian
     * bytes each and metaState as four bytes. An unknown action leaves byte 0 at the zero from
     * Arrays.fill and still returns 12, and mark must allow at least 12 bytes.
     */
    private int writeKeyEventBody(KeyEventData data, int writeOffset, int mark) {
        if (data == null || mark < PacketHeader.BYTE12) {
            HiSightLog.debug(TAG, "constructKeyEventUibcBody parameters wrong");
            return 0;
        }
        switch (data.action) {
            case KeyEvent.ACTION_DOWN:
                uibcBuffer[writeOffset] = CATEGORY_GENERIC + CATEGORY_HIDC;
                break;
            case KeyEvent.ACTION_UP:
                uibcBuffer[writeOffset] = CATEGORY_GENERIC + CATEGORY_HIDC + 1;
                break;
            case KeyEvent.ACTION_MULTIPLE:
                uibcBuffer[writeOffset] = CATEGORY_GENERIC + CATEGORY_HIDC;
                break;
            default:
                HiSightLog.debug(TAG, "constructKeyEventUibcBody unexpect type" +
                        data.action);
                break;
        }
        uibcBuffer[writeOffset + 1] = 0;
        int currentLength = PacketHeader.BYTE12;
        uibcBuffer[writeOffset + TWO_BYTE] = (byte) PacketHeader.BYTE9;
        uibcBuffer[writeOffset + PacketHeader.BYTE3] = 0;
        uibcBuffer[writeOffset + PacketHeader.BYTE4] = (byte) (data.keyCode >> PacketHeader.SHIFT_BYTE);
        uibcBuffer[writeOffset + PacketHeader.BYTE5] = (byte) (data.keyCode & 0xFF);
        uibcBuffer[writeOffset + PacketHeader.BYTE6] = (byte) (data.pad >> PacketHeader.SHIFT_BYTE);
        uibcBuffer[writeOffset + PacketHeader.BYTE7] = (byte) (data.pad & 0xFF);
        uibcBuffer[writeOffset + PacketHeader.BYTE8] = (byte) (data.metaState >> PacketHeader.SHIFT_BYTE3);
        uibcBuffer[writeOffset + PacketHeader.BYTE9] = (byte) (data.metaState >> PacketHeader.SHIFT_BYTE2);
        uibcBuffer[writeOffset + PacketHeader.BYTE10] = (byte) (data.metaState >> PacketHeader.SHIFT_BYTE);
        uibcBuffer[writeOffset + PacketHeader.BYTE11] = (byte) (data.metaState);
        return currentLength;
    }

    /**
     * Write Touch event to remote client.
     *
     * @param event        touch event.
     * @param outputStream socket output stream to send events.
     * @return false if encryption fails or the packet was sent unencrypted, true otherwise.
     * @throws IOException for write operation exception.
     */
    public boolean sendMotionEvent(MotionEvent event, DataOutputStream outputStream) throws IOException {
        Arrays.fill(uibcBuffer, (byte) 0x0);
        // A null or unsupported event gives 0, which is even, so no header is written and the
        // method returns true without sending anything.
        int fillLen = writeMotionEvent(event, HEADER_LEN, CATEGORY_HIDC_BODY_SIZE);
        // Same padding as padToEven, done inline with the 57-byte limit and the body at offset 10.
        if (fillLen % 2 != 0) {
            if (fillLen < CATEGORY_HIDC_BODY_SIZE) {
                uibcBuffer[fillLen + HEADER_LEN] = 0;
                fillLen++;
            } else {
                HiSightLog.debug(TAG, "convertMotionEvent2UibcFormat insufficient size: " + fillLen);
                fillLen = 0;
            }
        }
        if (fillLen > 0) {
            fillLen = writeUibcHeader(fillLen, CATEGORY_GENERIC, HEADER_EXTENSION_LEN);
        }
        if (fillLen > 0) {
            if (!encryptEnabled) {
                outputStream.write(uibcBuffer, 0, fillLen);
                HiSightLog.info(TAG, "not encrypt, MotionEvent2Uibc write done, timeStap: " + event.getEventTime());
                return false;
            }
            byte[] sendBuffer = encryptPacket(uibcBuffer, fillLen, getKey());
            if (sendBuffer.length == 0) {
                return false;
            }
            outputStream.write(sendBuffer, 0, sendBuffer.length);
            HiSightLog.info(TAG, "Castplus DFX inputEvent:send:" + MotionEvent.actionToString(event.getAction()) + ":" +
                    System.currentTimeMillis() + ", MotionEvent2Uibc write done, timeStamp = " + event.getEventTime());
        }
        return true;
    }

    /**
     * Write Touch InputMethod Event to remote client.
     *
     * @param event          InputMethod event.
     * @param outputStream   socket output stream to send events.
     * @throws IOException for write operation exception.
     * @return true if succeed.
     */
    public boolean sendInputMethodEvent(RemoteCtrlInputMethodEvent event, DataOutputStream outputStream)
            throws IOException {
        // Only input type 0 is encoded; other types return false before the buffer is touched.
        if (event.getInputType() != 0) {
            HiSightLog.error(TAG, "convertVritualInputEvent2UibcFormart event type error");
            return false;
        }
        Arrays.fill(uibcBuffer, (byte) 0x0);
        int fillLen = writeInputMethodEvent(event, HEADER_LEN, MAX_GENERIC_BODY_LEN);
        if (fillLen <= 0) {
            return false;
        }
        fillLen = padToEven(fillLen, MAX_GENERIC_BODY_LEN, HEADER_LEN, 0);
        if (fillLen > 0) {
            // Category 7 puts 0x2 into header byte 1.
            fillLen = writeUibcHeader(fillLen, 7, HEADER_EXTENSION_LEN);
        }
        if (fillLen > 0) {
            // Unlike the key and motion senders, the unencrypted path here reports true.
            if (!encryptEnabled) {
                outputStream.write(uibcBuffer, 0, fillLen);
                HiSightLog.info(TAG, "not encrypt, convertMotionEvent2UibcFormat write done, timeStap:");
                return true;
            }
            byte[] sendBuffer = encryptPacket(uibcBuffer, fillLen, getKey());
            if (sendBuffer.length == 0) {
                return false;
            }
            outputStream.write(sendBuffer, 0, sendBuffer.length);
            HiSightLog.info(TAG, "is encrypt, convertMotionEvent2UibcFormat write done, timeStap:");
        }
        return true;
    }

    /**
     * Write Touch VirtualKey Event to remote client.
     *
     * @param event          VirtualKey event.
     * @param outputStream   socket output stream to send events.
     * @throws IOException for write operation exception.
     * @return true if succeed.
     */
    public boolean sendVirtualKeyEvent(RemoteCtrlVirtualKeyEvent event, DataOutputStream outputStream)
            throws IOException {
        Arrays.fill(uibcBuffer, (byte) 0x0);
        int fillLen = writeVirtualKeyEvent(event, HEADER_LEN, CATEGORY_HIDC_BODY_SIZE);
        if (fillLen <= 0) {
            return false;
        }
        fillLen = padToEven(fillLen, CATEGORY_HIDC_BODY_SIZE, HEADER_LEN, 0);
        if (fillLen > 0) {
            // Category 8 puts 0x3 into header byte 1.
            fillLen = writeUibcHeader(fillLen, 8,
                    HEADER_EXTENSION_LEN);
        }
        if (fillLen > 0) {
            if (!encryptEnabled) {
                outputStream.write(uibcBuffer, 0, fillLen);
                HiSightLog.info(TAG, "not encrypt, convertMotionEvent2UibcFormat write done.");
                return true;
            }
            byte[] sendBuffer = encryptPacket(uibcBuffer, fillLen, getKey());
            if (sendBuffer.length == 0) {
                return false;
            }
            outputStream.write(sendBuffer, 0, sendBuffer.length);
            HiSightLog.info(TAG, "is encrypt, convertMotionEvent2UibcFormat write done.");
        }
        return true;
    }

    /**
     * Write Touch Wheel Event to remote client.
     *
     * @param event          Wheel event.
     * @param outputStream   socket output stream to send events.
     * @throws IOException for write operation exception.
     * @return true if succeed.
     */
    public boolean sendWheelEvent(RemoteCtrlWheelEvent event, DataOutputStream outputStream)
            throws IOException {
        Arrays.fill(uibcBuffer, (byte) 0x0);
        int fillLen = writeWheelEvent(event, HEADER_LEN, CATEGORY_HIDC_BODY_SIZE);
        if (fillLen <= 0) {
            return false;
        }
        fillLen = padToEven(fillLen, CATEGORY_HIDC_BODY_SIZE, HEADER_LEN, 0);
        if (fillLen > 0) {
            // Category 9 leaves header byte 1 at 0.
            fillLen = writeUibcHeader(fillLen, 9,
                    HEADER_EXTENSION_LEN);
        }
        if (fillLen > 0) {
            if (!encryptEnabled) {
                outputStream.write(uibcBuffer, 0, fillLen);
                HiSightLog.info(TAG, "not encrypt, convertMotionEvent2UibcFormat write done.");
                return true;
            }
            byte[] sendBuffer = encryptPacket(uibcBuffer, fillLen, getKey());
            if (sendBuffer.length == 0) {
                return false;
            }
            outputStream.write(sendBuffer, 0, sendBuffer.length);
            HiSightLog.info(TAG, "is encrypt, convertMotionEvent2UibcFormat write done.");
        }
        return true;
    }

    /**
     * Synchronized on the single instance so the one encrypt cipher is used by one thread at a
     * time; an empty array is passed back as the failure signal.
     */
    private synchronized byte[] encryptBuffer(int keyId, byte[] buffer, byte[] key) {
        long beforeTimecost = System.currentTimeMillis();
        byte[] cipherBuffer = AlgorithmInfo.encrypt(keyId, buffer, key, getEncryptCipher(keyId));
        if (cipherBuffer.length == 0) {
            HiSightLog.error(TAG, "encrypt fail.");
            return new byte[0];
        } else {
            HiSightLog.debug(TAG, "encrypt, timecost:" + (System.currentTimeMillis() - beforeTimecost)
                    + ",before len:" + buffer.length + ",after len:" + cipherBuffer.length);
        }
        return cipherBuffer;
    }

    /**
     * Keeps bytes 0 to 3 in clear, encrypts bytes 4 to targetLen - 1 and rewrites the length in
     * bytes 2 and 3 as targetLen + 16. The copy back takes exactly targetLen - 4 + 16 ciphertext
     * bytes, so the cipher output must be at least that long. Example: a 22-byte packet encrypts
     * 18 bytes and is sent as 38 bytes with length 38. Lengths of 10 or less, or above 490, give
     * an empty result.
     */
    private byte[] encryptPacket(byte[] targetBuffer, int targetLen, byte[] key) {
        if ((targetBuffer == null) || (key == null)) {
            HiSightLog.error(TAG, "encryptPacket, param invalid, buffer of key null");
            return new byte[0];
        }
        if (targetLen <= HEADER_LEN || targetLen > BODY_LEN_TWO_BYTE) {
            HiSightLog.error(TAG, "encryptPacket, param invalid, len " + targetLen);
            return new byte[0];
        }
        int encryptLen = targetLen + SIXTEEN;
        byte[] output = new byte[encryptLen];
        System.arraycopy(targetBuffer, 0, output, 0, targetLen);
        byte[] cipertext = new byte[targetLen - 4];
        System.arraycopy(output, BYTE_PAD, cipertext, 0, targetLen - 4);
        cipertext = encryptBuffer(keyId, cipertext, key);
        if (cipertext.length == 0) {
            HiSightLog.error(TAG, "encryptPacket, encrypt fail");
            return new byte[0];
        }
        output[2] = (byte) (encryptLen >> PacketHeader.SHIFT_BYTE);
        output[3] = (byte) encryptLen;
        int cipherLen = targetLen + SIXTEEN - 4;
        System.arraycopy(cipertext, 0, output, BYTE_PAD, cipherLen);
        return output;
    }

    private synchronized byte[] decryptBuffer(int keyId, byte[] inpuBuffer, byte[] key) {
        long beforetimecost = System.currentTimeMillis();
        byte[] plaintext = AlgorithmInfo.decrypt(keyId, inpuBuffer, key, getDecryptCipher(keyId));
        if (plaintext.length == 0) {
            HiSightLog.error(TAG, "decrypt fail ");
            return new byte[0];
        } else {
            HiSightLog.debug(TAG, "decrypt, timecost:" + (System.currentTimeMillis() - beforetimecost)
                    + ",before len:" + inpuBuffer.length + ",after len:" + plaintext.length);
        }
        return plaintext;
    }

    /**
     * Reverses encryptPacket: bytes 0 to 3 are kept, bytes 4 onward are decrypted, and the result
     * is 16 bytes shorter with bytes 2 and 3 rewritten to that length. Only received lengths from
     * 20 to 67 pass, so a 38-byte packet becomes a 22-byte plain packet built from its first 4
     * bytes and 18 plaintext bytes. Plaintext shorter than length - 20 is rejected, and any extra
     * plaintext bytes are dropped.
     */
    private byte[] decryptPacket(byte[] packet, byte[] key) {
        if (packet.length <= HEADER_LEN || packet.length < SIXTEEN + BYTE_PAD
                || packet.length > CATEGORY_HIDC_PACKET_SIZE) {
            HiSightLog.error(TAG, "decryptPacket, bodyLen invalid, len: " + packet.length);
            return new byte[0];
        }
        byte[] ciphertext = new byte[packet.length - 4];
        System.arraycopy(packet, BYTE_PAD, ciphertext, 0, packet.length - 4);
        byte[] plaintext = decryptBuffer(keyId, ciphertext, key);
        if (plaintext.length == 0) {
            HiSightLog.error(TAG, "decryptPacket, decrypt fail");
            return new byte[0];
        }
        if (plaintext.length < packet.length - SIXTEEN - BYTE_PAD) {
            HiSightLog.error(TAG, "decryptPacket, plaintext length invalid, len: " + plaintext.length);
            return new byte[0];
        }
        HiSightLog.debug(TAG, "decryptBuffers length=" + plaintext.length);
        byte[] tmpBuffer = new byte[packet.length - SIXTEEN];
        System.arraycopy(packet, 0, tmpBuffer, 0, BYTE_PAD);
        System.arraycopy(plaintext, 0, tmpBuffer, BYTE_PAD, packet.length - SIXTEEN - BYTE_PAD);
        tmpBuffer[2] = (byte) ((packet.length - SIXTEEN) >> PacketHeader.SHIFT_BYTE);
        tmpBuffer[3] = (byte) ((packet.length - SIXTEEN) & 0xFF);
        return tmpBuffer;
    }

    /**
     * Decrypts when encryption is on, then forwards only payload type 2 to the processor with code
     * 2 and the whole packet, header included. It returns 0 once a packet is decrypted, whether it
     * was forwarded, ignored or lost to a null processor or RemoteException, and -1 when
     * decryption failed; readPackets ignores the value.
     */
    private int dispatchPacket(byte[] packet) {
        if (encryptEnabled) {
            packet = decryptPacket(packet, getKey());
        }
        if (packet.length != 0) {
            PacketHeader header = new PacketHeader();
            // Bytes 0 to 3 are never encrypted, so the version and payload type read here match
            // those on the wire.
            header.parseHeader(packet, 0);
            if (header.getPayloadType() == CATEGORY_HIDC) {
                HiSightLog.debug(TAG, "parseData hwInput len = " + packet.length);
                try {
                    if (null == eventProcessor) {
                        HiSightLog.error(TAG, "remoteCtrlEventProcessor is null");
                        return 0;
                    } else {
                        eventProcessor.process(2, packet.length, packet);
                    }
                } catch (RemoteException e) {
                    HiSightLog.error(TAG, "remoteCtrlEventProcessor remote exception");
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Holds the values writeKeyEventBody encodes; only the low 16 bits of keyCode and pad and all
     * 32 bits of metaState are written.
     */
    public class KeyEventData {
        int keyCode;
        int metaState;
        int pad;
        int action;
    }

    /**
     * Parses the UIBC packet header.
     */
    public static class PacketHeader {
        /**
         * Byte indices and shift widths used as plain numbers throughout the packer.
         */
        public static final int BYTE2 = 2;
        public static final int BYTE3 = 3;
        public static final int BYTE4 = 4;
        public static final int BYTE5 = 5;
        public static final int BYTE6 = 6;
        public static final int BYTE7 = 7;
        public static final int BYTE8 = 8;
        public static final int BYTE9 = 9;
        public static final int BYTE10 = 10;
        public static final int BYTE11 = 11;
        public static final int BYTE12 = 12;
        public static final int SHIFT_BYTE = 8;
        public static final int SHIFT_BYTE2 = 16;
        public static final int SHIFT_BYTE3 = 24;
        /**
         * Drops the top bit of byte 1 when reading the payload type.
         */
        private static final int TYPE_MASK = 0x7f;

        /**
         * Set only by parseHeader; a failed parse leaves them at 0, so isValid is true while
         * getLength is 0.
         */
        private int version;
        private boolean encrypted;
        private int payloadType;
        private int length;
        private int headerSize;

        /**
         * parse UIBC naked header.
         *
         * @param data   data byte[]
         * @param offset offset
         * @return size of header
         */
        public int parseHeader(byte[] data, int offset) {
            // version in the top 3 bits of byte 0, type in byte 1, length in bytes 2 and 3
            if ((offset >= 0) && (offset + BYTE3 < data.length)) {
                version = (data[offset] >> 5) & 0x7;
                // encrypted is always false and headerSize always 10 here; whether to decrypt is
                // decided by dispatchPacket from encryptEnabled.
                this.encrypted = false;
                payloadType = data[offset + 1] & TYPE_MASK;
                // Read as unsigned, so bytes 0x01 0x26 give 294.
                length = ((data[offset + BYTE2] & 0xFF) << SHIFT_BYTE) | (data[offset + BYTE3] & 0xFF);
                headerSize = HEADER_LEN;
            } else {
                HiSightLog.debug(TAG, "resolveNaked overflow, not expect go in");
                // Reached when offset is negative or the four header bytes run past the array.
                return 0;  // error case
            }
            return headerSize;
        }

        /**
         * get payload type.
         *
         * @return payload type.
         */
        public int getPayloadType() {
            return payloadType;
        }

        /**
         * get length of UIBC packet.
         *
         * @return length.
         */
        public int getLength() {
            return length;
        }

        /**
         * Check if Packet is valid.
         *
         * @return true is valid, false otherwise.
         */
        public boolean isValid() {
            // Only the version is checked; payload type and length limits are left to callers such
            // as readPackets.
            return version == 0;
        }
    }
}

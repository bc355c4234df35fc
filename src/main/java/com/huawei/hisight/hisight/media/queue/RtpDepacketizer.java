/*
 * Turns incoming RTP packets into decrypted audio and video frames and pushes them into a
 * FrameQueue. depacketize checks the fixed RTP header and reads the SSRC, the CSRC list and the
 * vendor header extension. It then hands the payload to handlePayload, which appends packets to a
 * buffer for each stream and treats the marker bit as the frame boundary: after the last video
 * packet, but before the first audio packet. A finished buffer goes through parsePesHeader, which
 * reads the PES header and timestamp, and then emitFrame, which decrypts, can splice video slices,
 * and queues a MediaFrame. A sequence gap discards the partial frame, and display, CSRC, SSRC and
 * loss events go to the MediaListener.
 */
package com.huawei.hisight.hisight.media.queue;

import android.os.Handler;
import android.os.SystemClock;

import com.huawei.hisight.hisight.crypto.AlgorithmInfo;
import com.huawei.hisight.hisight.crypto.CipherFactory;
import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.log.HiSightLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;

/**
 * 帧拆解器
 * 功能：将RTP帧格式解析成视频/音频帧，并加入对应队列
 */
public class RtpDepacketizer {
    private static final String LOG_TAG = "HiSight-M-RtpDepacket";

    /**
     * BufferInfo标记字段长度
     */
    private static final int HHB_MIN_LENGTH = 4;

    /**
     * Device type used until setDeviceType is called. Any value other than DP_DEVICE_TYPE skips
     * the RTP timestamp rescaling and the PES wrap tracking.
     */
    private static final int DEFAULT_DEVICE_TYPE = 4;

    /**
     * 该设备类型下需要换算RTP时间戳并处理PES时间戳回绕
     */
    private static final int DP_DEVICE_TYPE = 7;

    /**
     * Divisor applied to System.nanoTime values to get microseconds.
     */
    private static final long MICRO_PER_NANO = 1000L;

    /**
     * Divisor in handleSilentAudio that turns an estimated PES time in microseconds into a wrap
     * count.
     */
    private static final long PES_US_WRAP_COUNT = 47721858833L;

    /**
     * Multiplier applied to the unsigned RTP timestamp in parseRtpHeader, only for DP_DEVICE_TYPE.
     */
    private static final double TIMESTAMP_WORK_RATIO = 11.111111;

    /**
     * Compared with the first three PES bytes read big-endian, so a valid PES header starts with
     * bytes 00 00 01.
     */
    private static final int PES_HEADER_IDENTIFIER = 1;

    /**
     * Compared with the first three bytes of the video extension payload read big-endian. 4097 is
     * 0x001001, so the payload must begin 00 10 01.
     */
    private static final int RTP_EXTENSION_PART_HEADER_IDENTIFIER = 4097;

    /**
     * Required value of the first byte of a PES header extension before its remaining bytes are
     * passed to onMediaData.
     */
    private static final int PES_EXPAND_PART_IDENTIFIER = 142;

    /**
     * The only payload type treated as video; isVideoPayloadType sends every other type down the
     * audio path.
     */
    private static final int BITRATE_VRTP_PAYLOAD_TYPE = 96;

    /**
     * Accepted without an error report as a non-video payload type, exactly like 98.
     */
    private static final int BITRATE_ARTP_PAYLOAD_TYPE = 97;

    private static final int BITRATE_APES_PAYLOAD_TYPE = 98;
    /**
     * 音视频帧缓存队列
     */
    private FrameQueue recvQueue = null;
    /**
     * RTP帧解包监听
     */
    private MediaListener listener = null;
    /**
     * 是否需要回调CSRC TRUE:需要回调 FALSE:不需要回调
     */
    private boolean needCsrcNotify = true;
    /**
     * 是否需要回调RtpExpand TRUE:需要回调 FALSE:不需要回调
     */
    private boolean needExpandNotify = true;
    /**
     * 上一个视频帧时间戳
     */
    private long videoTimestamp = -1;
    /**
     * 上一个数据包时间戳
     */
    private long lastTimestamp = -1;
    /**
     * 上一个音频帧时间戳
     */
    private long audioTimestamp = -1;
    /**
     * 上一个视频帧序列号
     */
    private int lastVideoSeq = -1;
    /**
     * 上一个音频帧序列号
     */
    private int lastAudioSeq = -1;
    /**
     * 加密算法参数
     */
    private byte[] sessionKey;
    /**
     * 加密算法
     */
    private final int encryptType;
    /**
     * ssrc id
     */
    private int ssrcId = -1;
    /**
     * 视频数据缓存
     */
    private ByteArrayOutputStream videoBuffer = null;
    /**
     * 音频数据缓存
     */
    private ByteArrayOutputStream audioBuffer = null;
    /**
     * 视频丢包标记
     */
    private boolean videoGapPending = false;
    /**
     * 音频丢包标记
     */
    private boolean audioGapPending = false;
    /**
     * 上一次统计时的视频包序列号
     */
    private int lastVideoPacketNum = -1;
    /**
     * 上一次统计时的音频包序列号
     */
    private int lastAudioPacketNum = -1;
    /**
     * 已按序收到的视频包数量
     */
    private int videoOrderedCount = 0;
    /**
     * 已按序收到的音频包数量
     */
    private int audioOrderedCount = 0;

    private Handler rtcpHandler = null;
    private int spareCounter = 0;
    private long spareTime = 0L;
    private long spareOffset = 0L;
    private int spareInt = 0;
    private long spareLongB = 0L;
    private long spareLongC = 0;
    private int spareIntD = 0;
    private long lastRtcpOffset = 0L;   //上一次接收到的RTCP时间戳和当前系统时间戳的差值
    private long rtcpOffsetDelta = 0L;     //两次接收到的RTCP时间戳差值绝对值，
    private long spareLongG = 0L;
    private boolean rtcpOffsetStored = false;
    //旋转角度
    private int rotation = 0;
    /**
     * Set from bits 0x0c of the rotation byte in parseExpandItems and reset to false by
     * notifyPlaying.
     */
    private boolean navigationBarShowing = false;
    /**
     * Static, so one video cipher is shared by every RtpDepacketizer and is built from the
     * encryptType of the first instance that decrypts video.
     */
    private static Cipher videoCipher = null;
    private static Cipher audioCipher = null;
    //暂存分片数据
    private ByteArrayOutputStream sliceStream;
    //是否开启分片拼接
    private final boolean sliceSplice;

    //最近一次收包时间，单位微秒
    private long lastReceiveMicros = 0;
    //累计解密时间，单位微秒
    private long accumulatedDecryptTime = 0;

    /**
     * Last 32-bit PES timestamp before the wrap offset is added. parsePesTimestamp compares each
     * new value with it to detect a wrap, and handleSilentAudio uses it to estimate elapsed time.
     */
    private long lastPesTimestamp = 0L;
    /**
     * Number of detected wraps of the 32-bit PES value. For DP_DEVICE_TYPE it is shifted left 32
     * bits and added to each new value, so timestamps keep rising across wraps.
     */
    private long pesWrapCount = 0L;
    /**
     * Uptime in milliseconds of the latest depacketize call, including calls that reject their
     * packet; returned by getLastReceiveMillis.
     */
    private long lastReceiveMillis = 0L;
    /**
     * Selects timestamp handling; only DP_DEVICE_TYPE turns on RTP timestamp rescaling and PES
     * wrap tracking.
     */
    private int deviceType = DEFAULT_DEVICE_TYPE;
    /**
     * One-byte audio extension of the current packet. depacketize zeroes it before reading the
     * extension, so it never carries over from an earlier packet. Bit 0 marks silence for
     * handleSilentAudio, and the whole value goes to setFlag on the audio frame that this packet
     * causes to be emitted.
     */
    private int audioExpandFlag = 0;
    /**
     * Three-state silence marker. 0 means nothing is pending, a positive value is the microsecond
     * time at which silence was last flagged, and -1 means the wrap count was just re-estimated
     * and one more timestamp must skip wrap detection.
     */
    private long silentAudioTimeUs = 0;
    /**
     * Display mode from 0 to 4, decoded by updateDisplayMode; a change sets resolutionChanged.
     */
    private int displayMode = 0;
    /**
     * Last video size taken from the extension. A change in either dimension sets
     * resolutionChanged, so onDisplayInfoChange fires once.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Set when the display mode or video size changes, and cleared once onDisplayInfoChange has
     * been called. A change of rotation or navigation bar alone does not set it.
     */
    private boolean resolutionChanged = false;
    /**
     * Last four-byte BufferInfo word from the video extension. It stays in force for later frames
     * until another extension supplies one or notifyPlaying zeroes it. Bit 0x8 means more slices
     * of the same frame follow.
     */
    private int bufferInfoFlag = 0;

    /**
     * Null arguments are only logged and leave the matching field null; with a null key, emitFrame
     * skips decryption. The key array is cloned, so later changes by the caller do not reach it.
     */
    public RtpDepacketizer(FrameQueue paramHiSightRecvQueue, MediaListener paramRtpDepacketListener,
                           int paramEncrypt, byte[] paramSessionKey, Handler paramRtcpHandler, boolean isSliceSplice) {
        HiSightLog.debug(LOG_TAG, "RtpPacketizer Constructor in, isSliceSplice " + isSliceSplice);
        if (paramHiSightRecvQueue != null) {
            this.recvQueue = paramHiSightRecvQueue;
        } else {
            HiSightLog.error(LOG_TAG, "ERROR : RtpDepacketizer with null HiSightRecvQueue");
        }
        if (paramRtpDepacketListener != null) {
            this.listener = paramRtpDepacketListener;
        } else {
            HiSightLog.error(LOG_TAG, "ERROR : RtpDepacketizer with null RtpDepacketListener");
        }
        encryptType = paramEncrypt;
        if (paramSessionKey != null) {
            sessionKey = paramSessionKey.clone();
            HiSightLog.debug(LOG_TAG, "RtpDepacketizer set session key");
        } else {
            HiSightLog.error(LOG_TAG, "ERROR : RtpDepacketizer with null mSessionKeys");
        }
        if (paramRtcpHandler != null) {
            rtcpHandler = paramRtcpHandler;
        } else {
            HiSightLog.error(LOG_TAG, "ERROR : RtpDepacketizer with null RtcpHandler");
        }
        //开启分片拼接
        this.sliceSplice = isSliceSplice;
    }

    /**
     * 获取视频解密算法
     */
    private static synchronized Cipher getVideoCipher(int encryptType) {
        // Created lazily under the class lock, so concurrent first calls build only one cipher.
        // Later calls return that cipher whatever encryptType they pass.
        if (videoCipher == null) {
            videoCipher = CipherFactory.getCipher(encryptType);
        }
        return videoCipher;
    }

    /**
     * Audio counterpart of getVideoCipher with its own static cipher, so audio and video
     * decryption never share a Cipher object.
     */
    private static synchronized Cipher getAudioCipher(int encryptType) {
        if (audioCipher == null) {
            audioCipher = CipherFactory.getCipher(encryptType);
        }
        return audioCipher;
    }


    /**
     * 音视频帧解密并加入队列
     *
     * @param paramArrayOfByte 帧
     */
    private void emitFrame(int paramPayload, long paramPTS, int paramStart, byte[] paramArrayOfByte)
            throws IOException {
        // Queues one media frame made from the bytes after index paramStart. Every early return
        // leaves accumulatedDecryptTime unreset, so that time is carried into the next frame that
        // does get queued.
        if ((paramArrayOfByte == null) || (paramArrayOfByte.length == 0)) {
            reportError("ERROR : esFrame is null, unable to encrypt");
            return;
        }
        // Frame length after the PES header; for example, a 1014-byte PES buffer with paramStart
        // 14 yields a 1000-byte frame.
        int j = paramArrayOfByte.length - paramStart;
        if (j <= 0) {
            reportError(
                    "ERROR : esFrame is illegal, start : " + paramStart + ", esFrame.length is : " + paramArrayOfByte.length);
            return;
        }
        byte[] arrayOfByte = new byte[j];
        boolean isVideo = isVideoPayloadType(paramPayload);
        System.arraycopy(paramArrayOfByte, paramStart, arrayOfByte, 0, j);
        long startUs = 0L;
        long decryptTimeUs = 0L;
        // Decryption runs only when the encryption type is above 0 and a key was supplied;
        // otherwise the copied bytes are queued as they are.
        if (encryptType > 0 && sessionKey != null) {
            startUs = System.nanoTime();
            if (isVideo) {
                arrayOfByte = AlgorithmInfo.decrypt(this.encryptType, arrayOfByte, this.sessionKey,
                        getVideoCipher(this.encryptType));
            } else {
                arrayOfByte = AlgorithmInfo.decrypt(this.encryptType, arrayOfByte, this.sessionKey,
                        getAudioCipher(this.encryptType));
            }
            //解密时间的纳秒转为微秒
            decryptTimeUs = (System.nanoTime() - startUs) / 1000;

            // An empty result from AlgorithmInfo.decrypt counts as failure, and the frame is
            // dropped.
            if (arrayOfByte.length == 0) {
                HiSightLog.debug(LOG_TAG, "decrypt fail, length is " + arrayOfByte.length);
                reportError("decrypt esFrame fail");
                return;
            }
            // Decryption that takes over 5000 µs (5 ms) is logged together with the sizes before
            // and after.
            if (decryptTimeUs > 5000) {
                HiSightLog.debug(LOG_TAG, "NOTICE : decrypt time cost : " + decryptTimeUs + ", before len : "
                        + j + ", after len : " + arrayOfByte.length);
            }
        }
        if (isVideo) {
            boolean more = (bufferInfoFlag & 8) == 8;//更多分片标识
            // With splicing on, video slices that share a PTS are gathered in sliceStream until a
            // slice without the more flag arrives. For example, three slices at PTS T flagged
            // more, more, last become one frame of their joined bytes.
            if (sliceSplice) {
                ByteArrayOutputStream baos = sliceStream;
                if (baos == null) {
                    baos = new ByteArrayOutputStream();
                    sliceStream = baos;
                }
                // A new PTS means any gathered slices belong to an unfinished frame. They are
                // discarded, and lastTimestamp moves to the new PTS.
                if (paramPTS != lastTimestamp) {//新的数据包
                    if (baos.size() > 0) {
                        HiSightLog.error(LOG_TAG, "ERROR : CurrTimestamp is " + lastTimestamp + ", latestTimestamp is " + paramPTS);
                        sliceStream.close();
                        sliceStream = null;
                        sliceStream = new ByteArrayOutputStream();
                    }
                    lastTimestamp = paramPTS;
                }
                baos = sliceStream;
                // More slices follow, so this slice is held back and nothing is queued yet.
                if (more) {
                    baos.write(arrayOfByte, 0, arrayOfByte.length);
                    return;
                } else if (baos.size() > 0) {
                    // 已经收集好一个分片
                    baos.write(arrayOfByte, 0, arrayOfByte.length);
                    // Final slice: the joined bytes replace the single slice, and a fresh stream
                    // is opened for the next frame. A lone slice arriving with an empty stream
                    // skips this and is queued directly.
                    arrayOfByte = baos.toByteArray();
                    baos.close();
                    sliceStream = null;
                    sliceStream = new ByteArrayOutputStream();
                }
            }
            // The RTP timestamp of the latest video packet, the latest receive time and the
            // decryption times are passed along with the PES timestamp.
            MediaFrame videoFrame =
                    new MediaFrame(arrayOfByte, paramPTS, videoTimestamp, lastReceiveMicros, accumulatedDecryptTime, decryptTimeUs);
            videoFrame.setBufferInfoFlag(bufferInfoFlag);
            recvQueue.putFrame(videoFrame);

        } else {
            MediaFrame audioFrame =
                    new MediaFrame(arrayOfByte, paramPTS, audioTimestamp, lastReceiveMicros, accumulatedDecryptTime, decryptTimeUs);
            // The flag passed is the one from the packet that triggered this frame's emission.
            audioFrame.setFlag(audioExpandFlag);
            recvQueue.putFrame(audioFrame);
        }
        //累计时间已带入本帧，清零，不要带到下一轮
        accumulatedDecryptTime = 0L;
    }

    /**
     * Returns the PES timestamp in microseconds, or -1 when the array is null, too short or the
     * field is not 5 bytes long.
     */
    private long parsePesTimestamp(byte[] b, int offset, int length) {
        String errorStr = "";
        long ret = 0L;
        if (b == null || b.length == 0) {
            errorStr = "ERROR : byteArrayToLong fail, byteArray is null";
        } else if (offset + length > b.length) {
            errorStr = "ERROR : byteArrayToLong fail, byteArray is too short";
        } else {
            if (length != 5)
                return -1;
            // Bits 1 and 2 of the first byte become bits 30 and 31, and bit 0 of the first, third
            // and fifth bytes is dropped. The result is a 32-bit value in 90 kHz ticks.
            ret = ((long) (b[offset] & 0x06) << 29) | ((long) (b[offset + 1] & 0xFF) << 22) |
                    ((long) (b[offset + 2] & 0xFE) << 14) | ((long) (b[offset + 3] & 0xFF) << 7) |
                    ((long) (b[offset + 4] & 0xFE) >> 1);
            if (deviceType == DP_DEVICE_TYPE) {
                // While handleSilentAudio is re-estimating the wrap count after silence, it
                // returns true, and the backward-jump check is skipped for this timestamp.
                if (!handleSilentAudio()) {
                    // A drop of more than 90000 ticks (one second at 90 kHz) counts as a wrap;
                    // smaller drops leave the count unchanged. For example, a last value of
                    // 4294960000 followed by 500 counts as a wrap.
                    if (lastPesTimestamp > ret && lastPesTimestamp - ret > 90000) {
                        pesWrapCount++;
                        HiSightLog.error(LOG_TAG, "pes timestamp wrap count = " + pesWrapCount);
                    }
                }
                lastPesTimestamp = ret;
                ret += pesWrapCount << 32;
            }
            // Converts 90 kHz ticks to microseconds: 90000 × 100 / 9 = 1,000,000 µs. For other
            // device types this conversion is the only step applied.
            ret = ret * 100 / 9;
            return ret;
        }

        reportError(errorStr);
        return -1;
    }

    private int parseRotation(int index, byte[] buffer, int expandPacketLength) {
        // The high nibble selects the rotation. Only the single values 0x10, 0x20 and 0x40 map to
        // 270, 180 and 90 degrees; any other nibble, including combined bits, yields 0.
        int temp = (buffer[index] & 0xf0);
        switch (temp) {
            case 0x10:
                return 270;
            case 0x20:
                return 180;
            case 0x40:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * 解析RTP扩展项：旋转角度、导航栏状态、显示模式、视频宽高及BufferInfo标记
     */
    private void parseExpandItems(int currIndex, byte[] expandPacketPayload,
                                  int expandPacketLength) {
        // The two 2-byte fields after the extension header are read and ignored, which moves the
        // index from 4 to 8.
        bytesToInt(expandPacketPayload, currIndex, 2);
        currIndex = currIndex + 2;
        bytesToInt(expandPacketPayload, currIndex, 2);
        currIndex = currIndex + 2;

        if (currIndex >= expandPacketLength) {
            reportError(
                    "ERROR : RTP_EXTENSION_PART format is illegal, currIndex is " + currIndex + ", Total VendorRtpExpandLength is " + expandPacketLength);
            return;
        }

        // Byte 8 holds the rotation in its high nibble and the navigation-bar state in bits 0x0c.
        // Only 0x08 in those bits means showing.
        int tempRotation = parseRotation(currIndex, expandPacketPayload, expandPacketLength);
        currIndex++;
        boolean tmpIsNavigationbarShowing = (expandPacketPayload[currIndex - 1] & 0x0c) == 0x08;

        this.rotation = tempRotation;
        this.navigationBarShowing = tmpIsNavigationbarShowing;

        if (currIndex >= expandPacketLength) {
            reportError("ERROR : RTP_EXTENSION_PART format is illegal, currIndex is " + currIndex + ", Total Length is " + expandPacketLength);
            return;
        }
        // A 12-byte extension stops after the rotation byte. Display mode, video size and
        // BufferInfo are read only from longer payloads, which parseExpandPacket requires to be
        // multiples of four.
        if (expandPacketLength <= 3 * 4) {
            HiSightLog.debug(LOG_TAG, "onRecvVendorRtpExpand, no other items to depacket.");
            return;
        }

        // Byte 9 holds the display mode. parseVideoSize then reads the width from bytes 12–13 and
        // the height from bytes 14–15, and returns 16.
        updateDisplayMode(currIndex, expandPacketPayload, expandPacketLength);
        currIndex++;
        currIndex = parseVideoSize(currIndex, expandPacketPayload, expandPacketLength);
        // The listener is called only for display mode or size changes. It still receives the
        // latest rotation and navigation-bar values, but those alone never trigger the call.
        if (null != listener && resolutionChanged) {
            HiSightLog.debug(LOG_TAG,
                "onRecvVendorRtpExpand, Rotation is : " + this.rotation + ", IsNavigationbarShowing : "
                    + this.navigationBarShowing + ", headerIndex: " + currIndex + ", expandPacketLength: "
                    + expandPacketLength);
            resolutionChanged = false;
            listener.onDisplayInfoChange(displayMode, videoWidth, videoHeight, rotation, navigationBarShowing);
        }
        // A 16-byte payload ends here, so bufferInfoFlag keeps its previous value; a 20-byte
        // payload supplies it from bytes 16–19.
        if (currIndex >= expandPacketLength) {
            return;
        }
        bufferInfoFlag = bytesToInt(expandPacketPayload, currIndex, HHB_MIN_LENGTH);
    }

    private boolean checkRtpVersion(int rtpVersion) {
        // The top two bits of the first RTP byte must equal 2, and the padding bit 0x20 must be
        // clear, because every byte after the headers is taken as payload.
        int rtpV = rtpVersion >> 6;
        if (rtpV != 2) {
            reportError("ERROR : Unsupported rtp version : " + rtpV);
            return false;
        }
        boolean rtpFill = ((rtpVersion >> 5) & 0x1) == 0;
        if (!rtpFill) {
            reportError("ERROR : Unsupported for rtp fill");
            return false;
        }
        return true;
    }

    public long getLastReceiveMillis() {
        return lastReceiveMillis;
    }

    private int checkRtpLength(byte[] rtpFrame)
    {
        int len = -1;
        if (rtpFrame == null || rtpFrame.length == 0) {
            reportError("ERROR : doRtpDepacketizer, rtpFrame is null");
            return len;
        }

        len = rtpFrame.length;
        // 12 bytes is the fixed RTP header: flag bytes, sequence number, timestamp and SSRC.
        // Shorter frames get -1.
        if (len < 12) {
            reportError("ERROR : rtpFrame is Too short to be valid RTP header");
            len = -1;
        }

        return len;
    }

    private int parseVideoSize(int currIndex, byte[] expandPacketPayload, int expandPacketLength) {
        // Width and height are read 2 and 4 bytes past currIndex, leaving the two bytes at
        // currIndex unread. The returned index lies just past the height.
        int newVideoWidth = bytesToInt(expandPacketPayload, currIndex + 2, 2);
        int newVideoHeight = bytesToInt(expandPacketPayload, currIndex + 4, 2);
        if (this.videoWidth != newVideoWidth || this.videoHeight != newVideoHeight) {
            HiSightLog.debug(LOG_TAG, "oldVideoWidth: " + this.videoWidth + " oldVideoHeight: "
                + this.videoHeight + " newVideoWidth: " + newVideoWidth + " newVideoHeight: "
                + newVideoHeight);
            resolutionChanged = true;
            this.videoWidth = newVideoWidth;
            this.videoHeight = newVideoHeight;
        }
        return currIndex + 6;
    }

    /**
     * Closes and drops all three buffers, so partial frames and slices are lost, and then
     * zero-fills the key. It holds the same instance lock as handlePayload and notifyPlaying, so
     * it never runs while a packet is being buffered.
     */
    public synchronized void stop() {
        HiSightLog.debug(LOG_TAG, "stopRtpDepacketizer");
        try {
            if (videoBuffer != null) {
                videoBuffer.close();
            }
        } catch (IOException localIOException1) {
            HiSightLog.error(LOG_TAG, "ERROR : stopRtpDepacketizer, videoBaos " + localIOException1.toString());
        }
        try {
            if (audioBuffer != null) {
                audioBuffer.close();
            }
        } catch (IOException localIOException2) {
            HiSightLog.error(LOG_TAG, "ERROR : stopRtpDepacketizer, audioBaos " + localIOException2.toString());
        }
        try {
            if (sliceStream != null) {
                sliceStream.close();
            }
        } catch (IOException localIOException3) {
            HiSightLog.error(LOG_TAG, "ERROR : stopRtpDepacketizer, sliceStream " + localIOException3.toString());
        }
        videoBuffer = null;
        audioBuffer = null;
        sliceStream = null;
        // Overwriting in place, rather than dropping the reference, clears the key bytes held in
        // this array.
        if (null != sessionKey) {
            byte[] nullKeyData = new byte[sessionKey.length];
            System.arraycopy(nullKeyData, 0, sessionKey, 0, sessionKey.length);
            HiSightLog.debug(LOG_TAG, "RtpDepacketizer set session key null");
        }
    }

    /**
     * 记录收包时间并累计解密时间
     *
     * @param decryptTimeUs 解密时间，单位微秒
     */
    private void updateTimings(long decryptTimeUs) {
        // Runs for every packet before any validation, so rejected packets still refresh the
        // receive times and add their decryption time to the total carried by the next queued
        // frame.
        lastReceiveMillis = SystemClock.uptimeMillis();
        lastReceiveMicros = System.nanoTime() / MICRO_PER_NANO;
        accumulatedDecryptTime += decryptTimeUs;
    }

    /**
     * 每1000个包统计一次按序收到的视频包和音频包个数
     */
    private void logPacketCount(boolean isVideo, int currSeqNumber) {
        // Each sequence number divisible by 1000 is a checkpoint, but only if a packet with that
        // exact number arrives. The ordered count since the previous checkpoint is logged, except
        // at the first checkpoint, and then reset.
        if (isVideo) {
            if (currSeqNumber % 1000 == 0) {
                if (lastVideoPacketNum != -1) {
                    HiSightLog.debug(LOG_TAG, "lastVideoRtpPacketAnalyze : " + lastVideoPacketNum
                            + ", currVideoRtpPacketNum : " + currSeqNumber + ", recv " + videoOrderedCount
                            + " ordered VideoPacket in total 1000 packets!");
                }
                videoOrderedCount = 0;
                lastVideoPacketNum = currSeqNumber;
            }
        } else if (currSeqNumber % 1000 == 0) {
            if (lastAudioPacketNum != -1) {
                HiSightLog.debug(LOG_TAG, "lastAudioRtpPacketAnalyze : " + lastAudioPacketNum
                        + ", currAudioRtpPacketNum : " + currSeqNumber + ", recv " + audioOrderedCount
                        + " ordered AudioPacket in total 1000 packets!");
            }
            audioOrderedCount = 0;
            lastAudioPacketNum = currSeqNumber;
        }
    }

    /**
     * 处理喇叭静默
     */
    private boolean handleSilentAudio() {
        // With no silence flag and no pending silence state there is nothing to do, and the normal
        // wrap check runs.
        if (audioExpandFlag == 0 && silentAudioTimeUs == 0) {
            return false;
        }
        // Bit 0 of the audio flag marks silence. Each flagged call stores the current time, so the
        // stored time keeps moving forward while silence lasts.
        if ((audioExpandFlag & 1) != 0) {
            silentAudioTimeUs = System.nanoTime() / MICRO_PER_NANO;
            return false;
        }
        if (silentAudioTimeUs > 0) {
            // First timestamp after silence: the last PES time plus the wall time since silence
            // was last flagged estimates the current position. The wrap count is raised to match
            // but never lowered, and returning true skips the wrap check for this timestamp.
            long pesUs = (lastPesTimestamp + (pesWrapCount << 32)) * 100 / 9;
            long nowUs = System.nanoTime() / MICRO_PER_NANO;
            long pesWrap = (pesUs + nowUs - silentAudioTimeUs) / PES_US_WRAP_COUNT;
            if (pesWrap > pesWrapCount) {
                pesWrapCount = pesWrap;
                HiSightLog.error(LOG_TAG, "audio silent pes timestamp wrap count = " + pesWrapCount);
            }
            silentAudioTimeUs = -1;
            return true;
        }
        // One more timestamp skips the wrap check before the state returns to idle.
        if (silentAudioTimeUs < 0) {
            silentAudioTimeUs = 0;
            return true;
        }
        return false;
    }

    /**
     * Every parse error goes to the debug log and, when a listener is set, to onNegotiation with
     * the same text.
     */
    private void reportError(String paramString) {
        HiSightLog.debug(LOG_TAG, paramString);
        if ((listener != null) && (paramString != null)) {
            listener.onNegotiation(paramString);
        }
    }

    private void parsePesHeader(int payload, byte[] data)
            throws IOException
    {
        if (data == null || data.length == 0)
        {
            reportError("ERROR : doPesDepacketizer, pesFrame is null");
            return;
        }

        int length = data.length;
        // 14 bytes is the smallest header accepted: 3-byte start code, stream id, 2-byte length,
        // two flag bytes, header-length byte and 5-byte PTS.
        if (length < 14)
        {
            reportError("ERROR : pesFrame is Too short to be valid PES header");
            return;
        }

        int currIndex = 0;
        int pesHeader = bytesToInt(data, currIndex, 3);
        currIndex += 3;
        if (pesHeader != PES_HEADER_IDENTIFIER)
        {
            reportError(
                    "ERROR : pes header is illegal, currPESHeader is : " + pesHeader
                            + ", PES_HEADER_IDENTIFIER is : " + PES_HEADER_IDENTIFIER);
            return;
        }

        int pesStreamId = data[currIndex] & 0xFF;
        currIndex++;
        int pesLength = bytesToInt(data, currIndex, 2);
        currIndex += 2;
        // A PES length of 0 is accepted. Otherwise it must count every byte after the 6-byte
        // prefix, for example 994 for a 1000-byte buffer.
        if ((pesLength != length - 6) && (pesLength != 0))
        {
            reportError(
                     "ERROR : pes length is illegal, pesLength is : "
                             + pesLength + ", pesFrameLength is : " + length);
            return;
        }
        int pesFlag = data[currIndex] & 0xFF;
        currIndex++;
        // 132 is 0x84, and only that exact first flag byte is accepted.
        if (pesFlag != 132)
        {
            reportError("ERROR : pesFlag is illegal, pesFlag is : " + pesFlag);

            return;
        }

        int pesContinue = data[currIndex] & 0xFF;
        currIndex++;
        
        // Bit 0x80 of the second flag byte must be set. The 5-byte PTS is then read from bytes
        // 9–13, after the header-length byte at index 8.
        if ((pesContinue & 0x80) != 128)
        {
            reportError("ERROR : pesFlag is illegal, pesFlag is : " + pesContinue);
            return;
        }

        // Bit 0x01 signals a vendor extension placed right after the PTS.
        boolean pesExpandFlag = (pesContinue & 0x1) == 1;
        int pesHeaderLength = data[currIndex] & 0xFF;
        currIndex++;


        long ts = parsePesTimestamp(data, currIndex, 5);
        //PES头解析结果，记录了一帧的开始的index
        int pesHeaderParsedSize = 0;
        currIndex += 5;
        // With an extension, the frame starts at 14 + header length + 1; for example, header
        // length 5 gives 20. Without the flag, the header length is ignored and the frame starts
        // at 14. emitFrame runs even when parsePesExpand rejects the extension.
        if (pesHeaderLength > 0 && pesExpandFlag) {

            parsePesExpand(data, currIndex, pesHeaderLength, length);
            pesHeaderParsedSize = currIndex +  pesHeaderLength + 1;
        } else {
            pesHeaderParsedSize = 14;
        }
        emitFrame(payload, ts, pesHeaderParsedSize, data);
    }

    private void updateDisplayMode(int currIndex, byte[] expandPacketPayload, int expandPacketLength) {
        // The top three bits select the mode: 0x20, 0x40, 0x60 and 0x80 give 1 to 4, and every
        // other pattern, including 0xA0 to 0xE0, gives 0.
        int displayModeFlag = expandPacketPayload[currIndex] & 0xe0;
        int newDisplayMode;
        switch (displayModeFlag) {
            case 0x20:
                newDisplayMode = 1;
                break;
            case 0x40:
                newDisplayMode = 2;
                break;
            case 0x60:
                newDisplayMode = 3;
                break;
            case 0x80:
                newDisplayMode = 4;
                break;
            default:
                newDisplayMode = 0;
                break;
        }
        if (this.displayMode != newDisplayMode) {
            HiSightLog.debug(LOG_TAG, "oldDisplayMode: " + this.displayMode + " newDisplayMode: " + newDisplayMode);
            resolutionChanged = true;
            this.displayMode = newDisplayMode;
        }
    }

    /**
     * 需要与Rtcp共同计算偏差，这里存储的是最新收到的Rtcp的指令时差
     *
     * @param paramLong 时差
     */
    public void setRtcpOffset(long paramLong) {
        // The first nonzero offset becomes the baseline. Each later call stores the absolute
        // change from the previous offset, replaced by 0 when it is above 1000, and then moves the
        // baseline. For example, 5000 then 5300 gives 300, while 5000 then 7000 gives 0.
        HiSightLog.debug(LOG_TAG, "RTCP Stored offset " + paramLong);
        rtcpOffsetStored = true;
        if (lastRtcpOffset == 0L) {
            lastRtcpOffset = paramLong;
        } else {
            rtcpOffsetDelta =
                    paramLong > lastRtcpOffset ? paramLong - lastRtcpOffset : lastRtcpOffset - paramLong;
            rtcpOffsetDelta = rtcpOffsetDelta > 1000L ? 0L : rtcpOffsetDelta;
            lastRtcpOffset = paramLong;
        }
    }

    /**
     * Passes the new SSRC and the one kept from the first packet; the error is logged only when a
     * listener is set.
     */
    private void notifySsrcError(int paramInt1, int paramInt2) {
        if (listener != null) {
            HiSightLog.error(LOG_TAG, "ERROR : recv error SSRC identifier : " + paramInt1);
            listener.onMediaEvent(paramInt1, paramInt2);
        }
    }

    private void notifyPacketLoss(int paramInt1, int paramInt2, int paramInt3) {
        // Logs and reports a gap; callers pass the payload type as the first argument, then the
        // last accepted number and the received number.
        HiSightLog.error(LOG_TAG,
                "ERROR : ssrc id : " + paramInt1 + ", oldRecvNumber : " + paramInt2 + ", currRecvNum : " + paramInt3);
        if (listener != null) {
            listener.onMediaEmpty(paramInt1, paramInt2, paramInt3);
        }
    }

    /**
     * Decodes 1 to 4 bytes big-endian; for example, bytes 0x03 0xE8 with length 2 give 1000.
     * Bounds errors are reported and return -1, and any other length returns -1 without a report.
     */
    private int bytesToInt(byte[] byteArray, int offset, int length) {
        String errorStr = "";
        int ret = -1;
        if (byteArray == null || byteArray.length == 0) {
            errorStr = "ERROR : byteArrayToInt fail, byteArray is null";
        } else if (offset + length > byteArray.length) {
            errorStr = "ERROR : byteArrayToInt fail, byteArray is too short";
        } else {
            switch (length) {
                case 4:
                    ret = ((byteArray[offset] & 0xFF) << 24) | ((byteArray[offset + 1] & 0xFF) << 16) |
                            ((byteArray[offset + 2] & 0xFF) << 8) | (byteArray[offset + 3] & 0xFF);
                    break;
                case 3:
                    ret = ((byteArray[offset] & 0xFF) << 16) | ((byteArray[offset + 1] & 0xFF) << 8) |
                            (byteArray[offset + 2] & 0xFF);
                    break;
                case 2:
                    ret = ((byteArray[offset] & 0xFF) << 8) | (byteArray[offset + 1] & 0xFF);
                    break;
                case 1:
                    ret = (byteArray[offset] & 0xFF);
                    break;
                default:
                    break;
            }
        }

        if (!errorStr.isEmpty()) {
            reportError(errorStr);
        }
        return ret;
    }

    private boolean isVideoPayloadType(int pt) {
        // Called by depacketize, handlePayload and emitFrame, so an unsupported type can be
        // reported up to three times for one packet.
        boolean isVideo = false;
        switch (pt) {
            case BITRATE_VRTP_PAYLOAD_TYPE:
                isVideo = true;
                break;
            case BITRATE_ARTP_PAYLOAD_TYPE:
                break;
            case BITRATE_APES_PAYLOAD_TYPE:
                break;
            default:
                reportError("ERROR : Unsupported payloadType : " + pt);
                break;
        }
        return isVideo;
    }

    private int parseRtpExpand(byte[] rtpFrame, int currIndex, int rtpFrameLength, boolean isVideo) {
        // An audio extension is a single flag byte, so exactly one byte is consumed.
        if(!isVideo){
            if (currIndex >= rtpFrameLength) {
                reportError(
                        "ERROR : want to read audio rtp expand, currIndex is : " + currIndex + ", rtpFrameLength is: "
                                + rtpFrameLength);
                return -1;
            }
            audioExpandFlag = bytesToInt(rtpFrame, currIndex, 1);
            HiSightLog.debug(LOG_TAG, "audio expand " + rtpFrame[currIndex] + ", mAudioExpandFlag = " + audioExpandFlag);
            return 1;
        }
        // A video extension starts with a 2-byte word whose low bit must be 1, followed by a
        // 2-byte payload length in bytes. The method returns 4 plus that length, for example 24
        // for a 20-byte payload.
        if ((currIndex + 4)  >= rtpFrameLength) {
            reportError(
                    "ERROR : want to read vendor rtp expand, currIndex is : " + currIndex + ", rtpFrameLength is: "
                            + rtpFrameLength);
            return -1;
        }
        int expandTotalLength = 0;
        int expandIdentifier = bytesToInt(rtpFrame, currIndex, 2);
        if ((expandIdentifier & 1) == 1) {
            currIndex += 2;
            expandTotalLength += 2;
        } else {
            reportError("ERROR : recv vendorRtpExpandPacket, but format is illegal, expect : 1, but recv"
                    + expandIdentifier);
            return -1;
        }

        expandIdentifier = bytesToInt(rtpFrame, currIndex, 2);
        currIndex += 2;
        expandTotalLength += 2;


        // At least one byte must follow the extension, so a packet with an extension but no
        // payload is rejected here.
        if (currIndex + expandIdentifier >= rtpFrameLength) {
            reportError(
                    "ERROR : want to read vendor rtp expand payload, mVendorRtpExpandLength is : "
                            + expandIdentifier
                            + ", currIndex is : "
                            + currIndex
                            + ", rtpFrameLength is : "
                            + rtpFrameLength);
            return -1;
        }
        byte[] expandPacketPayload = new byte[expandIdentifier];
        System.arraycopy(rtpFrame, currIndex, expandPacketPayload, 0, expandIdentifier);
        expandTotalLength += expandIdentifier;
        // The payload is parsed only while needExpandNotify is true: for the first extension seen
        // and for each marker packet. After that, extensions are skipped until the next marker.
        if (needExpandNotify) {
            parseExpandPacket(expandPacketPayload);
            needExpandNotify = false;
        }
        return expandTotalLength;
    }

    private int parseRtpHeader(byte[] rtpFrame, int currIndex, int rtpFrameLength, boolean isVideo, int version) {
        // Reads the timestamp and SSRC from byte 4 onward, then the CSRC list. The parameter named
        // version carries the CSRC count, and the return value is the bytes consumed: 8 plus 4 per
        // CSRC.
        long timestamp = bytesToInt(rtpFrame, currIndex, 4);

        if (deviceType == DP_DEVICE_TYPE) {
            // For this device type the timestamp is scaled by the same factor as the PES 100/9
            // conversion of the unsigned value, and the cast truncates: 9000 becomes 99999.
            timestamp = (long) ((timestamp & 0xFFFFFFFFL) * TIMESTAMP_WORK_RATIO);
        }

        // Kept per stream and attached to the next frame of that stream in emitFrame.
        if (isVideo) {
            videoTimestamp = timestamp;
        } else {
            audioTimestamp = timestamp;
        }
        int ssrc = bytesToInt(rtpFrame, currIndex + 4, 4);
        int rtpCsrcLength = 0;
        // The first SSRC seen is kept, and neither stop nor notifyPlaying resets it. A different
        // SSRC later is reported, but the packet is still processed.
        if (ssrc != ssrcId) {
            if (ssrcId == -1) {
                HiSightLog.debug(LOG_TAG, "recv ssrcIdentifier" + ssrc);
                ssrcId = ssrc;
            } else {
                notifySsrcError(ssrc, ssrcId);
            }
        }
        rtpCsrcLength += 8;
        currIndex += 8;
        // At least one byte must follow the CSRC list.
        if ((version > 0) && (currIndex + version * 4 >= rtpFrameLength)) {
            reportError(
                    "ERROR : want to read rtpCSRC, rtpCsrcLength is : " + version + ", currIndex is : "
                            + currIndex + ", rtpFrameLength is : " + rtpFrameLength);
            return -1;
        } else if (version > 0) {
            // Identifiers are decoded and sent only while needCsrcNotify is set, which is at the
            // start and on each marker packet. Both branches add 4 per CSRC to the return value.
            if (needCsrcNotify) {
                int[] csrcArray = new int[version];
                for (int i = 0; i < version; i++) {
                    csrcArray[i] = bytesToInt(rtpFrame, currIndex, 4);
                    currIndex += 4;
                    rtpCsrcLength += 4;
                }
                notifyCsrc(csrcArray);
                needCsrcNotify = false;
            } else {
                rtpCsrcLength += 4 * version;
            }
        }
        return rtpCsrcLength;
    }


    /**
     * Resets sequence and loss tracking, rotation, navigation-bar state and the BufferInfo flag,
     * and drops partly gathered data, so the next packet of each stream is accepted as in order.
     * The SSRC, display mode, video size, slice stream and PES wrap state stay as they are.
     */
    public synchronized void notifyPlaying() {
        HiSightLog.debug(LOG_TAG, "notifyRtpDepacketizerPlaying");
        lastVideoSeq = -1;
        videoGapPending = false;
        lastAudioSeq = -1;
        audioGapPending = false;
        this.rotation = 0;
        this.navigationBarShowing = false;
        this.bufferInfoFlag = 0;
        try {
            if (videoBuffer != null) {
                videoBuffer.close();
            }
        } catch (IOException localIOException1) {
            HiSightLog.error(LOG_TAG, "ERROR : notifyRtpDepacketizerPlaying, videoBaos " + localIOException1.toString());
        }
        try {
            if (audioBuffer != null)
                audioBuffer.close();
        } catch (IOException localIOException2) {
            HiSightLog.error(LOG_TAG, "ERROR : notifyRtpDepacketizerPlaying, audioBaos " + localIOException2.toString());
            audioBuffer = null;
        }
        videoBuffer = null;
        audioBuffer = null;
    }

    /**
     * Applies to timestamps parsed from now on; pesWrapCount and lastPesTimestamp are not reset.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        HiSightLog.debug(LOG_TAG, "RtpDepacketizer setDeviceType in, deviceType is " + this.deviceType);
    }

    private void notifyCsrc(int[] csrcIdentifierArray) {
        // The listener receives the identifiers in their packet order.
        if (csrcIdentifierArray == null || csrcIdentifierArray.length == 0) {
            reportError("notifyRecvCsrc, but csrcArray is null");
            return;
        }
        if (listener != null) {
            HiSightLog.debug(LOG_TAG, "recv CSRC identifier, length is" + csrcIdentifierArray.length);
            listener.onMediaIntArray(csrcIdentifierArray);
        }
    }

    /**
     * The partial frame in the stream's buffer is dropped, the current number becomes the new
     * reference and the gap flag clears, so the current packet starts a fresh buffer.
     */
    private void solvePacketLoss(boolean isVideo, int currSequenceNum) throws IOException {
        HiSightLog.debug(LOG_TAG, "solveRtpPacketLoss in, seqNumber is " + currSequenceNum);
        if (isVideo) {
            lastVideoSeq = currSequenceNum;
            videoGapPending = false;
            videoBuffer.close();
            videoBuffer = null;
            videoBuffer = new ByteArrayOutputStream();
        } else {
            lastAudioSeq = currSequenceNum;
            audioGapPending = false;
            audioBuffer.close();
            audioBuffer = null;
            audioBuffer = new ByteArrayOutputStream();
        }
    }

    /**
     * A packet is in order when it is last + 1, when no number has been seen yet (-1), or when 0
     * follows 64999, since numbers wrap at 65000 here. Anything else, including a repeat or a step
     * back, is reported as loss. Each stream is checked only while no gap is pending for it.
     */
    private void checkSequenceNumber(boolean isVideo, int currSequenceNum, int payloadType) {
        if (videoGapPending || !isVideo) {
            if (!audioGapPending && !isVideo) {
                if (currSequenceNum == lastAudioSeq + 1) {
                    lastAudioSeq += 1;
                    audioOrderedCount += 1;
                } else if (lastAudioSeq == -1) {
                    lastAudioSeq = currSequenceNum;
                    audioOrderedCount += 1;
                } else if ((currSequenceNum == 0) && (lastAudioSeq + 1 == 65000)) {
                    lastAudioSeq = 0;
                    audioOrderedCount += 1;
                } else {
                    notifyPacketLoss(payloadType, lastAudioSeq, currSequenceNum);
                    // Only a forward jump moves the reference: last 100 then 95 keeps 100, while
                    // last 100 then 120 sets 120.
                    if (currSequenceNum > lastAudioSeq) {
                        lastAudioSeq = currSequenceNum;
                    }
                    audioGapPending = true;
                }
            }
        } else if (currSequenceNum ==  lastVideoSeq + 1) {
            lastVideoSeq += 1;
            videoOrderedCount += 1;
        } else if (this.lastVideoSeq == -1) {
            lastVideoSeq = currSequenceNum;
            videoOrderedCount += 1;
        } else if ((currSequenceNum == 0) &&(lastVideoSeq + 1 == 65000)) {
            lastVideoSeq = 0;
            videoOrderedCount += 1;
        } else {
            notifyPacketLoss(payloadType, this.lastVideoSeq, currSequenceNum);
            if (currSequenceNum > this.lastVideoSeq) {
                this.lastVideoSeq = currSequenceNum;
            }
            videoGapPending = true;
        }
    }


    /**
     * Buffers one RTP payload per stream and completes a frame on the marker bit. It is
     * synchronized with stop and notifyPlaying, which replace the same buffers.
     */
    private synchronized void handlePayload(boolean haveExtra, int payloadType, int currSequenceNum, byte[] rtpFrame)
            throws IOException {
        boolean isVideo = isVideoPayloadType(payloadType);
        // Buffers are created lazily because stop and notifyPlaying set them to null.
        if (videoBuffer == null) {
            videoBuffer = new ByteArrayOutputStream();
        }
        if (audioBuffer == null) {
            audioBuffer = new ByteArrayOutputStream();
        }

        //一帧开始的标志，完成前一帧PES解析
        if (haveExtra && !isVideo) {
            // For audio, the marker opens a new frame, so the frame gathered so far is parsed
            // before this packet is written. lastAudioSeq is then set to the number before the
            // current one (0 becomes 64999), so the check below sees this packet as in order.
            if (!audioGapPending) {
                parsePesHeader(payloadType, audioBuffer.toByteArray());
            }
            lastAudioSeq = (currSequenceNum + 64999) % 65000;
            audioGapPending = false;
            audioBuffer.close();
            audioBuffer = null;
            audioBuffer = new ByteArrayOutputStream();
        }

        checkSequenceNumber(isVideo, currSequenceNum, payloadType);

        //下面逻辑是把分包的数据拼接
        ByteArrayOutputStream outputStream;
        // If the check found a gap, the buffer is emptied first and this packet begins a new one.
        if ((!videoGapPending && isVideo) || (!audioGapPending && !isVideo))
        {
            //正常
            outputStream = isVideo ? videoBuffer : audioBuffer;
        } else
        {
            //有序号回退的情况也认为是丢包
            solvePacketLoss(isVideo, currSequenceNum);
            outputStream = isVideo ? videoBuffer : audioBuffer;
        }

        // The whole payload is appended, PES header included when present; parsePesHeader later
        // separates the header from the frame data.
        outputStream.write(rtpFrame, 0, rtpFrame.length);

        // For video, the marker closes the frame: the buffer, including this packet, is parsed,
        // the reference is pinned to this packet and a fresh buffer is opened.
        if (haveExtra && isVideo) {
            if (!this.videoGapPending) {
                parsePesHeader(payloadType, this.videoBuffer.toByteArray());
            }
            this.lastVideoSeq = currSequenceNum;
            this.videoGapPending = false;
            this.videoBuffer.close();
            this.videoBuffer = null;
            this.videoBuffer = new ByteArrayOutputStream();
        }
    }

    private void parseExpandPacket(byte[] expandPacket) {
        // Before parseExpandItems reads from index 4, the payload must be at least 12 bytes and a
        // multiple of four, carry 4097 in its first three bytes and have a nonzero byte at index
        // 3.
        if (expandPacket == null || expandPacket.length == 0) {
            reportError("ERROR : vendorRtpExpandDepacketizer, expandPacket is null");
            return;
        }

        int packetLength = expandPacket.length;

        if (packetLength < 3 * 4 || packetLength % 4 != 0) {
            reportError("ERROR : RtpExpandLength is illegal, length is : " + packetLength);
            return;
        }

        int headerIdentifier = bytesToInt(expandPacket, 0, 3);
        if (headerIdentifier != RTP_EXTENSION_PART_HEADER_IDENTIFIER) {
            reportError("ERROR : RTP_EXTENSION_PART_HEADER_IDENTIFIER format is illegal, expect : "
                    + RTP_EXTENSION_PART_HEADER_IDENTIFIER + ", but recv " + headerIdentifier);
            return;
        }

        int expandLength = bytesToInt(expandPacket, 3, 1);
        if (expandLength < 1) {
            reportError("ERROR : RtpExpandPartLength is illegal, part length is : " + expandLength);
            return;
        }

        parseExpandItems(4, expandPacket, packetLength);
    }


    private void parsePesExpand(byte[] pesHeaderPayload, int index, int currPESExpandLength, int pesFrameLength) {

        // The declared extension must fit inside the PES buffer starting at index.
        if (currPESExpandLength + index > pesFrameLength) {
            reportError(
                    "ERROR : pesExpand is illegal, pesExpandLength is : "
                            + currPESExpandLength
                            + ", current Index is"
                            + index
                            + ", pesFrameLength is : "
                            + pesFrameLength);
            return;
        }

        int currPESExpandIdentifier = pesHeaderPayload[index] & 0xFF;
        index++;
        if (currPESExpandIdentifier != PES_EXPAND_PART_IDENTIFIER)
        {
            reportError(
                   "ERROR : pesExpand is illegal, pesExpandIdentifier should be : "
                            + PES_EXPAND_PART_IDENTIFIER
                            + ", current pesExpandIdentifier is"
                            + currPESExpandIdentifier
            );
            return;
        }
        // The declared length includes the identifier byte, so a length of 1 carries no data, and
        // a length n sends n - 1 bytes to onMediaData.
        if (currPESExpandLength == 1)
        {
            reportError("ERROR : pesExpand is illegal, PESExpandLength is : " + currPESExpandLength);
            return;
        }

        currPESExpandLength--;
        byte[] pesExpandPayload = new byte[currPESExpandLength];
        System.arraycopy(pesHeaderPayload, index, pesExpandPayload, 0, currPESExpandLength);
        if (listener != null) {
            HiSightLog.debug(LOG_TAG, "onRecvPesExpand");
            listener.onMediaData(pesExpandPayload);
        }
    }


    /**
     * Entry point for one received RTP packet; decryptTimeUs is added to the running decryption
     * total before any checks.
     */
    public void depacketize(byte[] rtpFrame, long decryptTimeUs) throws IOException {

        int currIndex = 0;

        updateTimings(decryptTimeUs);

        int rtpFrameLength = checkRtpLength(rtpFrame);
        if (rtpFrameLength == -1) {
            return;
        }

        // First byte: version in bits 6–7, padding bit 5, extension bit 4 and CSRC count in bits
        // 0–3.
        int rtpVersion = rtpFrame[currIndex] & 0xFF;
        if (!checkRtpVersion(rtpVersion)) {
            return;
        }

        boolean exten = (rtpVersion >> 4 & 0x1) == 1;
        int csrc = rtpFrame[currIndex] & 0xF;
        // The second byte holds the marker bit (0x80) and the 7-bit payload type.
        int currPayloadType = rtpFrame[currIndex + 1] & 0x7F;
        boolean isVideo = isVideoPayloadType(currPayloadType);

        currIndex++;
        if (currIndex >= rtpFrameLength) {
            reportError(
                    "ERROR : doRtpDepacketizer format is illegal, currIndex is " + currIndex + ", Total Length is "
                            + rtpFrameLength);
            return;
        }

        boolean haveExtra = (rtpFrame[currIndex] >> 7 & 0x1) == 1;
        currIndex++;
        // A marker packet re-arms CSRC and extension parsing, so both are read from this same
        // packet if present.
        if (haveExtra) {
            needCsrcNotify = true;
            needExpandNotify = true;
        }
        // Bytes 2–3 are the sequence number, so header parsing continues at byte 4.
        int currSequenceNum = bytesToInt(rtpFrame, currIndex, 2);
        HiSightLog.info(LOG_TAG, "doRtpDepacketizer, seqNumber: " + currSequenceNum);
        currIndex += 2;

        int rtpHeaderLength = parseRtpHeader(rtpFrame, currIndex, rtpFrameLength, isVideo, csrc);
        if (rtpHeaderLength == -1) {
            return;
        }
        currIndex += rtpHeaderLength;


        // Cleared before the extension is read, so an earlier audio packet's flag never carries
        // into this packet, video included.
        audioExpandFlag = 0;
        if (exten) {
            int extenLength = parseRtpExpand(rtpFrame, currIndex, rtpFrameLength, isVideo);
            if (extenLength == -1) {
                return;
            }
            currIndex += extenLength;
        }

        // Everything after the headers and extension is payload; an empty remainder is rejected.
        int pesLength = rtpFrameLength - currIndex;
        if (pesLength <= 0)
        {
            reportError("ERROR : rtp payload is unavailable " + pesLength);
            return;
        }
        byte[] pesFrame = new byte[pesLength];
        System.arraycopy(rtpFrame, currIndex, pesFrame, 0,pesLength);

        handlePayload(haveExtra, currPayloadType, currSequenceNum, pesFrame);

        // Runs after the sequence check, so a checkpoint packet is included in the count it logs.
        logPacketCount(isVideo, currSequenceNum);
    }
}

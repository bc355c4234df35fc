package com.huawei.hisight.hisight.crypto;

import com.huawei.hisight.log.HiSightLog;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption the sink offers and the packet crypto of RTSP, RTP and UIBC: AES-128 in CTR mode
 * keyed by the first 16 bytes of the session key, followed by a 16-byte HMAC-SHA256 tag over the
 * ciphertext, so a packet grows by 16 bytes. The counter block is derived from the key, since the
 * packet formats carry none.
 */
public final class AlgorithmInfo {
    public static final int AES_128 = 1;
    private static final String AES_128_NAME = "AES_128_CTR_HMAC";
    private static final String TAG = "HiSight-Algorithm";
    private static final int TAG_LEN = 16;

    private AlgorithmInfo() {
    }

    /** The algorithms the sink offers, in the encrypt_list format. */
    public static String getAlgorithmString() {
        return AES_128_NAME;
    }

    public static int getVersion() {
        return 1;
    }

    /** The id of the algorithm the source chose from its encrypt_list; 0 when none is known. */
    public static int getAlgorithmId(String encryptList) {
        for (String name : encryptList.split(",")) {
            if (AES_128_NAME.equalsIgnoreCase(name.trim())) {
                return AES_128;
            }
        }
        return 0;
    }

    public static byte[] encrypt(int algorithmId, byte[] data, byte[] key, Cipher cipher) {
        return run(Cipher.ENCRYPT_MODE, algorithmId, data, key, cipher);
    }

    /** An empty array when the data can't be decrypted. */
    public static byte[] decrypt(int algorithmId, byte[] data, byte[] key, Cipher cipher) {
        return run(Cipher.DECRYPT_MODE, algorithmId, data, key, cipher);
    }

    private static byte[] run(int mode, int algorithmId, byte[] data, byte[] key, Cipher cipher) {
        if (algorithmId != AES_128 || cipher == null || data == null || key == null || key.length < 16) {
            return new byte[0];
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(digest, "HmacSHA256"));
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(digest, 0, 16));
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] body = cipher.doFinal(data);
                byte[] out = Arrays.copyOf(body, body.length + TAG_LEN);
                System.arraycopy(mac.doFinal(body), 0, out, body.length, TAG_LEN);
                return out;
            }
            if (data.length < TAG_LEN) {
                return new byte[0];
            }
            byte[] body = Arrays.copyOf(data, data.length - TAG_LEN);
            byte[] tag = Arrays.copyOf(mac.doFinal(body), TAG_LEN);
            if (!MessageDigest.isEqual(tag, Arrays.copyOfRange(data, body.length, data.length))) {
                return new byte[0];
            }
            return cipher.doFinal(body);
        } catch (GeneralSecurityException e) {
            HiSightLog.error(TAG, (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed: " + e);
            return new byte[0];
        }
    }
}

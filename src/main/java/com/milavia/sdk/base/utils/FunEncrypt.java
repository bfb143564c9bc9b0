/*
 * Signs a string with HMAC-SHA256 and returns the digest as hex text.
 */
package com.milavia.sdk.base.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class FunEncrypt {

    private FunEncrypt() {
    }

    /**
     * HMAC-SHA256 of data under key, as lower-case hex; "" when it can't be made (no key).
     */
    public static String hmacSHA256Encrypt(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and data are both encoded as UTF-8; a null key throws here and the catch turns
            // it into "".
            mac.init(new SecretKeySpec(key.getBytes(FunIOUtil.UTF8_CHARSET), "HmacSHA256"));
            byte[] bytes = mac.doFinal(data.getBytes(FunIOUtil.UTF8_CHARSET));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking gives 0..255, so each byte becomes exactly two digits: -1 gives "ff" and
                // 10 gives "0a". That makes the 32-byte digest 64 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

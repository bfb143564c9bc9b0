package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

import android.util.Base64;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signature parts (X-Content-Security), keyed by the server's public key of the liveData
 * call (GSSLib.PUBKEY): key = MD5 of that key, secret = the time stamp and type encrypted with it
 * (RSA, Base64), signature = HMAC-SHA256 of the request digest with the key as secret.
 */
public class SignatureUtils {

    public static String getPublicKeyMd5() {
        return hex(digest("MD5", publicKey()));
    }

    public static String getSecretStr(String ts, String type) {
        try {
            byte[] der = Base64.decode(publicKey(), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] secret = cipher.doFinal((ts + ":" + type).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(secret, Base64.NO_WRAP);
        } catch (Exception e) {
            // No usable key: the request goes out without a secret.
            return "";
        }
    }

    public static String sha256(String text) {
        return hex(digest("SHA-256", text));
    }

    public static String hs256(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            String key = publicKey();
            mac.init(new SecretKeySpec((key.isEmpty() ? " " : key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String publicKey() {
        return GSSLib.PUBKEY == null ? "" : GSSLib.PUBKEY;
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}

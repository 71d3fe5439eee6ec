/*
 * Hashes strings with SHA-1 or MD5 into lowercase hex, Base64-encodes strings or bytes without
 * line breaks, and encrypts with AES in CBC mode to Base64. The hash and Base64 helpers return an
 * empty string on the failures they handle. aes handles none and leaves its exceptions to the
 * caller.
 */
package com.nortalor.ysn.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class QXSecUtils {
    private static final String TAG = "QXSecUtils";

    //16进制数字字符集
    private static final String HEX_DIGITS = "0123456789abcdef";

    private static String toHexString(byte[] b) {

        // byte to hex String
        StringBuilder sb = new StringBuilder(b.length * 2);
        // Each byte becomes two characters, high nibble first: byte -91 masks to 165, which is
        // 0xa5, and yields "a" then "5".
        for (int i = 0; i < b.length; i++) {

            // Looking up the hexadecimal digits
            int bi = b[i] & 0xff; //返回0-255之间的无符号值，即8bit表示的范围
            sb.append(HEX_DIGITS.charAt(bi >>> 4)); //无符号右移4位，取高4位
            sb.append(HEX_DIGITS.charAt(bi & 0xf)); //低4位
        }
        return sb.toString();
    }

    public static String sha1(String input) {
        QXLogUtils.i(TAG, "sha1()");

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");//获取信息摘要对象

            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // follows that charset. A null input throws NullPointerException, which is not caught
            // here.
            messageDigest.update(input.getBytes());//通过字节对象获取字节摘要
            byte byteBuffer[] = messageDigest.digest();

            // The 20-byte digest gives 40 hex characters.
            return toHexString(byteBuffer);
        } catch (NoSuchAlgorithmException e) {
            QXLogUtils.e(TAG, "SHA1 failed, " + e.toString());
            return "";
        }
    }

    /**
     * Base64编码, 不包含换行
     *
     * @param input input
     * @return String
     */
    public static String b64EncodeToStringWithNoWarp(String input) {
        QXLogUtils.i(TAG, "b64EncodeToString() input = " + input);
        // Null and empty input both give an empty string rather than an encoding.
        if (input == null || input.length() < 1) {
            QXLogUtils.w(TAG, "b64EncodeToString() failed, input is null.");
            return "";
        }

        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Base64编码, 不包含换行
     *
     * @param input input
     * @return String
     */
    public static String b64EncodeToStringWithNoWarp(byte[] input) {
        QXLogUtils.i(TAG, "b64EncodeToString() input = " + input);
        if (input == null || input.length < 1) {
            QXLogUtils.w(TAG, "b64EncodeToString() failed, input is null.");
            return "";
        }

        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * MD5加密，失败返回空串
     *
     * @param sourceStr
     * @return
     */
    public static String md5(String sourceStr) {
        QXLogUtils.i(TAG, "md5()");
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourceStr.getBytes());

            byte digest[] = md.digest();

            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                // Negative bytes get 256 added to reach 0..255, and values below 16 get a leading
                // zero. So 0x0f becomes "0f", and the 16-byte digest always gives 32 characters.
                int bt = digest[i];
                if (bt < 0) {
                    bt += 256;
                }
                if (bt < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(bt));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            QXLogUtils.e(TAG, "md5() failed, " + e.toString());
        }

        return result;
    }

    /**
     * AES加密，结果为不换行的Base64
     *
     * @param cleartext
     * @param key
     * @param iv
     * @return
     * @throws UnsupportedEncodingException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     */
    public static String aes(String cleartext, String key, String iv) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        // Key and IV are upper-cased before their default-charset bytes are used, so keys that
        // differ only in case encrypt alike. The key bytes must number 16, 24 or 32 and the IV
        // bytes 16, or init throws InvalidKeyException or InvalidAlgorithmParameterException.
        key = key.toUpperCase();
        iv = iv.toUpperCase();
        byte[] cleartextBytes = cleartext.getBytes("UTF-8");
        byte[] rawKey = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        byte[] ivBytes = iv.getBytes();
        IvParameterSpec ips = new IvParameterSpec(ivBytes);
        // PKCS5 padding rounds up to whole 16-byte blocks: 20 bytes of UTF-8 cleartext give 32
        // bytes of ciphertext, which is 44 Base64 characters.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ips);
        return Base64.encodeToString(cipher.doFinal(cleartextBytes), Base64.NO_WRAP);
    }
}

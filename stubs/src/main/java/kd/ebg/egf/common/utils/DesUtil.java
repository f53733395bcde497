/*
 * Stands in for the host platform's class: protects certificate files with Triple DES under a key
 * made from the customer id, cipher version and certificate id.
 */
package kd.ebg.egf.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class DesUtil {

    public static byte[] encryptProxyCert(byte[] data, String customID, int cipherVersion, String certID) {
        return crypt(Cipher.ENCRYPT_MODE, data, customID, cipherVersion, certID);
    }

    public static byte[] decryptProxyCert(byte[] data, String customID, int cipherVersion, String certID) {
        return crypt(Cipher.DECRYPT_MODE, data, customID, cipherVersion, certID);
    }

    private static byte[] crypt(int mode, byte[] data, String customID, int cipherVersion, String certID) {
        try {
            byte[] seed = (customID + ":" + cipherVersion + ":" + certID).getBytes(StandardCharsets.UTF_8);
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 24);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}

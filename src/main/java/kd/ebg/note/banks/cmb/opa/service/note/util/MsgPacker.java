/*
 * Packs a request for the bank: signs its JSON with the customer's RSA key, encrypts it with the
 * customer's AES key and returns the form fields UID, FUNCODE, DATA and SIGN.
 */
package kd.ebg.note.banks.cmb.opa.service.note.util;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

public class MsgPacker {

    /**
     * The signature covers the plain UTF-8 JSON, not the ciphertext, so the receiver must decrypt
     * DATA before it can verify SIGN. MsgParser.getReceMsg checks replies in the same order.
     */
    public static String getSendMsg(JSONObject request, EBGLogger logger, String funcode) {
        String json = request.toJSONString();
        logger.info(json);
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            // GetStore.getRSA must yield a Base64 PKCS#8 private key. Bad Base64 throws
            // IllegalArgumentException and a wrong key format throws InvalidKeySpecException, and
            // both are caught below.
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(GetStore.getRSA()))));
            signer.update(plain);
            String data = Base64.getEncoder().encodeToString(getAESCipher(Cipher.ENCRYPT_MODE).doFinal(plain));
            String sign = Base64.getEncoder().encodeToString(signer.sign());
            // DATA and SIGN are Base64 text that can hold +, / and =, so every field is
            // URL-encoded. Without this, a + would arrive as a space.
            return "UID=" + URLEncoder.encode(RequestContextUtils.getRequestContext().getBankLoginID(), StandardCharsets.UTF_8)
                    + "&FUNCODE=" + URLEncoder.encode(funcode, StandardCharsets.UTF_8)
                    + "&DATA=" + URLEncoder.encode(data, StandardCharsets.UTF_8)
                    + "&SIGN=" + URLEncoder.encode(sign, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("报文加密或签名失败：%s", "MsgPacker_0",
                    "ebg-note-banks-cmb-opa", new Object[0]), e.getMessage()), e);
        }
    }

    /**
     * ECB mode with PKCS5 padding needs no IV, so the same key string serves encryption here and
     * decryption in MsgParser. The key's UTF-8 bytes must number 16, 24 or 32, or init throws; for
     * example, a 16-character ASCII key gives AES-128.
     */
    static Cipher getAESCipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(GetStore.getAES().getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}

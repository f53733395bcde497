/*
 * Reads a bank reply: decrypts its DATA with the customer's AES key, verifies its SIGN with the
 * bank's public key and returns the reply JSON; getResponse reads its result code and message.
 */
package kd.ebg.note.banks.cmb.opa.service.note.util;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class MsgParser {

    /**
     * Splits the reply as form text on & and on the first = of each pair, URL-decoding each value.
     * A pair with no = or with an empty name is skipped, and a repeated name keeps its last value.
     */
    public static String getReceMsg(String rspStr, EBGLogger logger) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : rspStr.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                // For example, DATA=ab%2Bc stores DATA as ab+c. A value that itself holds = keeps
                // it, since only the first = splits.
                fields.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
            }
        }
        // DATA and SIGN must both be present and non-empty before any crypto runs; otherwise the
        // whole raw reply goes into the error.
        if (StringUtils.isEmpty(fields.get("DATA")) || StringUtils.isEmpty(fields.get("SIGN"))) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回异常：%s", "MsgParser_0",
                    "ebg-note-banks-cmb-opa", new Object[0]), rspStr));
        }
        try {
            // Decryption comes first because the signature covers the plain JSON. A wrong AES key
            // or damaged DATA usually fails here with BadPaddingException and is reported as a
            // decryption failure.
            byte[] plain = MsgPacker.getAESCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(fields.get("DATA")));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(GetStore.getBank()))));
            verifier.update(plain);
            if (!verifier.verify(Base64.getDecoder().decode(fields.get("SIGN")))) {
                // This exception passes out of the catch below unchanged, so the caller sees the
                // verification message rather than the decryption one, as ParserReceivableTest
                // expects.
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回报文验签失败。", "MsgParser_1",
                        "ebg-note-banks-cmb-opa", new Object[0]));
            }
            String json = StringUtils.byteToString(plain);
            logger.info(json);
            return json;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回报文解密失败：%s", "MsgParser_2",
                    "ebg-note-banks-cmb-opa", new Object[0]), e.getMessage()), e);
        }
    }

    /**
     * Expects the decrypted JSON from getReceMsg. A missing resultcode gives a null code, and
     * callers then treat it as not SUC0000.
     */
    public static BankResponse getResponse(String json, EBGLogger logger) {
        JSONObject head = JSONObject.parseObject(json).getJSONObject("response").getJSONObject("head");
        BankResponse response = new BankResponse();
        response.setResponseCode(head.getString("resultcode"));
        response.setResponseMessage(head.getString("resultmsg"));
        return response;
    }
}

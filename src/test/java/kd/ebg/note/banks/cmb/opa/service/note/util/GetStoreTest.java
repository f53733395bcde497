/*
 * Checks that GetStore returns the AES and RSA keys saved for the request's bank login and
 * customer, and that each missing certificate gives its own message. setContext puts bank login
 * L1, version V1 and customer C1 into the request context before each test. Keys are saved through
 * UserCertRepository under that login and customer, protected with the cipher version given as the
 * last argument to HostExample.protect.
 */
package kd.ebg.note.banks.cmb.opa.service.note.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.context.RequestContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.note.common.model.CertInfo;
import kd.ebg.note.common.model.repository.UserCertRepository;
import kd.ebg.note.common.utils.SpringContextUtil;
import standin.HostExample;

class GetStoreTest {

    @BeforeEach
    void setContext() {
        RequestContextUtils.setRequestContext(new RequestContext(
                JSONObject.parseObject("{\"bankLoginID\":\"L1\",\"bankVersionID\":\"V1\",\"customID\":\"C1\"}")));
    }

    @Test
    void resolvesKeysStoredWithEitherCipherVersion() {
        UserCertRepository certs = SpringContextUtil.getBean(UserCertRepository.class);
        certs.save("aes_key", "L1", "C1", HostExample.protect("aes-key-0123456789", "C1", 0));
        // Repeating the text makes a key long enough that its stored form under version 2 is split
        // over lines. The next assertion proves the CRLF breaks are there, and getRSA must still
        // return the key without them.
        String rsaKey = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC".repeat(4);
        CertInfo chunked = HostExample.protect(rsaKey, "C1", 2);
        assertTrue(chunked.getFileContent().contains("\r\n"));
        certs.save("rsa_key", "L1", "C1", chunked);

        assertEquals("aes-key-0123456789", GetStore.getAES());
        assertEquals(rsaKey, GetStore.getRSA());
    }

    @Test
    void refusesMissingCertificatesWithTheirOwnMessages() {
        // Customer C2 under version V2 has no saved certificates. Keys saved under C1 do not match
        // it, so each getter throws.
        RequestContextUtils.setRequestContext(new RequestContext(
                JSONObject.parseObject("{\"bankLoginID\":\"L1\",\"bankVersionID\":\"V2\",\"customID\":\"C2\"}")));
        EBServiceException aes = assertThrows(EBServiceException.class, GetStore::getAES);
        assertEquals("获取AES私钥证书失败，请先配置AES私钥证书", aes.getMessage());
        EBServiceException bank = assertThrows(EBServiceException.class, GetStore::getBank);
        assertEquals("获取证书失败，联系银企云管理员配置银行公钥证书。", bank.getMessage());
    }
}

/*
 * Resolves the key material that the current request needs and returns it as a string. getAES and
 * getRSA look up a certificate for the request's bank login and customer, while getBank and
 * getPlateFormRSA look up a platform-level certificate by the request's bank version only. All
 * four then follow the same path: if the certificate is missing they throw a localized service
 * exception. Otherwise getCipherInfo splits the stored content and Base64-decodes it,
 * DesUtil.decryptProxyCert decrypts the bytes with the certificate's customer ID, cipher version
 * and certificate ID, and getKey turns the result into a string. Every method reads
 * RequestContextUtils, so it must be called while a request context is available.
 */
package kd.ebg.note.banks.cmb.opa.service.note.util;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.common.model.CertInfo;
import kd.ebg.note.common.model.repository.CertRepository;
import kd.ebg.note.common.model.repository.UserCertRepository;
import kd.ebg.note.common.utils.SpringContextUtil;

public class GetStore {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(GetStore.class);

    //获取AES秘钥
    public static String getAES(){
        // The repository bean is fetched and the key is decrypted again on every call; nothing is
        // cached between calls.
        UserCertRepository  us =  SpringContextUtil.getBean(UserCertRepository.class);
        // The lookup is keyed by the config ID "aes_key" plus the bank login ID and customer ID
        // taken from the request context.
        CertInfo proxyCert = us.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID
                ("aes_key", RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());
        if (proxyCert == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取AES私钥证书失败，请先配置AES私钥证书",
                    "GetStore_11", "ebg-note-banks-cmb-opa", new Object[0]));
        } else {
            // Base64 decoding happens inside getCipherInfo, so decryptProxyCert receives raw
            // bytes.
            CipherInfo cipherInfo = getCipherInfo(proxyCert.getFileContent());
            // The decryption inputs come from the stored certificate record, not from the request
            // context.
            byte[] fileBytes = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(),
                    proxyCert.getCustomID(), cipherInfo.getCipherVersion(),
                    proxyCert.getCertID());
            return getKey(fileBytes);
        }
    }

    //获取银行公钥证书
    public static String getBank(){
        CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);
        // The lookup is keyed only by bank version and config ID, so every customer on the same
        // bank version gets the same public certificate.
        CertInfo proxyCert = certRepository.findPlateFormCertByBankVersionIDAndBankConfigID(RequestContextUtils.getRequestContext().getBankVersionID(),
                "plateForm_public_certInfo");

        // Unlike the per-login keys, the error here tells the user to contact the administrator,
        // because a customer cannot configure this certificate.
        if (proxyCert == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取证书失败，联系银企云管理员配置银行公钥证书。",
                    "GetStore_1", "ebg-note-banks-cmb-opa", new Object[0]));
        } else {
            CipherInfo cipherInfo = getCipherInfo(proxyCert.getFileContent());
            byte[] fileBytes = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(),
                    proxyCert.getCustomID(), cipherInfo.getCipherVersion(),
                    proxyCert.getCertID());
            return getKey(fileBytes);
        }
    }

    //获取RSA秘钥
    public static String getRSA(){
        UserCertRepository  us =  SpringContextUtil.getBean(UserCertRepository.class);
        // Works the same way as getAES, but looks up the login certificate stored under "rsa_key".
        CertInfo proxyCert = us.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID
                ("rsa_key", RequestContextUtils.getRequestContext().getBankLoginID(),RequestContextUtils.getCustomId());
        if (proxyCert == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取RSA私钥证书失败，请先配置RSA私钥证书。",
                    "GetStore_2", "ebg-note-banks-cmb-opa", new Object[0]));
        } else {
            CipherInfo cipherInfo = getCipherInfo(proxyCert.getFileContent());
            byte[] fileBytes = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(),
                    proxyCert.getCustomID(), cipherInfo.getCipherVersion(),
                    proxyCert.getCertID());
            return getKey(fileBytes);
        }
    }


    /**
     * Works the same way as getBank, but reads the platform private certificate stored under
     * "plateForm_private_certInfo".
     */
    public static String getPlateFormRSA() {
        CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);
        CertInfo proxyCert = certRepository.findPlateFormCertByBankVersionIDAndBankConfigID(
                RequestContextUtils.getRequestContext().getBankVersionID(),
                "plateForm_private_certInfo");
        if (proxyCert == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取证书失败，联系银企云管理员配置平台级RSA私钥证书。", "GetStore_3",
                    "ebg-note-banks-cmb-opa", new Object[0]));
        } else {
            CipherInfo cipherInfo = getCipherInfo(proxyCert.getFileContent());
            byte[] fileBytes = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(),
                    proxyCert.getCustomID(), cipherInfo.getCipherVersion(),
                    proxyCert.getCertID());
            return getKey(fileBytes);
        }
    }

    /**
     * Parses the stored text into a CipherInfo and sets its file bytes, so callers read
     * getFileBytes afterwards. Version 0 uses the strict java.util.Base64 decoder, which throws
     * IllegalArgumentException on characters outside the alphabet. Any other version uses
     * commons-codec decodeBase64, which skips such characters.
     */
    private static CipherInfo getCipherInfo(String data) {
        AESCipherSecurity aesCipherSecurity = SpringContextUtil.getBean(AESCipherSecurity.class);
        CipherInfo cipherInfo = aesCipherSecurity.getCipherInfo(data);
        if (cipherInfo.getCipherVersion() == 0) {
            cipherInfo.setFileBytes(java.util.Base64.getDecoder().decode(cipherInfo.getCipherData()));
        } else {
            cipherInfo.setFileBytes(org.apache.commons.codec.binary.Base64.decodeBase64(cipherInfo.getCipherData()));
        }
        return cipherInfo;
    }

    /**
     * The byte-to-text conversion is left entirely to StringUtils.byteToString.
     */
    private static String getKey(byte[] fileBytes  ) {
        return StringUtils.byteToString(fileBytes);

    }
}

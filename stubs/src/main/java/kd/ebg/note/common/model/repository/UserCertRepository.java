/*
 * Stands in for the host platform's class: the certificates stored for a bank login and customer.
 */
package kd.ebg.note.common.model.repository;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.note.common.model.CertInfo;

public class UserCertRepository {
    private final Map<String, CertInfo> certs = new HashMap<>();

    public void save(String bankConfigID, String bankLoginID, String customID, CertInfo cert) {
        certs.put(bankConfigID + "/" + bankLoginID + "/" + customID, cert);
    }

    public CertInfo findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(String bankConfigID, String bankLoginID, String customID) {
        return certs.get(bankConfigID + "/" + bankLoginID + "/" + customID);
    }
}

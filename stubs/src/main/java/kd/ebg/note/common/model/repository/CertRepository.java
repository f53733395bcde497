/*
 * Stands in for the host platform's class: the platform certificates stored for a bank version.
 */
package kd.ebg.note.common.model.repository;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.note.common.model.CertInfo;

public class CertRepository {
    private final Map<String, CertInfo> certs = new HashMap<>();

    public void save(String bankVersionID, String bankConfigID, CertInfo cert) {
        certs.put(bankVersionID + "/" + bankConfigID, cert);
    }

    public CertInfo findPlateFormCertByBankVersionIDAndBankConfigID(String bankVersionID, String bankConfigID) {
        return certs.get(bankVersionID + "/" + bankConfigID);
    }
}

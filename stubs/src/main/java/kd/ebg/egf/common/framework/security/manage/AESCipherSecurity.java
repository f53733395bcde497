/*
 * Stands in for the host platform's class: splits a stored certificate text, "version:data", into
 * its cipher version and cipher data.
 */
package kd.ebg.egf.common.framework.security.manage;

public class AESCipherSecurity {

    public CipherInfo getCipherInfo(String stored) {
        int index = stored.indexOf(':');
        return new CipherInfo(Integer.parseInt(stored.substring(0, index)), stored.substring(index + 1));
    }
}

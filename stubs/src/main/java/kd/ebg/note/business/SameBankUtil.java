/*
 * Stands in for the host platform's class: the host knows which bank each bank version talks to.
 */
package kd.ebg.note.business;

import java.util.HashMap;
import java.util.Map;

public class SameBankUtil {
    private static final Map<String, String> BANK_NAMES = new HashMap<>();

    public static void register(String bankVersionID, String bankName) {
        BANK_NAMES.put(bankVersionID, bankName);
    }

    public static String isSameBank(String bankVersionID, String bankName) {
        String ownName = BANK_NAMES.get(bankVersionID);
        return ownName != null && bankName != null && bankName.contains(ownName) ? "1" : "0";
    }
}

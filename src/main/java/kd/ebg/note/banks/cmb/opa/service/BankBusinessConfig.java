/*
 * The bank login's and the accounts' settings this adapter reads: front-machine mode and the
 * accounts' extra properties for issuing notes.
 */
package kd.ebg.note.banks.cmb.opa.service;

import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * Each getter reads afresh from RequestContextUtils on every call and keeps nothing, so the values
 * follow whatever bank login and account properties the current context holds.
 */
public class BankBusinessConfig {

    public static boolean isPreCloud() {
        // Boolean.parseBoolean gives true only for the text "true" in any letter case. A missing
        // parameter (null), "1" or "yes" all read as false, so front-machine mode stays off unless
        // it is set exactly.
        return Boolean.parseBoolean(RequestContextUtils.getBankParameterValue("preCloud"));
    }

    public static String getBusMod(String accNo) {
        // Returns the account's property text as stored, with no default or check here. The name
        // passed, such as busMod, is the property key.
        return RequestContextUtils.getAcntPropertyValue(accNo, "busMod");
    }

    public static String getlmtTyp(String accNo) {
        return RequestContextUtils.getAcntPropertyValue(accNo, "lmtTyp");
    }

    public static String getcmb_cmp_lmtNbr(String accNo) {
        return RequestContextUtils.getAcntPropertyValue(accNo, "cmb_cmp_lmtNbr");
    }

    public static String getcmb_cmp_cvmNbr(String accNo) {
        return RequestContextUtils.getAcntPropertyValue(accNo, "cmb_cmp_cvmNbr");
    }

    public static String getcmb_cmp_lmtTxt(String accNo) {
        return RequestContextUtils.getAcntPropertyValue(accNo, "cmb_cmp_lmtTxt");
    }

    public static String getcmb_cmp_lmtBbk(String accNo) {
        return RequestContextUtils.getAcntPropertyValue(accNo, "cmb_cmp_lmtBbk");
    }

    public static String getcmb_cmp_lmtBnr(String accNo) {
        return RequestContextUtils.getAcntPropertyValue(accNo, "cmb_cmp_lmtBnr");
    }
}

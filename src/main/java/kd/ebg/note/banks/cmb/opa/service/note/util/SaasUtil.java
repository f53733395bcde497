/*
 * The cloud serves many customers over one bank channel, so a batch's channel reference joins the
 * request's customer id to the batch sequence id.
 */
package kd.ebg.note.banks.cmb.opa.service.note.util;

import kd.ebg.egf.common.context.RequestContextUtils;

public class SaasUtil {

    public static String getRnlRef(String bankBatchSeqId) {
        return RequestContextUtils.getCustomId() + bankBatchSeqId;
    }
}

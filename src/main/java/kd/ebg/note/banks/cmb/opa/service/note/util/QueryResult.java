/*
 * Packs the biltrsdetailqry request that asks for the status of one account's batch.
 */
package kd.ebg.note.banks.cmb.opa.service.note.util;

import com.alibaba.fastjson.JSONObject;

import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.log.EBGLogger;

public class QueryResult {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryResult.class);

    /**
     * Returns packed form text ready to post, not a reply; the caller must send it and parse the
     * answer. cnlRef picks the batch within the account eacNbr.
     */
    public static String packQuery(String accNo, String cnlRef) {
        JSONObject body = new JSONObject();
        body.put("eacNbr", accNo);
        body.put("cnlRef", cnlRef);
        JSONObject head = JsonUtil.getHead("biltrsdetailqry", Sequence.genSequence());
        return MsgPacker.getSendMsg(JsonUtil.getrequest(head, body), logger, "biltrsdetailqry");
    }
}

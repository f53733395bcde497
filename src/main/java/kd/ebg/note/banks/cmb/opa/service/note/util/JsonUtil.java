/*
 * Builds the head and the request envelope of the bank's JSON messages.
 */
package kd.ebg.note.banks.cmb.opa.service.note.util;

import com.alibaba.fastjson.JSONObject;

import kd.ebg.egf.common.context.RequestContextUtils;

public class JsonUtil {

    public static JSONObject getHead(String funcode, String reqid) {
        JSONObject head = new JSONObject();
        head.put("funcode", funcode);
        // userid is the request context's bank login id, the same value MsgPacker sends as UID.
        head.put("userid", RequestContextUtils.getRequestContext().getBankLoginID());
        head.put("reqid", reqid);
        return head;
    }

    /**
     * Nests the two parts as {"request":{"head":...,"body":...}}. fastjson's put stores the given
     * objects themselves, so later changes to head or body show in the result.
     */
    public static JSONObject getrequest(JSONObject head, JSONObject body) {
        JSONObject request = new JSONObject();
        request.put("head", head);
        request.put("body", body);
        JSONObject result = new JSONObject();
        result.put("request", request);
        return result;
    }
}

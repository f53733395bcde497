/*
 * Reads the bank's reply to a payable-note submission and records the outcome on the notes through
 * EBGNotePayableUtils, the way ParserReceivable.parsePay does for receivable notes.
 */
package kd.ebg.note.banks.cmb.opa.service.note.util;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

public class ParserPayable {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ParserPayable.class);

    /**
     * Outcomes are checked in this order: ErrMsg in the raw reply throws; head code ET3SD49 marks
     * every note FAIL; any other non-SUC0000 head code marks UNKNOWN; then the first batch entry
     * decides between UNKNOWN and SUBMITED.
     */
    public static void parsePay(List<NotePayableInfo> payableInfos, String rspStr) {
        if (rspStr.contains("ErrMsg")) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回异常：%s", "ParserPayable_6",
                    "ebg-note-banks-cmb-opa", new Object[0]), rspStr));
        }
        String res = MsgParser.getReceMsg(rspStr, logger);
        BankResponse response = MsgParser.getResponse(res, logger);
        // ET3SD49 is the only head code taken as a definite refusal. RegisterNotePayableTest gets
        // it when the same batch is registered a second time.
        if ("ET3SD49".equals(response.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(payableInfos, PaymentState.FAIL,
                    response.getResponseCode(), response.getResponseMessage());
            return;
        } else if (!"SUC0000".equals(response.getResponseCode())) {
            // Other head codes give UNKNOWN, not FAIL, so the notes are not recorded as refused.
            EBGNotePayableUtils.setPaymentState(payableInfos, PaymentState.UNKNOWN,
                    response.getResponseCode(), response.getResponseMessage());
            return;
        }
        // Only the first entry of batchBusOprZ1 is read, and its result applies to every note. On
        // SUC0000 the array must be present.
        JSONObject batch = JSONObject.parseObject(res).getJSONObject("response").getJSONObject("body")
                .getJSONArray("batchBusOprZ1").getJSONObject(0);
        String rjcCod = batch.getString("rjcCod");
        // An empty or missing rjcCod counts as no rejection, as SUC0000 does. For example, rjcCod
        // E1 gives UNKNOWN, while "" gives SUBMITED.
        if (!StringUtils.isEmpty(rjcCod) && !"SUC0000".equals(rjcCod)) {
            EBGNotePayableUtils.setPaymentState(payableInfos, PaymentState.UNKNOWN, rjcCod, batch.getString("rjcRsn"));
            return;
        }
        // On submission bchSts becomes the bank code and the message is set to empty text.
        EBGNotePayableUtils.setPaymentState(payableInfos, PaymentState.SUBMITED, batch.getString("bchSts"), "");
    }
}

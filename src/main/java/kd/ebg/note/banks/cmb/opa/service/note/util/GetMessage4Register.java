/*
 * Asks the bank for the drawer account's bank-acceptance agreement before notes are issued, and sets
 * its branch (reserved1) and number (contractNo) on the request's notes; both stay empty when the
 * bank holds none.
 */
package kd.ebg.note.banks.cmb.opa.service.note.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

public class GetMessage4Register {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(GetMessage4Register.class);

    /**
     * Only the first note's drawer account is queried, and the agreement found is applied to every
     * note. The list must hold at least one note, or infos.get(0) throws.
     */
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        JSONObject body = new JSONObject();
        body.put("eacNbr", infos.get(0).getDrawerAccNo());
        // The same function code acpagrqry goes in the head and in the packed FUNCODE field, and
        // Sequence.genSequence supplies the request id.
        JSONObject head = JsonUtil.getHead("acpagrqry", Sequence.genSequence());
        String rspStr = PostUtil.sendMsg(MsgPacker.getSendMsg(JsonUtil.getrequest(head, body), logger, "acpagrqry"));
        // A reply containing ErrMsg anywhere is refused before any decryption is tried, so the raw
        // reply text goes into the message.
        if (rspStr.contains("ErrMsg")) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回异常：%s", "GetMessage4Register_0",
                    "ebg-note-banks-cmb-opa", new Object[0]), rspStr));
        }
        String res = MsgParser.getReceMsg(rspStr, logger);
        BankResponse response = MsgParser.getResponse(res, logger);
        // Only SUC0000 counts as success. Any other code, including a missing one that reads as
        // null, stops the registration with the bank's message.
        if (!"SUC0000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询银承合作协议失败：%s", "GetMessage4Register_1",
                    "ebg-note-banks-cmb-opa", new Object[0]), response.getResponseMessage()));
        }
        JSONArray agreements = JSONObject.parseObject(res).getJSONObject("response").getJSONObject("body").getJSONArray("agrInfZ1");
        // A missing or empty agrInfZ1 is treated as no agreement. When there are several, only the
        // first is used.
        JSONObject agreement = agreements == null || agreements.isEmpty() ? new JSONObject() : agreements.getJSONObject(0);
        for (NotePayableInfo info : infos) {
            // getString on the empty JSONObject returns null, so with no agreement both setters
            // are passed null.
            info.setReserved1(agreement.getString("lmtBbk"));
            info.setContractNo(agreement.getString("lmtBnr"));
        }
        // The response wraps the same note objects that were changed in place above.
        return new EBBankNotePayableResponse(infos);
    }
}

/*
 * Reads bank replies for receivable-note operations and records the outcome on a list of
 * NoteReceivableInfo through EBGNoteReceivableUtils.setPaymentState. parsePay handles the reply to
 * a submission and only distinguishes rejected, unknown and submitted. parsePayResult handles a
 * status query. It takes the newest detail entry, copies bill numbers and the refuse flag onto the
 * first info, then decides the state from the final result flag rstFlg. If that flag is absent, it
 * falls back to the reject code or the detail's business status. The state is always applied to
 * the whole list, but bill fields are set only on element 0.
 */
package kd.ebg.note.banks.cmb.opa.service.note.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class ParserReceivable {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ParserPayable.class);


    /**
     * Both parsers first check the raw text for "ErrMsg" and then unwrap it with
     * MsgParser.getReceMsg. The unwrapped text is used both for the BankResponse and for the JSON
     * parse further down.
     */
    public static void parsePay(List<NoteReceivableInfo> receivableInfos, String rspStr) {
        // This is a plain substring test on the raw reply before unwrapping; any occurrence
        // throws, with the whole raw reply in the message.
        if (rspStr.contains("ErrMsg")) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("银行返回异常：%s。", "ParserReceivable_0",
                                    "ebg-note-banks-cmb-opa", new Object[0]),
                            rspStr));
        }

        String res = MsgParser.getReceMsg(rspStr, logger);
        BankResponse response = MsgParser.getResponse(res, logger);

        // This one code is checked before the general non-success branch, so it alone is final
        // FAIL. Every other non-success code leaves the state UNKNOWN for a later status query to
        // settle.
        if ("ET3SD49".equals(response.getResponseCode())) {
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.FAIL,
                    response.getResponseCode(), response.getResponseMessage()); //提交请求信息出错，不能重复提交
            return;
        }else if (!"SUC0000".equals(response.getResponseCode())) {
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN,
                    response.getResponseCode(), response.getResponseMessage());
            return;
        }
        JSONObject reply = JSONObject.parseObject(res);
        JSONObject resp = reply.getJSONObject("response");
        JSONObject body = resp.getJSONObject("body");
        JSONArray batchBusOprZ1 = body.getJSONArray("batchBusOprZ1");
        // Only the first batch entry is read, and the code expects body and batchBusOprZ1 to be
        // present and non-empty.
        JSONObject object = batchBusOprZ1.getJSONObject(0);
        String bchSts = object.getString("bchSts");
        String rjcCod = object.getString("rjcCod");
        String rjcRsn = object.getString("rjcRsn");
        // A missing reject code or "SUC0000" counts as accepted. For example, rjcCod "" with
        // bchSts "X" records SUBMITED with code "X" and an empty message.
        if(!StringUtils.isEmpty(rjcCod)&&!"SUC0000".equals(rjcCod)){
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN, rjcCod,
                    rjcRsn);
            return;
        }
        EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.SUBMITED,
                bchSts,"");
    }


    /**
     * Unlike parsePay, a non-success response code throws here instead of setting a state, so the
     * infos keep whatever state they had.
     */
    public static void parsePayResult(List<NoteReceivableInfo> receivableInfos, String rspStr) {
        if (rspStr.contains("ErrMsg")) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("银行返回异常：%s。", "ParserReceivable_0",
                                    "ebg-note-banks-cmb-opa", new Object[0]),
                            rspStr));
        }

        String res = MsgParser.getReceMsg(rspStr, logger);
        BankResponse response = MsgParser.getResponse(res, logger);

        if (!"SUC0000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("银行返回异常：%s。", "ParserReceivable_0",
                                    "ebg-note-banks-cmb-opa", new Object[0]),
                            response.getResponseMessage()));
        }
        JSONObject reply = JSONObject.parseObject(res);
        JSONObject resp = reply.getJSONObject("response");
        JSONObject body = resp.getJSONObject("body");
        JSONArray cltTrsDetailEdcOutDto = body.getJSONArray("cltTrsDetailEdcOutDto");
        // With no detail rows the state becomes UNKNOWN with blank code and message, so a later
        // query can still settle it.
        if (cltTrsDetailEdcOutDto == null || cltTrsDetailEdcOutDto.size() == 0) {
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN,
                    "", "");
            return;
        }
        // The last entry is taken as the current one; with three entries, index 2 is read.
        JSONObject  DTO= cltTrsDetailEdcOutDto.getJSONObject(cltTrsDetailEdcOutDto.size()-1);
        JSONObject intSrchZ1 = DTO.getJSONObject("intSrchZ1");
        // Returning here also skips the refuse flag and bill fields, so element 0 keeps its
        // previous values.
        if (intSrchZ1 == null){
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN,
                    "", "");
            return;
        }
        String oprStp = intSrchZ1.getString("oprStp");
        String rstFlg = intSrchZ1.getString("rstFlg");
        String rjcCod = intSrchZ1.getString("rjcCod");
        String rjcRsn = intSrchZ1.getString("rjcRsn");
        JSONObject billFrontInfo  = DTO.getJSONObject("billFrontInfoEdcDto");
        JSONObject cltTrsDetailInfoDto  = DTO.getJSONObject("cltTrsDetailInfoDto");
        // The refuse flag is set only when the detail object exists. hasDiv "Y" gives "1"; any
        // other value, null included, gives "0".
        if (cltTrsDetailInfoDto != null){
            String hasDiv = cltTrsDetailInfoDto.getString("hasDiv");
            if ("Y".equals(hasDiv)){
                receivableInfos.get(0).setIsRefuse("1");
            }else {
                receivableInfos.get(0).setIsRefuse("0");
            }

        }

        if (billFrontInfo != null){
            // 设置票据信息--票号，子票区间起始号，结束号，票据状态，流通状态
            String bilNbr =  billFrontInfo.getString("bilNbr");
            receivableInfos.get(0).setBillNo(bilNbr);
            String bilSbs =  billFrontInfo.getString("bilSbs");
            receivableInfos.get(0).setStartNo(bilSbs);
            String bilSbe =  billFrontInfo.getString("bilSbe");
            receivableInfos.get(0).setEndNo(bilSbe);
            String bilSts =  billFrontInfo.getString("bilSts");
            receivableInfos.get(0).setNoteStatus(bilSts);
            String trdSts =  billFrontInfo.getString("trdSts");
            receivableInfos.get(0).setCirStatus(trdSts);
            // The range is joined from the start and end numbers, for example "1" and "100" give
            // "1-100".
            receivableInfos.get(0).setSubRange(bilSbs+"-"+bilSbe);
        }

        // A non-empty rstFlg decides the state by itself; the intSrchZ1 reject code and the detail
        // busSts are then not consulted.
        if(!StringUtils.isEmpty(rstFlg)){
            if ("S".equals(rstFlg)){  //	受托成功（最终结果标志）	一次一单：交易成功标志
                EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.SUCCESS,
                        rstFlg,"");
            }else if ("F".equals(rstFlg)){  //受托失败（最终结果标志）	交易失败标志
                EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.FAIL,
                        rjcCod,rjcRsn);
            }else if ("R".equals(rstFlg)){  //受托拒签（最终结果标志）	一次一单：验印不一致
                EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.FAIL,
                        rjcCod,rjcRsn);
            }else if ("C".equals(rstFlg)){  //注销成功（最终结果标志）	交易冲正标志
                // The same cancel flag means success only when the request was a cancellation; for
                // any other sub-business type it records FAIL with the reject code and reason.
                if("note_cancle".equals(receivableInfos.get(0).getSubBizType())){  // 注销请求
                    EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.SUCCESS,
                            rstFlg,"");
                }else{  // 解锁请求
                    EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.FAIL,
                            rjcCod,rjcRsn);
                }

            }else if ("T".equals(rstFlg)){//超时重发或挂失	系统暂无此标志状态
                EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.FAIL,
                        rjcCod,rjcRsn);
            }else if ("D".equals(rstFlg)){//历史业务	历史业务
                EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN,
                        rstFlg,ResManager.loadKDString("业务已超期，请确认票据实际状态", "ParserReceivable_3",
                                "ebg-note-banks-cmb-opa", new Object[0]));
            }else{
                // An unrecognised flag is recorded as UNKNOWN, with the flag itself as the code so
                // it shows in the status.
                EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN,
                        rstFlg,"");
            }

        }else if (cltTrsDetailInfoDto == null){  //  无明细则走流程状态返回
            // Without a flag or detail, a non-empty reject code other than "SUC0000" is final
            // FAIL. Otherwise the operation step oprStp is recorded as still processing.
            if(!StringUtils.isEmpty(rjcCod)&&!"SUC0000".equals(rjcCod)){
                EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.FAIL, rjcCod,
                        rjcRsn);
                return;
            }
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.SUBMITED,
                    oprStp,ResManager.loadKDString("交易处理中", "ParserReceivable_4",
                            "ebg-note-banks-cmb-opa", new Object[0]));

        }else{   // 有明细
            // Neither busSts nor ansCod is checked for null. A null busSts matches none of the
            // cases and ends in the SUBMITED branch.
            String busSts = cltTrsDetailInfoDto.getString("busSts");
            String ansCod = cltTrsDetailInfoDto.getString("ansCod");
            if ("SY".equals(busSts)){   //客户已同意,处理中
                EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN,
                        oprStp,"");
            }else if ("SN".equals(busSts)){//客户不同意	验印不一致
                EBGNoteReceivableUtils.setPaymentState(receivableInfos,  PaymentState.FAIL,
                        rjcCod,rjcRsn);
            }else if ("SC".equals(busSts)){//已撤销
                if("note_cancle".equals(receivableInfos.get(0).getSubBizType())){  //注销
                    // This branch is only reached when rstFlg is empty, so the SUCCESS is recorded
                    // with an empty or null code.
                    EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.SUCCESS,
                            rstFlg,"");
                }else{// 解冻
                    EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.FAIL,
                            rjcCod,rjcRsn);
                }


            }else if ("SA".equals(busSts)&& "SU01".equals(ansCod)){    //当前系统状态不允许执行此操作
                EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.FAIL,
                        rjcCod,rjcRsn);
            }else{
                // Any other business status, including null, is treated as still processing, with
                // oprStp as the code.
                EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.SUBMITED,
                        oprStp,ResManager.loadKDString("交易处理中", "ParserReceivable_4",
                                "ebg-note-banks-cmb-opa", new Object[0]));
            }

        }
    }
}

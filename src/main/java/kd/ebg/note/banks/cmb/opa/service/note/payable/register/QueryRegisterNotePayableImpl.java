/*
 * Queries the bank for the status of issued payable notes and writes the payment state back onto
 * the request's own NotePayableInfo objects. doBiz builds one query from the account number and a
 * reference derived from the batch sequence ID, posts it through PostUtil, then hands the raw
 * reply to parsePayResult. That method rejects error replies and groups the returned entries by
 * cltRef, or by cnlRef for entries without detail. It then resolves each requested info: a
 * non-blank terminal flag rstFlg decides directly, otherwise the latest BC01/BC02/BC03 stage entry
 * decides. No new result objects are created; the request's list is mutated and returned.
 */
package kd.ebg.note.banks.cmb.opa.service.note.payable.register;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.cmb.opa.service.note.util.MsgParser;
import kd.ebg.note.banks.cmb.opa.service.note.util.PostUtil;
import kd.ebg.note.banks.cmb.opa.service.note.util.QueryResult;
import kd.ebg.note.banks.cmb.opa.service.note.util.SaasUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 出票查询(biltrsdetailqry)实现类
 */
public class QueryRegisterNotePayableImpl extends AbstractQueryNotePayableImpl {
    /**
     * Static because parsePayResult is static; it is handed to MsgParser when the reply is
     * unpacked.
     */
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryRegisterNotePayableImpl.class);

    public String getDeveloper() {
        return "dev";
    }

    public String getBizCode() {
        return "biltrsdetailqry";
    }


    public String getBizDesc() {
        return ResManager.loadKDString("出票查询", "QueryRegisterNotePayableImpl_0", "ebg-note-banks-cmb-opa", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // The query is posted as a form-encoded body, so the header is set here on top of the
        // parent configuration.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Accepts every info, so any payable note handed to this implementation is queried here.
        return true;
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        // Any failure, including the service exceptions raised in parsePayResult, ends in the
        // catch and is rethrown through serviceException.
        try {
            String rqstStr = pack(request, null);
            String rspStr = PostUtil.sendMsg(rqstStr);
            List<NotePayableInfo> infos = parse(request, rspStr);
            return new EBBankNotePayableResponse(infos);

        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String pack(BankNotePayableRequest request, String pageTag) {
        // One query covers the whole batch: the reference comes from the batch sequence ID rather
        // than from single infos, so every info is later matched against the same reply. The
        // pageTag argument is not used, so no paging takes place.
        return QueryResult.packQuery(request.getAcnt().getAccNo(), SaasUtil.getRnlRef(request.getBankBatchSeqID()));
    }

    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        // States are written into the infos held by the request, and that same list is returned.
        parsePayResult(request.getNotePayableInfoList(), responseStr);
        return request.getNotePayableInfoList();
    }


    /**
     * @param rspStr 银行返回结果
     */
    public static void parsePayResult(List<NotePayableInfo> infos, String rspStr) throws EBServiceException {
        // A plain text check made before any parsing: a reply containing "ErrMsg" anywhere fails
        // the whole batch, with the raw reply placed in the message.
        if (rspStr.contains("ErrMsg")) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回异常：%s", "ParserPayable_6", "ebg-note-banks-cmb-opa", new Object[0]), rspStr));
        }
        String res = MsgParser.getReceMsg(rspStr, logger);
        BankResponse response = MsgParser.getResponse(res, logger);
        // Any response code other than SUC0000 fails the whole batch, so no info receives a state
        // in that case.
        if (!"SUC0000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回异常：%1$s。", "ParserPayable_4", "ebg-note-banks-cmb-opa", new Object[0]), response.getResponseMessage()));
        }
        JSONObject reply = JSONObject.parseObject(res);
        JSONObject resp = reply.getJSONObject("response");
        JSONObject body = resp.getJSONObject("body");
        JSONArray cltTrsDetailEdcOutDto = body.getJSONArray("cltTrsDetailEdcOutDto");
        // A missing or empty list sets every requested info to UNKNOWN with empty code and
        // message; no per-info matching happens.
        if (cltTrsDetailEdcOutDto == null || cltTrsDetailEdcOutDto.size() == 0) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, "", "");
            return;
        }
        // Entries for one cltRef may come once per stage, so detailDtoMap keeps all of them in
        // reply order, while the other maps keep only the first non-null value per key.
        // noDetailIntSrchZ1Map holds entries that carry no detail and is keyed by cnlRef instead.
        Map<String, List<JSONObject>> detailDtoMap = new LinkedHashMap<>();
        Map<String, JSONObject> intSrchZ1Map = new HashMap<>();
        Map<String, JSONObject> billFrontInfoMap = new HashMap<>();
        Map<String, JSONObject> noDetailIntSrchZ1Map = new HashMap<>();
        for (int i = 0; i < cltTrsDetailEdcOutDto.size(); i++) {
            JSONObject DTO = cltTrsDetailEdcOutDto.getJSONObject(i);
            JSONObject intSrchZ1 = DTO.getJSONObject("intSrchZ1");
            JSONObject cltTrsDetailInfoDto = DTO.getJSONObject("cltTrsDetailInfoDto");
            if (cltTrsDetailInfoDto != null) {
                String cltRef = cltTrsDetailInfoDto.getString("cltRef");
                // An entry whose detail has a blank cltRef is dropped completely, including its
                // intSrchZ1 and bill data.
                if (StringUtils.isEmpty(cltRef)) {
                    continue;
                }
                detailDtoMap.computeIfAbsent(cltRef, k -> new ArrayList<>()).add(cltTrsDetailInfoDto);
                // First non-null wins: with entry A (BC01, no intSrchZ1) and then entry B (BC02,
                // intSrchZ1 X) for the same cltRef, the map ends up holding X, and any later
                // intSrchZ1 is ignored.
                if (!intSrchZ1Map.containsKey(cltRef) && intSrchZ1 != null) {
                    intSrchZ1Map.put(cltRef, intSrchZ1);
                }
                JSONObject billFrontInfo = DTO.getJSONObject("billFrontInfoEdcDto");
                if (!billFrontInfoMap.containsKey(cltRef) && billFrontInfo != null) {
                    billFrontInfoMap.put(cltRef, billFrontInfo);
                }
            } else if (intSrchZ1 != null) {
                // 无详细信息（cltTrsDetailInfoDto缺失），用 intSrchZ1 的终态信息进行兜底判定
                String cnlRef = intSrchZ1.getString("cnlRef");
                // Without a cnlRef the entry cannot be looked up later, so it is skipped.
                if (StringUtils.isEmpty(cnlRef)) {
                    continue;
                }
                // The map is later read with the info's cltRef value, so a fallback entry is found
                // only when its cnlRef equals that value.
                noDetailIntSrchZ1Map.putIfAbsent(cnlRef, intSrchZ1);
            }
        }


        for (NotePayableInfo info : infos) {
            // Requests are matched to reply entries by bankDetailSeqId equal to cltRef.
            String cltRef = info.getBankDetailSeqId();
            // 仅一条待查记录、TotalSize为1且返回中没有其自身记录时，直接取返回的第一条明细
            if (infos.size() == 1 && info.getTotalSize() != null && info.getTotalSize().equals(1) && !detailDtoMap.isEmpty()
                    && !detailDtoMap.containsKey(cltRef) && !noDetailIntSrchZ1Map.containsKey(cltRef)) {
                // Single-info shortcut: with one info whose TotalSize is 1 and no entry of its own
                // in the reply, the first cltRef in reply order replaces its own sequence ID. For
                // example, info "X" and a reply holding only cltRef "Y" give the info Y's state.
                cltRef = detailDtoMap.entrySet().iterator().next().getKey();
            }

            List<JSONObject> detailList = detailDtoMap.get(cltRef);
            JSONObject intSrchZ1 = intSrchZ1Map.get(cltRef);
            JSONObject billFrontInfo = billFrontInfoMap.get(cltRef);
            // The no-detail fallback is used only when no detail list exists for this key;
            // otherwise detail entries take precedence.
            if (detailList == null || detailList.isEmpty()) {
                // 无详细信息（cltTrsDetailInfoDto缺失），用 intSrchZ1 的终态信息进行兜底判定
                JSONObject noDetailZ1 = noDetailIntSrchZ1Map.get(cltRef);
                if (noDetailZ1 != null) {
                    handleNoDetailEntry(info, noDetailZ1);
                } else {
                    EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, "", "");
                }
                continue;
            }

            // Details without any intSrchZ1 give UNKNOWN, so stage entries alone never decide the
            // state on this path.
            if (intSrchZ1 == null) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, "", "");
                continue;
            }

            // 详细状态信息更新
            String oprStp = intSrchZ1.getString("oprStp");
            // oprStp becomes the state code in the stage rule; rjcCod and rjcRsn are used only for
            // failures.
            String rstFlg = intSrchZ1.getString("rstFlg");
            String rjcCod = intSrchZ1.getString("rjcCod");
            String rjcRsn = intSrchZ1.getString("rjcRsn");
            // Bill data is copied whatever state follows. The sub-range joins start and end with a
            // hyphen, e.g. "1" and "100" give "1-100", and a null part is joined as the text
            // "null".
            if (billFrontInfo != null) {
                String bilNbr = billFrontInfo.getString("bilNbr");
                info.setBillNo(bilNbr);
                String bilSbs = billFrontInfo.getString("bilSbs");
                info.setStartNo(bilSbs);
                String bilSbe = billFrontInfo.getString("bilSbe");
                info.setEndNo(bilSbe);
                String bilSts = billFrontInfo.getString("bilSts");
                info.setNoteStatus(bilSts);
                String trdSts = billFrontInfo.getString("trdSts");
                info.setCirStatus(trdSts);
                info.setSubRange(bilSbs + "-" + bilSbe);
            }

            // A non-blank terminal flag takes priority over the stage details.
            if (!StringUtils.isEmpty(rstFlg)) {
                handleRstFlgNotEmpty(info, rstFlg, rjcCod, rjcRsn, oprStp, detailList);
            } else {
                handleByThreeInOneRule(info, oprStp, detailList);
            }
        }
    }


    /**
     * 明细缺失时，使用 intSrchZ1 给出的终态信息判定支付状态。
     */
    private static void handleNoDetailEntry(NotePayableInfo info, JSONObject intSrchZ1) {
        // Follows the same flag mapping as handleRstFlgNotEmpty, but there are no details to
        // derive stage text from, so failures carry rjcRsn as it is.
        String rstFlg = intSrchZ1.getString("rstFlg");
        String rjcCod = intSrchZ1.getString("rjcCod");
        String rjcRsn = intSrchZ1.getString("rjcRsn");
        if (StringUtils.isEmpty(rstFlg)) {
            //rstFlg为空：有错误码则失败，否则视为交易处理中
            if (!StringUtils.isEmpty(rjcCod) && !"SUC0000".equals(rjcCod)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, rjcCod, rjcRsn);
            } else {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, "", ResManager.loadKDString("交易处理中", "ParserPayable_7", "ebg-note-banks-cmb-opa", new Object[0]));
            }
        } else if ("S".equals(rstFlg)) {
            EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS, rstFlg, "");
        } else if ("F".equals(rstFlg)) {
            EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, rjcCod, rjcRsn);
        } else if ("R".equals(rstFlg)) {
            EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, rjcCod, rjcRsn);
        } else if ("C".equals(rstFlg)) {
            EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, rjcCod, rjcRsn);
        } else if ("T".equals(rstFlg)) {
            EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, rjcCod, rjcRsn);
        } else if ("D".equals(rstFlg)) {
            // D gives UNKNOWN with a prompt to confirm the note's real status; any unlisted flag
            // gives UNKNOWN with the flag as code.
            EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, rstFlg, ResManager.loadKDString("业务已超期，请确认票据实际状态", "ParserPayable_34", "ebg-note-banks-cmb-opa", new Object[0]));
        } else {
            EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, rstFlg, "");
        }
    }

    /**
     * rstFlg（终态标识）非空时，按终态标识判定支付状态
     */
    private static void handleRstFlgNotEmpty(NotePayableInfo info, String rstFlg, String rjcCod, String rjcRsn, String oprStp, List<JSONObject> detailList) {
        // S is the only SUCCESS flag; F, R, C and T all fail with the rejection code; D and
        // unlisted flags leave the state UNKNOWN.
        if ("S".equals(rstFlg)) {
            EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS, rstFlg, "");
        } else if ("F".equals(rstFlg)) {
            String detailMsg = resolveThreeInOneStateMsg(detailList);

            // The failure message is rjcRsn when non-blank, else the stage text: with rjcRsn empty
            // and details holding BC01 and BC02, the message is the acceptance-stage text. If no
            // BC entry exists, the message is empty.
            String failMsg = StringUtils.isEmpty(rjcRsn) ? detailMsg : rjcRsn;
            EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, rjcCod, failMsg);
        } else if ("R".equals(rstFlg)) {
            String detailMsg = resolveThreeInOneStateMsg(detailList);
            String failMsg = StringUtils.isEmpty(rjcRsn) ? detailMsg : rjcRsn;
            EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, rjcCod, failMsg);
        } else if ("C".equals(rstFlg)) {
            String detailMsg = resolveThreeInOneStateMsg(detailList);
            String failMsg = StringUtils.isEmpty(rjcRsn) ? detailMsg : rjcRsn;
            EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, rjcCod, failMsg);
        } else if ("T".equals(rstFlg)) {
            String detailMsg = resolveThreeInOneStateMsg(detailList);
            String failMsg = StringUtils.isEmpty(rjcRsn) ? detailMsg : rjcRsn;
            EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, rjcCod, failMsg);
        } else if ("D".equals(rstFlg)) {
            EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, rstFlg, ResManager.loadKDString("业务已超期，请确认票据实际状态", "ParserPayable_34", "ebg-note-banks-cmb-opa", new Object[0]));
        } else {
            EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, rstFlg, "");
        }
    }

    /**
     * rstFlg（终态标识）为空时，按 BC01/BC02/BC03 明细的“三合一”状态规则判定
     */
    private static void handleByThreeInOneRule(NotePayableInfo info, String oprStp, List<JSONObject> detailList) {
        // The latest stage present decides: BC03 is checked before BC02, and BC02 before BC01, so
        // earlier stages are ignored once a later one exists. For example, BC01 with SY plus BC02
        // with SA and SU00 takes the BC02 branch and stays SUBMITED.
        JSONObject bc01Dto = getDtoByCod(detailList, "BC01");
        JSONObject bc02Dto = getDtoByCod(detailList, "BC02");
        JSONObject bc03Dto = getDtoByCod(detailList, "BC03");
        if (bc03Dto != null) {
            String busSts = bc03Dto.getString("busSts");
            String ansCod = bc03Dto.getString("ansCod");
            // Only SA together with SU00 on BC03 yields SUCCESS; SA with SU01, SN and SC fail, and
            // any other combination remains SUBMITED.
            if ("SA".equals(busSts) && "SU00".equals(ansCod)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS, oprStp, "");
            } else if ("SA".equals(busSts) && "SU01".equals(ansCod)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, oprStp, ResManager.loadKDString("提示收票被收票人拒绝", "ParserPayable_15", "ebg-note-banks-cmb-opa", new Object[0]));
            } else if ("SN".equals(busSts)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, oprStp, ResManager.loadKDString("提示收票失败，票交所驳回提示收票报文", "ParserPayable_16", "ebg-note-banks-cmb-opa", new Object[0]));
            } else if ("SC".equals(busSts)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, oprStp, ResManager.loadKDString("提示收票已撤销", "ParserPayable_17", "ebg-note-banks-cmb-opa", new Object[0]));
            } else {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, oprStp, ResManager.loadKDString("当前票据状态：提示收票中，请继续同步票据状态", "ParserPayable_18", "ebg-note-banks-cmb-opa", new Object[0]));
            }
        } else if (bc02Dto != null) {
            String busSts = bc02Dto.getString("busSts");
            String ansCod = bc02Dto.getString("ansCod");
            // BC02 never yields SUCCESS: even SA with SU00 stays SUBMITED until a BC03 entry
            // appears.
            if ("SA".equals(busSts) && "SU01".equals(ansCod)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, oprStp, ResManager.loadKDString("提示承兑被拒绝", "ParserPayable_19", "ebg-note-banks-cmb-opa", new Object[0]));
            } else if ("SN".equals(busSts)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, oprStp, ResManager.loadKDString("提示承兑失败，票交所驳回提示承兑报文", "ParserPayable_30", "ebg-note-banks-cmb-opa", new Object[0]));
            } else if ("SC".equals(busSts)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, oprStp, ResManager.loadKDString("提示承兑已撤销", "ParserPayable_21", "ebg-note-banks-cmb-opa", new Object[0]));
            } else if ("SA".equals(busSts) && "SU00".equals(ansCod)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, oprStp, ResManager.loadKDString("提示承兑已完成，等待提示收票，请继续同步票据状态", "ParserPayable_33", "ebg-note-banks-cmb-opa", new Object[0]));
            } else {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, oprStp, ResManager.loadKDString("当前票据状态：提示承兑中，请继续同步票据状态", "ParserPayable_31", "ebg-note-banks-cmb-opa", new Object[0]));
            }
        } else if (bc01Dto != null) {
            String busSts = bc01Dto.getString("busSts");
            // BC01 never yields SUCCESS either; SY and unlisted statuses stay SUBMITED, and only
            // SN and SC fail.
            if ("SN".equals(busSts)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, oprStp, ResManager.loadKDString("出票失败，票交所驳回出票报文", "ParserPayable_23", "ebg-note-banks-cmb-opa", new Object[0]));
            } else if ("SC".equals(busSts)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, oprStp, ResManager.loadKDString("出票已撤销", "ParserPayable_24", "ebg-note-banks-cmb-opa", new Object[0]));
            } else if ("SY".equals(busSts)) {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, oprStp, ResManager.loadKDString("出票已完成，等待提示承兑，请继续同步票据状态", "ParserPayable_32", "ebg-note-banks-cmb-opa", new Object[0]));
            } else {
                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, oprStp, ResManager.loadKDString("当前票据状态：出票中，请继续同步票据状态", "ParserPayable_25", "ebg-note-banks-cmb-opa", new Object[0]));
            }
        } else {
            // Details exist but none carries a BC01, BC02 or BC03 code.
            EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, oprStp, ResManager.loadKDString("交易状态未知", "ParserPayable_26", "ebg-note-banks-cmb-opa", new Object[0]));
        }
    }

    /**
     * 从详细信息列表中根据交易类型(busCod)取对应的 cltTrsDetailInfoDto；未找到返回 null
     */
    private static JSONObject getDtoByCod(List<JSONObject> detailList, String busCod) {
        // A linear scan returning the first match in reply order; a detail without busCod never
        // matches, because equals is called on the argument.
        for (JSONObject dto : detailList) {
            if (busCod.equals(dto.getString("busCod"))) {
                return dto;
            }
        }
        return null;
    }

    /**
     * 按已有明细中最靠后的阶段返回阶段说明；无明细时返回空串
     */
    private static String resolveThreeInOneStateMsg(List<JSONObject> detailList) {
        // Uses the same precedence as handleByThreeInOneRule, so the text names the stage that
        // also drove the state.
        JSONObject bc03Dto = getDtoByCod(detailList, "BC03");
        JSONObject bc02Dto = getDtoByCod(detailList, "BC02");
        JSONObject bc01Dto = getDtoByCod(detailList, "BC01");
        if (bc03Dto != null) {
            return ResManager.loadKDString("提示收票阶段。", "ParserPayable_27", "ebg-note-banks-cmb-opa", new Object[0]);
        }
        if (bc02Dto != null) {
            return ResManager.loadKDString("提示承兑阶段。", "ParserPayable_28", "ebg-note-banks-cmb-opa", new Object[0]);
        }
        if (bc01Dto != null) {
            return ResManager.loadKDString("出票阶段。", "ParserPayable_29", "ebg-note-banks-cmb-opa", new Object[0]);
        } else {
            // An empty string here leaves the failure message empty when rjcRsn is blank too.
            return "";
        }
    }

    public int getBatchSize() {
        // Fixed batch size handed to the framework; all infos of one batch are resolved from the
        // single reply of doBiz.
        return 100;
    }
}

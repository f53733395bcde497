/*
 * Builds one bank request that issues a batch of payable notes, sends it, and writes the bank's
 * reply back onto the request's own note records. doBiz drives the flow: pack turns the request
 * into a JSON message, PostUtil sends it, and parse hands the reply to ParserPayable, which
 * updates the same NotePayableInfo list that is then returned. pack takes batch-level values from
 * the first note only and writes one detail entry per note. Before the message is complete it also
 * uploads attachments and, for same-bank AC01 drafts, runs a separate GetMessage4Register query.
 * Errors while parsing are stored on the EBContext instead of being thrown.
 */
package kd.ebg.note.banks.cmb.opa.service.note.payable.register;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.cmb.opa.service.BankBusinessConfig;
import kd.ebg.note.banks.cmb.opa.service.note.payable.register.file.FileUtil;
import kd.ebg.note.banks.cmb.opa.service.note.util.GetMessage4Register;
import kd.ebg.note.banks.cmb.opa.service.note.util.JsonUtil;
import kd.ebg.note.banks.cmb.opa.service.note.util.MsgPacker;
import kd.ebg.note.banks.cmb.opa.service.note.util.ParserPayable;
import kd.ebg.note.banks.cmb.opa.service.note.util.PostUtil;
import kd.ebg.note.banks.cmb.opa.service.note.util.SaasUtil;
import kd.ebg.note.business.SameBankUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 出票
 */
public class RegisterNotePayableImpl extends AbstractNotePayableImpl {

    /**
     * Shared by the error logging in doBiz and passed to MsgPacker when the outgoing message is
     * packed.
     */
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(RegisterNotePayableImpl.class);

    /**
     * Returns zero, so no interval is supplied for this business.
     */
    public long getBankInterval() {
        return 0;
    }

    /**
     * Reported batch limit; pack itself puts every note it receives into busCnt, bchCnt and
     * batchDetail without checking this value.
     */
    public int getBatchSize() {
        return 1000;
    }

    /**
     * Notes submitted here get their results through QueryRegisterNotePayableImpl.
     */
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryRegisterNotePayableImpl.class;
    }

    public String getDeveloper() {
        return "hhm";
    }

    /**
     * The same code is used as the transaction code in JsonUtil.getHead and is passed to MsgPacker
     * in pack, so changing it changes both.
     */
    public String getBizCode() {
        return "billregister";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("出票处理", "RegisterNotePayableImpl_0", "ebg-note-banks-cmb-opa");
    }

    /**
     * Accepts every note; no note is routed elsewhere by this implementation.
     */
    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        // pageTag is passed as null and pack never reads it. Service exceptions thrown by pack for
        // missing configuration happen before sending and are outside the try, so they reach the
        // caller.
        String rqstStr = pack(request, null);
        String rspStr = PostUtil.sendMsgForPay(rqstStr);
        // Only parsing is guarded: the message has already gone to the bank, so the error is
        // stored through setThrowableAfterSend and the request's note list is still returned
        // instead of being lost.
        try {
            List<NotePayableInfo> infos = parse(request, rspStr);
            return new EBBankNotePayableResponse(infos);
        } catch (Exception e) {
            logger.error("error ", e);
            EBContext.getContext().setThrowableAfterSend(e);
            return new EBBankNotePayableResponse(request.getNotePayableInfoList());
        }
    }

    /**
     * 求和并保留2位小数
     */
    public static String getTotalAmount(List<NotePayableInfo> payableInfos) {
        // Starts at scale 2, so an empty list yields "0.00". Example: amounts 100.5 and 20.255 sum
        // to 120.755, which HALF_UP at scale 2 gives "120.76". Every amount must be non-null,
        // because BigDecimal.add throws NullPointerException on null.
        BigDecimal bigDecimal = new BigDecimal("0.00");
        for (NotePayableInfo info : payableInfos) {
            bigDecimal = bigDecimal.add(info.getAmount());
        }
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Needs a non-empty note list: drawer account, draft type, batch sequence id, acceptor bank
     * and attachments all come from the first note, while amounts and counts cover the whole list.
     */
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        // An empty list makes get(0) throw before anything is built.
        NotePayableInfo info = infos.get(0);
        // 上送报文体
        JSONObject body = new JSONObject();
        // 批量数据节点
        JSONArray billRegisterApplyX1Array = new JSONArray();
        // A single-element array; busAmt is the rounded total and busCnt the count of all notes,
        // not just this first one.
        JSONObject BillRegisterApplyX1 = new JSONObject();
        billRegisterApplyX1Array.add(BillRegisterApplyX1);
        body.put("BillRegisterApplyX1", billRegisterApplyX1Array);
        BillRegisterApplyX1.put("appTyp","RC01");
        // 交单账号
        BillRegisterApplyX1.put("appEac",info.getDrawerAccNo());
        // 申请渠道
        BillRegisterApplyX1.put("appSrc","CS02");
        // 业务代码
        BillRegisterApplyX1.put("busCod","BC01");
        //业务种类
        BillRegisterApplyX1.put("busTyp","01");
        // 业务提交渠道
        BillRegisterApplyX1.put("busCnl","EDC");
        // 代理申请方式
        BillRegisterApplyX1.put("prxApp","PS01");
        //业务币种
        BillRegisterApplyX1.put("busCcy","10");
        // 业务金额
        BillRegisterApplyX1.put("busAmt",getTotalAmount(request.getNotePayableInfoList()));
        // 业务日期
        BillRegisterApplyX1.put("busDat", DateUtil.formatDate(new Date()));
        // 业务笔数
        BillRegisterApplyX1.put("busCnt",request.getNotePayableInfoList().size()+"");
        // 汇票类型
        BillRegisterApplyX1.put("bilTyp",info.getDraftType());

        // 交易头文件部分
        JSONArray trxHdrArray = new JSONArray();
        JSONObject trxHdr = new JSONObject();
        // These flags are set on the first note object of the request, not written into the
        // message body.
        info.setAutoReceive("1");
        info.setAutoAccept("1");
        // 客户代码
        String cltNbr = RequestContextUtils.getBankParameterValue("cltNbr");
        // Example of the fallback: drawer account "ABCDEFGHIJKL" gives cltNbr "ABCDEFGHIJ"; an
        // account shorter than ten characters makes substring throw. The trsCtl fields further
        // down use the same customer code.
        if (StringUtils.isEmpty(cltNbr)) {
            // 未配置时从账号上截取
            cltNbr = info.getDrawerAccNo().substring(0, 10);
        }
        trxHdr.put("cltNbr", cltNbr);
        trxHdrArray.add(trxHdr);
        body.put("trxHdr",trxHdrArray);

        // 上传附件
        FileUtil fileUtil = new FileUtil();
        // Uploads the first note's attachments before the rest of the message exists, so the
        // upload has already happened even if a later configuration check throws.
        List<PayAttachment> payAttachments = fileUtil.uploadFile(info);

        // A null result leaves out all file nodes; a non-null but empty list still adds the two
        // arrays, just with no entries.
        if(payAttachments != null){
            JSONArray billRegisterApplyX4 = new JSONArray();
            // 文件包对象信息列表
            JSONArray batchObjStoFilX1Array = new JSONArray();
            for(PayAttachment payAttachment : payAttachments){
                JSONObject batchObjStoFilX1 = new JSONObject();
                // 操作类型
                batchObjStoFilX1.put("xOprTyp","A");
                // 文件编号
                batchObjStoFilX1.put("xFilNbr",payAttachment.getBankRefID());
                // 文件名称
                batchObjStoFilX1.put("xFilNam",payAttachment.getFileName());
                // 文件类型
                batchObjStoFilX1.put("xFilTyp","EDC");
                // 文件页数
                batchObjStoFilX1.put("xFilLen","1");
                // Each uploaded file becomes one entry whose xFilNbr is the bank reference id
                // returned by the upload.
                batchObjStoFilX1Array.add(batchObjStoFilX1);
            }

            // 批量文件包对象节点
            body.put("batchObjStoFilX1",batchObjStoFilX1Array);
            body.put("BillRegisterApplyX4",billRegisterApplyX4);
        }
        // 批量业务操作节点
        JSONArray batchBusOprX1Array = new JSONArray();
        JSONObject batchBusOprX1 = new JSONObject();
        batchBusOprX1Array.add(batchBusOprX1);
        // 渠道参考编号
        batchBusOprX1.put("cnlRef",SaasUtil.getRnlRef(info.getBankBatchSeqId()));
        // 企业银行业务流程类型
        batchBusOprX1.put("flwTyp","ND0010");
        // 产品代码
        batchBusOprX1.put("busStr",info.getDraftType());
        //业务模式
        String flwCod = BankBusinessConfig.getBusMod(info.getDrawerAccNo());
        // Everything from here to the final return depends on a configured business mode; when it
        // is empty the else branch throws and no message is produced.
        if (!StringUtils.isEmpty(flwCod)) {
            batchBusOprX1.put("flwCod", flwCod);
            // 业务大类
            batchBusOprX1.put("busTyp", "DB");
            //业务分类
            batchBusOprX1.put("busSty", "01");
            //收支方向
            batchBusOprX1.put("busTrs", "OUT");
            //操作日期
            batchBusOprX1.put("oprDat", DateUtil.formatDate(new Date()));
            // 客户代码
            batchBusOprX1.put("trsCtl", cltNbr);
            //出款账号/交单账号
            batchBusOprX1.put("sndEac", info.getDrawerAccNo());
            //币种
            batchBusOprX1.put("ccyNbr", "10");
            //扩充索引
            if (payAttachments != null) {
                // The first flag is Y only when attachments were uploaded; the rest of the string
                // is the same in both cases.
                batchBusOprX1.put("addMap", "YNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
            } else {
                batchBusOprX1.put("addMap", "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
            }
            //笔数
            batchBusOprX1.put("bchCnt", infos.size() + "");
            //批量模式
            batchBusOprX1.put("bchTyp", "OPR");

            body.put("batchBusOprX1", batchBusOprX1Array);

            // 根据承兑行是否本行来判断
            boolean sameBank = SameBankUtil.isSameBank(EBContext.getContext().getBankVersionID(), info.getAcceptorBankName()).equals("1");
            // Only AC01 drafts whose acceptor bank is the same bank get the full acceptance block;
            // all others get an X2 node carrying just acpFlg "2".
            if ("AC01".equals(info.getDraftType()) && sameBank) {
                JSONArray billRegisterApplyX2Array = new JSONArray();
                JSONObject BillRegisterApplyX2 = new JSONObject();
                billRegisterApplyX2Array.add(BillRegisterApplyX2);
                body.put("BillRegisterApplyX2", billRegisterApplyX2Array);

                // 承兑标志
                String acpFlg = "2";

                GetMessage4Register impl = new GetMessage4Register();
                // Runs a separate bank request with the same BankNotePayableRequest before this
                // one is sent. Its first result supplies lmtBbk and lmtBnr, so an empty result
                // list makes get(0) throw further down.
                EBBankNotePayableResponse ebBankNotePayableResponse = impl.doBiz(request);
                List<NotePayableInfo> message = ebBankNotePayableResponse.getNotePayableInfos();
                BillRegisterApplyX2.put("acpFlg", acpFlg);
                // 信贷额度类型
                String lmtTyp = BankBusinessConfig.getlmtTyp(info.getDrawerAccNo());
                // Repeats the AC01 check and also needs isAcceptSameBank "1"; otherwise lmtTyp is
                // the fixed value "1" from the else branch.
                if ("AC01".equals(info.getDraftType()) && "1".equals(info.getIsAcceptSameBank()) ) {
                    // When the configured limit type is "0", three account extra properties become
                    // mandatory, and each missing one stops packing with its own message.
                    BillRegisterApplyX2.put("lmtTyp", lmtTyp);
                    // 额度类型为信贷额度时需上送额度相关编号
                    if ("0".equals(lmtTyp)) {
                        // 信贷额度编号，取自账号附加属性
                        String lmtNbr = BankBusinessConfig.getcmb_cmp_lmtNbr(info.getDrawerAccNo());
                        if (StringUtils.isEmpty(lmtNbr)) {
                            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("信贷额度编号不能为空，请在账号附加属性维护。", "RegisterNotePayableImpl_20", "ebg-note-banks-cmb-opa"));
                        }
                        BillRegisterApplyX2.put("lmtNbr", lmtNbr);
                        // CVM额度编号，取自账号附加属性
                        String cvmNbr = BankBusinessConfig.getcmb_cmp_cvmNbr(info.getDrawerAccNo());
                        if (StringUtils.isEmpty(cvmNbr)) {
                            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("CVM额度编号不能为空，请在账号附加属性维护。", "RegisterNotePayableImpl_21", "ebg-note-banks-cmb-opa"));
                        }
                        BillRegisterApplyX2.put("cvmNbr", cvmNbr);
                        // 授信协议文本编号，取自账号附加属性
                        String lmtTxt = BankBusinessConfig.getcmb_cmp_lmtTxt(info.getDrawerAccNo());
                        if (StringUtils.isEmpty(lmtTxt)) {
                            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("授信协议文本编号不能为空，请在账号附加属性维护。", "RegisterNotePayableImpl_22", "ebg-note-banks-cmb-opa"));
                        }
                        BillRegisterApplyX2.put("lmtTxt", lmtTxt);
                    }
                } else {
                    BillRegisterApplyX2.put("lmtTyp", "1");
                }
                // 承兑手续费：先取单据，为空再取银行参数
                String acpFer = info.getAcpFer();
                // Precedence: the note's own fee, then the bank parameter "acpFer"; when both are
                // empty packing stops.
                if (StringUtils.isEmpty(acpFer)) {
                    acpFer = RequestContextUtils.getBankParameterValue("acpFer");

                }
                if (StringUtils.isEmpty(acpFer)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("承兑手续费不能为空", "RegisterNotePayableImpl_10", "ebg-note-banks-cmb-opa"));
                }
                BillRegisterApplyX2.put("acpFer", acpFer);
                // 取单据填写
                String balTyp = info.getBalTyp();
                // balTyp and balEac are optional and omitted entirely when the note leaves them
                // empty.
                if (!StringUtils.isEmpty(balTyp)) {
                    BillRegisterApplyX2.put("balTyp", balTyp);
                }
                // 取单据填写
                String balEac = info.getBalEac();
                if (!StringUtils.isEmpty(balEac)) {
                    BillRegisterApplyX2.put("balEac", balEac);
                }
                // 先取查询结果，为空再取账号附加属性
                String lmtBbk = message.get(0).getReserved1();
                String lmtBnr = message.get(0).getContractNo();
                if (StringUtils.isEmpty(lmtBbk)) {
                    lmtBbk = BankBusinessConfig.getcmb_cmp_lmtBbk(info.getDrawerAccNo());
                    if (StringUtils.isEmpty(lmtBbk)) {
                        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银承合作协议分行不能为空，请在单据填写或者在银企云账号附加属性维护。", "RegisterNotePayableImpl_9", "ebg-note-banks-cmb-opa"));
                    }
                }
                if (StringUtils.isEmpty(lmtBnr)) {
                    lmtBnr = BankBusinessConfig.getcmb_cmp_lmtBnr(info.getDrawerAccNo());
                    if (StringUtils.isEmpty(lmtBnr)) {
                        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银承合作协议编号不能为空，请在单据填写或者在银企云账号附加属性维护。", "RegisterNotePayableImpl_11", "ebg-note-banks-cmb-opa"));
                    }
                }
                BillRegisterApplyX2.put("lmtBbk", lmtBbk);
                BillRegisterApplyX2.put("lmtBnr", lmtBnr);
            } else {
                // Non-AC01 or other-bank drafts skip every limit, fee and agreement field.
                JSONArray billRegisterApplyX2Array = new JSONArray();
                JSONObject BillRegisterApplyX2 = new JSONObject();
                billRegisterApplyX2Array.add(BillRegisterApplyX2);
                body.put("BillRegisterApplyX2", billRegisterApplyX2Array);
                // 承兑标识
                BillRegisterApplyX2.put("acpFlg", "2");
            }

            // 单笔详细节点
            JSONArray batchDetailArray = new JSONArray();
            // The array is attached to the body before it is filled; entries added in the loop
            // still appear because the body holds this same array object.
            body.put("batchDetail", batchDetailArray);

            // 逐笔组装明细
            for (NotePayableInfo info1 : infos) {
                // 批量信息集合
                JSONObject detail = new JSONObject();
                // 单笔业务操作节点
                JSONObject busOprIpt = new JSONObject();
                // 渠道参考编号
                busOprIpt.put("cnlRef", info1.getBankDetailSeqId());
                // 业务流程类型
                busOprIpt.put("flwTyp", "ND0010");
                // Each note's operation node repeats the batch-level fields but uses that note's
                // own draft type, account and amount, and its addMap is always all N regardless of
                // attachments.
                busOprIpt.put("busStr", info1.getDraftType());
                // 业务模式
                busOprIpt.put("flwCod", flwCod);
                // 业务大类
                busOprIpt.put("busTyp", "DB");
                //业务分类
                busOprIpt.put("busSty", "01");
                //收支方向
                busOprIpt.put("busTrs", "OUT");
                //操作日期
                busOprIpt.put("oprDat", DateUtil.formatDate(new Date()));
                // 客户代码
                busOprIpt.put("trsCtl", cltNbr);
                //出款账号/交单账号
                busOprIpt.put("sndEac", info1.getDrawerAccNo());
                //币种
                busOprIpt.put("ccyNbr", "10");
                //交易发生金额
                busOprIpt.put("trsAmt", info1.getAmount().toString());
                //扩展索引
                busOprIpt.put("addMap", "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
                detail.put("busOprIpt", busOprIpt);

                // 业务类型数据节点
                JSONObject sceneDataMap = new JSONObject();
                // 票据信息列表
                JSONArray sceneDataMapArray = new JSONArray();
                //票据类型
                sceneDataMap.put("bilTyp", info1.getDraftType());
                //币种
                sceneDataMap.put("bilCcy", "10");
                //票据金额
                sceneDataMap.put("bilAmt", info1.getAmount()+"");
                //出票日
                sceneDataMap.put("issDat", LocalDateUtil.formatDate(info1.getBookingDate()));
                //到期日
                sceneDataMap.put("dueDat", LocalDateUtil.formatDate(info1.getDueDate()));
                //票据约束
                if(!StringUtils.isEmpty(info1.getExplanation())){
                    // The explanation is sent twice: here as bilRmk and below as useInf.
                    sceneDataMap.put("bilRmk", info1.getExplanation());
                }
                //转让标识
                sceneDataMap.put("bilTrf", info1.getTransferFlag());
                //是否可分包
                String grdBag = info1.getGrdBag();
                // Mapping: empty or "0" gives "N", any other value gives "Y"; for example "1"
                // gives "Y".
                if(StringUtils.isEmpty(grdBag)){
                    sceneDataMap.put("divFlg", "N");
                }else{
                    if(("0").equals(grdBag)){
                        sceneDataMap.put("divFlg", "N");
                    }else{
                        sceneDataMap.put("divFlg", "Y");
                    }
                }
                //出票人全称
                sceneDataMap.put("drwNam", info1.getDrawerAccName());
                //出票行行号
                sceneDataMap.put("drwBrd", info1.getDrawerBankCnaps());
                //出票人账号
                sceneDataMap.put("drwEac", info1.getDrawerAccNo());
                //承兑人全称
                sceneDataMap.put("acpNam", info1.getAcceptorAccName());
                //承兑行行号
                sceneDataMap.put("acpBrd", info1.getAcceptorBankCnaps());
                //承兑人账号
                if("AC02".equals(info1.getDraftType())){
                    // The acceptor account number is sent only for AC02 drafts; other types carry
                    // the acceptor name and bank number alone.
                    sceneDataMap.put("acpEac", info1.getAcceptorAccNo());
                }
                //收款人全称
                sceneDataMap.put("pyeNam", info1.getPayeeAccName());
                //收款行行名
                sceneDataMap.put("pyeBrd", info1.getPayeeBankCnaps());
                //收款行行号
                sceneDataMap.put("pyeBcd", info1.getPayeeBankCnaps());
                //收款人账号
                sceneDataMap.put("pyeEac", info1.getPayeeAccNo());
                //客户发起方参考号，银企流水号
                sceneDataMap.put("cltRef", info1.getBankDetailSeqId());
                //用途信息
                if(StringUtils.isEmpty(info1.getExplanation())){
                    // Falls back to a fixed localized purpose text when the note has no
                    // explanation.
                    sceneDataMap.put("useInf", ResManager.loadKDString("开票", "RegisterNotePayableImpl_8", "ebg-note-banks-cmb-opa"));
                }else{
                    sceneDataMap.put("useInf", info1.getExplanation());
                }
                // Each note's bill data is wrapped as a one-element array under
                // BillRegisterApplyBillX1 inside sceneDataMap.
                sceneDataMapArray.add(sceneDataMap);
                JSONObject BillRegisterApplyBillX1 = new JSONObject();
                BillRegisterApplyBillX1.put("BillRegisterApplyBillX1", sceneDataMapArray);
                detail.put("sceneDataMap", BillRegisterApplyBillX1);
                batchDetailArray.add(detail);
            }

            // Every call gets a new sequence number in the header; MsgPacker turns the combined
            // head and body into the final string sent by doBiz.
            JSONObject head = JsonUtil.getHead(getBizCode(), Sequence.genSequence());
            JSONObject result = JsonUtil.getrequest(head, body);
            return MsgPacker.getSendMsg(result, logger, getBizCode());
        } else {
            // Reached when the account has no business mode, after attachments have already been
            // uploaded.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("业务模式编号为空，请在账号配置的附加属性中维护。", "RegisterNotePayableImpl_5", "ebg-note-banks-cmb-opa"));
        }
    }

    /**
     * ParserPayable updates the request's notes in place, and the same list object is returned,
     * not a new one.
     */
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        ParserPayable.parsePay(request.getNotePayableInfoList(), responseStr);
        return request.getNotePayableInfoList();
    }




    @Override
    public void configFactory(ConnectionFactory factory) {
        // The base configuration runs first, then the Content-Type header is set to
        // form-urlencoded for these requests.
        super.configFactory(factory);
        // header
        factory.setHttpHeader("Content-Type","application/x-www-form-urlencoded");
    }
}

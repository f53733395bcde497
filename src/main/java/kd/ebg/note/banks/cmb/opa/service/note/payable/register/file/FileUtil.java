/*
 * Uploads payable-note attachments to the bank one by one and stores the key the bank returns on
 * each attachment. uploadFile first checks the attachment table for rows with the note's batch
 * sequence id, then loads them and hands them to doBiz. For each attachment, doBiz builds a
 * FILUPLOD request with a fresh sequence, sends it together with the attachment's path, unwraps
 * the reply and passes it to parsePay, which returns the filkey or throws. The other overrides of
 * the HTTP attachment base return null or do nothing, so only the doBiz path does any work.
 */
package kd.ebg.note.banks.cmb.opa.service.note.payable.register.file;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.framework.service.file.PayAttachmentService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.note.banks.cmb.opa.service.BankBusinessConfig;
import kd.ebg.note.banks.cmb.opa.service.note.util.JsonUtil;
import kd.ebg.note.banks.cmb.opa.service.note.util.MsgPacker;
import kd.ebg.note.banks.cmb.opa.service.note.util.MsgParser;
import kd.ebg.note.business.file.AbstractAttachmentHttpImpl;
import kd.ebg.note.common.model.NotePayableInfo;

public class FileUtil extends AbstractAttachmentHttpImpl {
    /**
     * Static so that the static parsePay can use it, and doBiz also passes it to MsgPacker and
     * MsgParser.
     */
    static EBGLogger logger = EBGLogger.getInstance().getLogger(FileUtil.class);

    @Override
    public String getUploadUri() {
        return null;
    }

    @Override
    public Map<String, String> getUploadBody() {
        return null;
    }

    @Override
    public String getBinaryBodyName() {
        return null;
    }

    @Override
    public void parseUpload(PayAttachment payAttachment, String rspStr) {

    }

    @Override
    public String pack(PayAttachment payAttachment) {
        return null;
    }

    @Override
    public void parse(PayAttachment payAttachment, String rspStr) {

    }

    @Override
    public List<PayAttachment> doBiz(List<PayAttachment> attachments) {
        // A null or empty list returns null, not the list, so callers that use the return value
        // must check for null.
        if (CollectionUtil.isEmpty(attachments)) {
            return null;
        }
        // This check runs before prepareAttachment, so in this mode nothing is prepared and no
        // request is sent.
        if (BankBusinessConfig.isPreCloud()) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("有前置机模式暂不支持文件上传。", "FileUtil_0",
                    "ebg-note-banks-cmb-opa", new Object[0]));
        }
        // Base-class preparation runs once for the whole list before any request is sent in the
        // loop below.
        super.prepareAttachment(attachments);

        for (PayAttachment payAttachment : attachments) {
            // The body stays empty, so the packed request holds only the head; the file itself is
            // given to the send call as a path.
            JSONObject body = new JSONObject();
            JSONObject head = JsonUtil.getHead("FILUPLOD",
                    Sequence.genSequence());
            JSONObject result = JsonUtil.getrequest(head, body);
            String reqContent = MsgPacker.getSendMsg(result, logger,
                    "FILUPLOD");

            // The folder comes from the base class and is keyed by the attachment's bank version
            // ID; prepareAttachment copied the file there under its own name.
            String rsp = DCHelper.sendFileMsg(reqContent, super.getOverseaAttachmentPath(payAttachment.getBankVersionID()) + payAttachment.getFileName(),  "FILUPLOD"
            );
            rsp = MsgParser.getReceMsg(rsp, logger);

            // If parsePay throws, the loop stops: earlier attachments keep their bankRefID and
            // later ones are left without one.
            String fileKey = parsePay(rsp);
            payAttachment.setBankRefID(fileKey);

        }

        return attachments;

    }

    /**
     * Checks the reply's success code through BankResponse first, then parses the raw JSON again
     * to reach response.body.filkey. For example, a success reply with
     * {"response":{"body":{"filkey":"K1"}}} returns "K1".
     */
    public static String parsePay(String rspStr) {
        BankResponse response = MsgParser.getResponse(rspStr, logger);
        if (!"SUC0000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    response.getResponseCode() + response.getResponseMessage());

        }
        JSONObject reply = JSONObject.parseObject(rspStr);
        JSONObject resp = reply.getJSONObject("response");
        JSONObject body = resp.getJSONObject("body");
        // A reply that passed the success check but has no body still fails, and the exception
        // text is built from the success code and message.
        if (body == null) {
            throw EBExceiptionUtil.serviceException(
                    response.getResponseCode() + response.getResponseMessage());
        }
        String filkey = body.getString("filkey");
        // Only a missing filkey is rejected; an empty string is returned as the key.
        if (filkey == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("附件上传失败，filkey为空。", "FileUtil_1",
                    "ebg-note-banks-cmb-opa", new Object[0]));
        }
        return filkey;

    }

    public List<PayAttachment> uploadFile(NotePayableInfo info) {
        // A cheap existence query on the batch sequence id runs first, so batches without
        // attachments skip loading entirely.
        QFilter qFilter = QFilter.of("bank_batch_seq_id = ?", new Object[]{info.getBankBatchSeqId()});
        boolean exists = QueryServiceHelper.exists("aqap_pay_attachment", qFilter.toArray());
        if (!exists) {
            logger.info("没有文件需要上传");
            return null;
        }
        List<PayAttachment> payAttachments = PayAttachmentService.getInstance().findByBankBatchSeqId(info.getBankBatchSeqId());
        if (payAttachments != null && !payAttachments.isEmpty()) {
            // doBiz's return value is ignored because it sets bankRefID on these same list
            // elements in place.
            doBiz(payAttachments);
            return payAttachments;
        }

        // This point is reached when the existence check passed but the service returned no rows.
        return null;

    }
}

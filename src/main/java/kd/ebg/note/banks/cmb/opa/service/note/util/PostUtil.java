/*
 * Thin wrappers that hand a packed message to SendAndReceiveImpl and return its reply. sendMsg
 * passes false and lets exceptions propagate unchanged, while sendMsgForPay passes true.
 */
package kd.ebg.note.banks.cmb.opa.service.note.util;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.impl.SendAndReceiveImpl;

public class PostUtil {


    public static String sendMsg(String content) throws EBServiceException {
        return SendAndReceiveImpl.getInstance().process(content, false);
    }

    /**
     * Any exception, not only EBServiceException, is rethrown as a service exception whose
     * localized text includes the original message, with the original kept as the cause.
     */
    public static String sendMsgForPay(String content) throws EBServiceException {
        try{
        return SendAndReceiveImpl.getInstance().process(content, true);
        }catch (Exception e){
        throw EBExceiptionUtil.serviceException(String.format(
                ResManager.loadKDString("交互前失败%1$s。", "PostUtil_5",
                        "ebg-note-banks-cmb-opa", new Object[0]),
                e.getMessage()),e);
        }
    }

}

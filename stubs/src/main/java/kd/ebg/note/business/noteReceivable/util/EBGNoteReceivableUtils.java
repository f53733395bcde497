/*
 * Stands in for the host platform's class: records a payment state on receivable notes.
 */
package kd.ebg.note.business.noteReceivable.util;

import java.util.List;

import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class EBGNoteReceivableUtils {

    public static void setPaymentState(List<NoteReceivableInfo> infos, PaymentState state, String code, String msg) {
        for (NoteReceivableInfo info : infos) {
            info.setPaymentState(state);
            info.setBankCode(code);
            info.setBankMsg(msg);
        }
    }
}

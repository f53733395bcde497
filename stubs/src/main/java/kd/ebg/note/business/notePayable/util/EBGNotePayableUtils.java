/*
 * Stands in for the host platform's class: records a payment state on payable notes.
 */
package kd.ebg.note.business.notePayable.util;

import java.util.List;

import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

public class EBGNotePayableUtils {

    public static void setPaymentState(List<NotePayableInfo> infos, PaymentState state, String code, String msg) {
        for (NotePayableInfo info : infos) {
            setPaymentState(info, state, code, msg);
        }
    }

    public static void setPaymentState(NotePayableInfo info, PaymentState state, String code, String msg) {
        info.setPaymentState(state);
        info.setBankCode(code);
        info.setBankMsg(msg);
    }
}

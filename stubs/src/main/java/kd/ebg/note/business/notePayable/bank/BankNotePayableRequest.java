/*
 * Stands in for the host platform's class: one batch of payable notes for one account.
 */
package kd.ebg.note.business.notePayable.bank;

import java.util.List;

import kd.ebg.egf.common.model.acnt.BankAcnt;
import kd.ebg.note.common.model.NotePayableInfo;

public class BankNotePayableRequest {
    private final List<NotePayableInfo> notePayableInfoList;
    private final String bankBatchSeqID;
    private final BankAcnt acnt;

    public BankNotePayableRequest(List<NotePayableInfo> notePayableInfoList, String bankBatchSeqID, BankAcnt acnt) {
        this.notePayableInfoList = notePayableInfoList;
        this.bankBatchSeqID = bankBatchSeqID;
        this.acnt = acnt;
    }

    public List<NotePayableInfo> getNotePayableInfoList() {
        return notePayableInfoList;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }
}

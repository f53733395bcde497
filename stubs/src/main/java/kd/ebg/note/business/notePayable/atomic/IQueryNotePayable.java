/*
 * Stands in for the host platform's interface: a business that queries payable notes' status.
 */
package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;

public interface IQueryNotePayable {

    void configFactory(ConnectionFactory factory);

    EBBankNotePayableResponse doBiz(BankNotePayableRequest request);
}

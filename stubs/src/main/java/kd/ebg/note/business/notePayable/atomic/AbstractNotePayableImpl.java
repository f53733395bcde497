/*
 * Stands in for the host platform's class: the base of a payable-note business; its configFactory
 * points the connection at the bank login's address and hands it to the host.
 */
package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

public abstract class AbstractNotePayableImpl {

    public abstract boolean match(NotePayableInfo notePayableInfo);

    public abstract EBBankNotePayableResponse doBiz(BankNotePayableRequest request);

    public abstract Class<? extends IQueryNotePayable> defaultQueryClass();

    public void configFactory(ConnectionFactory factory) {
        factory.setUri(RequestContextUtils.getRequestContext().getBankAddress());
        EBContext.getContext().setConnectionFactory(factory);
    }
}

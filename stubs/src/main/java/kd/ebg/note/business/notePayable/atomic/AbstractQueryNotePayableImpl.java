/*
 * Stands in for the host platform's class: the base of a payable-note status query.
 */
package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NotePayableInfo;

public abstract class AbstractQueryNotePayableImpl implements IQueryNotePayable {

    public abstract boolean match(NotePayableInfo notePayableInfo);

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(RequestContextUtils.getRequestContext().getBankAddress());
        EBContext.getContext().setConnectionFactory(factory);
    }
}

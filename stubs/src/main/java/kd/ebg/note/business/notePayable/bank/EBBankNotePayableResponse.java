/*
 * Stands in for the host platform's class: the notes a business hands back to the host.
 */
package kd.ebg.note.business.notePayable.bank;

import java.util.List;

import kd.ebg.note.common.model.NotePayableInfo;

public class EBBankNotePayableResponse {
    private final List<NotePayableInfo> notePayableInfos;

    public EBBankNotePayableResponse(List<NotePayableInfo> notePayableInfos) {
        this.notePayableInfos = notePayableInfos;
    }

    public List<NotePayableInfo> getNotePayableInfos() {
        return notePayableInfos;
    }
}

/*
 * Stands in for the host platform's class: a receivable note as the host hands it to a business.
 */
package kd.ebg.note.common.model;

public class NoteReceivableInfo extends NoteBankResult {
    private String subBizType;
    private String isRefuse;

    public String getSubBizType() {
        return subBizType;
    }

    public void setIsRefuse(String isRefuse) {
        this.isRefuse = isRefuse;
    }
}

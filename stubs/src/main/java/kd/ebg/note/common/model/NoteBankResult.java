/*
 * Stands in for the host platform's class: what a note's bank reply records, its payment state,
 * bank code and message and the bill's number, sub-range and statuses.
 */
package kd.ebg.note.common.model;

import kd.ebg.note.common.entity.biz.status.PaymentState;

public abstract class NoteBankResult {
    private PaymentState paymentState;
    private String bankCode;
    private String bankMsg;
    private String billNo;
    private String startNo;
    private String endNo;
    private String noteStatus;
    private String cirStatus;
    private String subRange;

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setStartNo(String startNo) {
        this.startNo = startNo;
    }

    public void setEndNo(String endNo) {
        this.endNo = endNo;
    }

    public void setNoteStatus(String noteStatus) {
        this.noteStatus = noteStatus;
    }

    public void setCirStatus(String cirStatus) {
        this.cirStatus = cirStatus;
    }

    public String getSubRange() {
        return subRange;
    }

    public void setSubRange(String subRange) {
        this.subRange = subRange;
    }
}

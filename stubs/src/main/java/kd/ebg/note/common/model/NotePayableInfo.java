/*
 * Stands in for the host platform's class: a payable note as the host hands it to a business.
 */
package kd.ebg.note.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;

public class NotePayableInfo extends NoteBankResult {
    private String bankBatchSeqId;
    private String bankDetailSeqId;
    private Integer totalSize;
    private String draftType;
    private BigDecimal amount;
    private LocalDate bookingDate;
    private LocalDate dueDate;
    private String explanation;
    private String transferFlag;
    private String grdBag;
    private String drawerAccNo;
    private String drawerAccName;
    private String drawerBankCnaps;
    private String acceptorAccNo;
    private String acceptorAccName;
    private String acceptorBankName;
    private String acceptorBankCnaps;
    private String isAcceptSameBank;
    private String payeeAccNo;
    private String payeeAccName;
    private String payeeBankCnaps;
    private String acpFer;
    private String balTyp;
    private String balEac;
    private String reserved1;
    private String contractNo;
    private String autoReceive;
    private String autoAccept;

    public String getBankBatchSeqId() {
        return bankBatchSeqId;
    }

    public String getBankDetailSeqId() {
        return bankDetailSeqId;
    }

    public Integer getTotalSize() {
        return totalSize;
    }

    public String getDraftType() {
        return draftType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public LocalDate getBookingDate() {
        return bookingDate;
    }

    public LocalDate getDueDate() {
        return dueDate;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getTransferFlag() {
        return transferFlag;
    }

    public String getGrdBag() {
        return grdBag;
    }

    public String getDrawerAccNo() {
        return drawerAccNo;
    }

    public String getDrawerAccName() {
        return drawerAccName;
    }

    public String getDrawerBankCnaps() {
        return drawerBankCnaps;
    }

    public String getAcceptorAccNo() {
        return acceptorAccNo;
    }

    public String getAcceptorAccName() {
        return acceptorAccName;
    }

    public String getAcceptorBankName() {
        return acceptorBankName;
    }

    public String getAcceptorBankCnaps() {
        return acceptorBankCnaps;
    }

    public String getIsAcceptSameBank() {
        return isAcceptSameBank;
    }

    public String getPayeeAccNo() {
        return payeeAccNo;
    }

    public String getPayeeAccName() {
        return payeeAccName;
    }

    public String getPayeeBankCnaps() {
        return payeeBankCnaps;
    }

    public String getAcpFer() {
        return acpFer;
    }

    public String getBalTyp() {
        return balTyp;
    }

    public String getBalEac() {
        return balEac;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setAutoReceive(String autoReceive) {
        this.autoReceive = autoReceive;
    }

    public void setAutoAccept(String autoAccept) {
        this.autoAccept = autoAccept;
    }
}

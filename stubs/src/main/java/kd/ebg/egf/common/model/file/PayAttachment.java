/*
 * Stands in for the host platform's class: a payment attachment, the file the host keeps its content
 * in, and the reference the bank gave it.
 */
package kd.ebg.egf.common.model.file;

public class PayAttachment {
    private final String fileName;
    private final String bankVersionID;
    private final String bankBatchSeqID;
    private final String filePath;
    private String bankRefID;

    public PayAttachment(String fileName, String bankVersionID, String bankBatchSeqID, String filePath) {
        this.fileName = fileName;
        this.bankVersionID = bankVersionID;
        this.bankBatchSeqID = bankBatchSeqID;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getBankRefID() {
        return bankRefID;
    }

    public void setBankRefID(String bankRefID) {
        this.bankRefID = bankRefID;
    }
}

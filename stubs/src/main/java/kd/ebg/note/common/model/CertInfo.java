/*
 * Stands in for the host platform's class: a stored certificate, its protected file content and
 * the customer and certificate ids it was protected with.
 */
package kd.ebg.note.common.model;

public class CertInfo {
    private final String fileContent;
    private final String customID;
    private final String certID;

    public CertInfo(String fileContent, String customID, String certID) {
        this.fileContent = fileContent;
        this.customID = customID;
        this.certID = certID;
    }

    public String getFileContent() {
        return fileContent;
    }

    public String getCustomID() {
        return customID;
    }

    public String getCertID() {
        return certID;
    }
}

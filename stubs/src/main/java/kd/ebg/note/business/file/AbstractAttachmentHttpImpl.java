/*
 * Stands in for the host platform's class: the base of an attachment upload; the host copies the
 * attachments' files into a local folder per bank version before they are sent.
 */
package kd.ebg.note.business.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.file.PayAttachment;

public abstract class AbstractAttachmentHttpImpl {

    public abstract String getUploadUri();

    public abstract Map<String, String> getUploadBody();

    public abstract String getBinaryBodyName();

    public abstract void parseUpload(PayAttachment payAttachment, String rspStr);

    public abstract String pack(PayAttachment payAttachment);

    public abstract void parse(PayAttachment payAttachment, String rspStr);

    public abstract List<PayAttachment> doBiz(List<PayAttachment> attachments);

    public void prepareAttachment(List<PayAttachment> attachments) {
        try {
            for (PayAttachment attachment : attachments) {
                Path target = Paths.get(getOverseaAttachmentPath(attachment.getBankVersionID()), attachment.getFileName());
                Files.createDirectories(target.getParent());
                Files.copy(Paths.get(attachment.getFilePath()), target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String getOverseaAttachmentPath(String bankVersionID) {
        return Paths.get(System.getProperty("java.io.tmpdir"), "ebg-attachments", bankVersionID) + File.separator;
    }
}

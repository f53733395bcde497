/*
 * Sends a file to the bank: POSTs the file's bytes to the bank login's address, with the packed
 * message fields in the URL's query string, and returns the reply.
 */
package kd.ebg.note.banks.cmb.opa.service.note.payable.register.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class DCHelper {

    /**
     * content is appended after "?" unchanged, so it must already be URL-encoded query text, such
     * as the string MsgPacker.getSendMsg returns. The file travels as the raw request body.
     */
    public static String sendFileMsg(String content, String filePath, String funcode) {
        try {
            URL url = new URL(RequestContextUtils.getRequestContext().getBankAddress() + "?" + content);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                // Files.readAllBytes loads the whole file into memory at once. The output stream
                // is closed before the reply is read, which ends the request body.
                out.write(Files.readAllBytes(Paths.get(filePath)));
            }
            // getInputStream throws IOException for an HTTP error status, so a 4xx or 5xx reply
            // ends in the same service exception as a failed upload and no error body is returned.
            try (InputStream in = connection.getInputStream()) {
                return StringUtils.byteToString(in.readAllBytes());
            }
        } catch (IOException e) {
            // An invalid bank address also lands here, because MalformedURLException is an
            // IOException. funcode is used only in this message, and the IOException is kept as
            // the cause.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%1$s文件上送失败：%2$s", "DCHelper_0",
                    "ebg-note-banks-cmb-opa", new Object[0]), funcode, e.getMessage()), e);
        }
    }
}

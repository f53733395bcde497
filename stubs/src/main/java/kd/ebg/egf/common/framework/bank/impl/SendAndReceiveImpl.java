/*
 * Stands in for the host platform's class: POSTs a packed message to the address, with the headers,
 * of the connection that the running business configured, and returns the reply text.
 */
package kd.ebg.egf.common.framework.bank.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SendAndReceiveImpl {
    private static final SendAndReceiveImpl INSTANCE = new SendAndReceiveImpl();

    public static SendAndReceiveImpl getInstance() {
        return INSTANCE;
    }

    public String process(String content, boolean isPay) {
        ConnectionFactory factory = EBContext.getContext().getConnectionFactory();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(factory.getUri()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            factory.getHttpHeaders().forEach(connection::setRequestProperty);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}

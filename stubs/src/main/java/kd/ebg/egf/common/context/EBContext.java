/*
 * Stands in for the host platform's class: what the running business shares with the host, its
 * connection and any error stored after the message was sent.
 */
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class EBContext {
    private static EBContext context = new EBContext();
    private ConnectionFactory connectionFactory;
    private Throwable throwableAfterSend;

    public static EBContext getContext() {
        return context;
    }

    public static void setContext(EBContext newContext) {
        context = newContext;
    }

    public String getBankVersionID() {
        return RequestContextUtils.getRequestContext().getBankVersionID();
    }

    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public void setConnectionFactory(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public Throwable getThrowableAfterSend() {
        return throwableAfterSend;
    }

    public void setThrowableAfterSend(Throwable throwableAfterSend) {
        this.throwableAfterSend = throwableAfterSend;
    }
}

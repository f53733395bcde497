/*
 * Stands in for the host platform's class: the bank address and HTTP headers a business sends with.
 */
package kd.ebg.egf.common.framework.communication;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionFactory {
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();
    private String uri;

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}

/*
 * Stands in for the host platform's class: the request context that the host sets before it runs a
 * business.
 */
package kd.ebg.egf.common.context;

import com.alibaba.fastjson.JSONObject;

public class RequestContextUtils {
    private static RequestContext requestContext;

    public static RequestContext getRequestContext() {
        return requestContext;
    }

    public static void setRequestContext(RequestContext context) {
        requestContext = context;
    }

    public static String getCustomId() {
        return requestContext.getCustomID();
    }

    public static String getBankParameterValue(String name) {
        return requestContext.getSettings("bankParameters").getString(name);
    }

    public static String getAcntPropertyValue(String accNo, String name) {
        JSONObject properties = requestContext.getSettings("accounts").getJSONObject(accNo);
        return properties == null ? null : properties.getString(name);
    }
}

/*
 * Stands in for the host platform's class: the running request's bank login, bank version,
 * customer, the bank login's address and bank parameters, and the accounts' extra properties, read
 * from the host's settings.
 */
package kd.ebg.egf.common.context;

import com.alibaba.fastjson.JSONObject;

public class RequestContext {
    private final JSONObject settings;

    public RequestContext(JSONObject settings) {
        this.settings = settings;
    }

    public String getBankLoginID() {
        return settings.getString("bankLoginID");
    }

    public String getBankVersionID() {
        return settings.getString("bankVersionID");
    }

    public String getCustomID() {
        return settings.getString("customID");
    }

    public String getBankAddress() {
        return settings.getString("bankAddress");
    }

    JSONObject getSettings(String name) {
        JSONObject values = settings.getJSONObject(name);
        return values == null ? new JSONObject() : values;
    }
}

// Stand-in for the vivo push SDK's com.vivo.push.model.UPSNotificationMessage: a notification the
// user tapped, with its text and the sender's parameters.
package com.vivo.push.model;

import java.util.Map;

public class UPSNotificationMessage {
    private String content;
    private Map<String, String> params;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}

// Stand-in for the call-ads SDK's StatusMessage (SDK core, not in the tree): the status header of a SOAP response
// (codes ending in "S" report success, in "F" failure; AbstractSoapService.handleResponse judges them).
package com.callator.mobile.common;

public class StatusMessage {
    private String code;
    private String subscriberId;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** True once the server answered with a status code (the code itself is judged by the caller). */
    public boolean isSuccess() {
        return code != null;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

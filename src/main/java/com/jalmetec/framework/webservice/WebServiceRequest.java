/*
 * Mutable holder for one SOAP call, with endpoint URL, namespace, method name, string parameters
 * and a debug flag. BaseWebService reads all of these when it builds the transport and envelope.
 */
package com.jalmetec.framework.webservice;

import java.util.HashMap;

public class WebServiceRequest {

    private String mServiceUrl;
    private String mServiceNameSpace;
    private String mMethodName;
    /**
     * The map is stored as given and not copied, so later changes to the caller's map show up in
     * any request built afterwards.
     */
    private HashMap<String, String> mParams;
    private boolean isDebug;

    public String getServiceUrl() {
        return mServiceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.mServiceUrl = serviceUrl;
    }

    public String getServiceNameSpace() {
        return mServiceNameSpace;
    }

    public void setServiceNameSpace(String serviceNameSpace) {
        this.mServiceNameSpace = serviceNameSpace;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public void setMethodName(String methodName) {
        this.mMethodName = methodName;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public void setParams(HashMap<String, String> params) {
        this.mParams = params;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }
}

/*
 * Holds the SOAP response in the string form that BaseWebService produced.
 */
package com.jalmetec.framework.webservice;

public class WebServiceResult {

    private String response;

    public WebServiceResult(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}

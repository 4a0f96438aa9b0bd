/*
 * Sends one SOAP 1.1 call over HTTP and returns the response as text. sendRequest builds the
 * transport and envelope and takes the body from getRequest, which turns the request's parameter
 * map into SOAP properties. Transport and parsing failures are turned into the framework's timeout
 * and network exceptions.
 */
package com.jalmetec.framework.webservice;

import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class BaseWebService {

    /**
     * Parsed once when the class loads, so a non-numeric config value makes loading the class
     * fail.
     */
    private static final int WEBSERVICE_TIMEOUT
            = Integer.parseInt(ConfigProperties.TIMEOUT);

    /**
     * Returns null rather than an empty result when the service sends no response value, so
     * callers must check for null.
     */
    public WebServiceResult sendRequest(WebServiceRequest webServiceRequest)
            throws TimeoutException, NetworkException {
        try {
            HttpTransportSE ht = new HttpTransportSE(
                    webServiceRequest.getServiceUrl(), WEBSERVICE_TIMEOUT);
            ht.debug = webServiceRequest.isDebug();
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.bodyOut = getRequest(webServiceRequest);


            // Namespace and method name are joined with no separator, so "ns/" plus "GetUser"
            // gives "ns/GetUser"; the namespace must carry its own trailing separator.
            String soapAction = webServiceRequest.getServiceNameSpace()
                    + webServiceRequest.getMethodName();
            Loger.e("soapAction is " + soapAction);

            ht.call(soapAction, envelope);
            Loger.e("envelope is " + envelope.getResponse());

            if (envelope.getResponse() == null) {
                return null;
            } else {
                String result = envelope.getResponse().toString();

                return new WebServiceResult(result);
            }
        } catch (java.net.SocketTimeoutException e) {
            throw new TimeoutException(e.getMessage());
        } catch (IOException e) {
            throw new NetworkException(e);
        } catch (XmlPullParserException e) {
            throw new NetworkException(e);
        } catch (IllegalArgumentException e) {
            throw new NetworkException(e);
        }
    }

    /**
     * Subclasses can override this to build a different body. A null or empty map gives a call
     * with no properties.
     */
    protected SoapObject getRequest(WebServiceRequest webServiceRequest) {

        SoapObject request = new SoapObject(
                webServiceRequest.getServiceNameSpace(),
                webServiceRequest.getMethodName());
        HashMap<String, String> hmParams = webServiceRequest.getParams();

        if (hmParams != null && !hmParams.isEmpty()) {
            // 获取所有的键值对的set.
            Set<Map.Entry<String, String>> set = hmParams.entrySet();

            // 遍历.
            Iterator<Map.Entry<String, String>> iter = set.iterator();
            // Properties are added in HashMap iteration order, which need not match the order in
            // which the caller put the entries.
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                request.addProperty(entry.getKey(), entry.getValue());
            }
        }


        return request;
    }

}

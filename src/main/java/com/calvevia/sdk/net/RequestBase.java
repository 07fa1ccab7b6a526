/*
 * Holds one request's body, HTTP method, content type and URL for HttpClient.execute. The method
 * defaults to POST, and the other fields stay null until set.
 */
package com.calvevia.sdk.net;

public class RequestBase<T> {

    private T params;
    private String method = "POST";
    private String dataType;
    private String urlString;

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }
}

/*
 * Response to a bind, typed by passing BIND_RESPONSE to the Response constructor; it carries
 * server SASL credentials, empty until setCredentials is called.
 */
package com.ibm.daml.model;

public class BindResponse extends Response {

    private static final long serialVersionUID = -1446649003064291896L;

    public BindResponse() {
        super(DsmlConstants.BIND_RESPONSE);
        this.credentials = "";
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String cred) {
        this.credentials = cred;
    }

    // instance variable ---------------------------------------------
    private String credentials = "";
}

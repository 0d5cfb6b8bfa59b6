/*
 * Holds the parameters of a bind: a name, a version, and either a password for simple
 * authentication or a mechanism and credentials for SASL. Two flags record which form was given;
 * the three-argument constructor and setPassword raise the simple flag, while setMechanism and
 * setCredentials raise the SASL flag.
 */
package com.ibm.daml.model;

public class BindRequest extends Request {
    public BindRequest(String name, String version) {
        this.name = name;
        this.version = version;
        this.mechanism = "";
        this.credentials = "";
        this.password = "";
    }

    public BindRequest(String name, String version, String pwd) {
        this.name = name;
        this.version = version;
        this.password = pwd;
        // Unlike the two-argument form, which leaves them empty, this form sets mechanism and
        // credentials to null, so their getters can return null.
        this.mechanism = null;
        this.credentials = null;
        this.simpleAuthSpecified = true;
    }

    public boolean isSimpleAuthentication() {
        return simpleAuthSpecified;
    }

    public boolean isSASLCredential() {
        return SASLCredSpecified;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getPassword() {
        return password;
    }

    public String getMechanism() {
        return mechanism;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * No method clears a flag, so setting both a password and a mechanism leaves both flags true.
     */
    public void setPassword(String pwd) {
        this.password = pwd;
        this.simpleAuthSpecified = true;
    }

    public void setMechanism(String mech) {
        this.mechanism = mech;
        this.SASLCredSpecified = true;
    }

    public void setCredentials(String cred) {
        this.credentials = cred;
        this.SASLCredSpecified = true;
    }

    public String toString() {
        return getClass().getName() + "(" + name + ")";
    }

    private String name = "";
    private String version = "";
    private String password = "";
    private String mechanism = "";
    private String credentials = "";
    private boolean simpleAuthSpecified = false;
    private boolean SASLCredSpecified = false;

}

// Stand-in for the client device description of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * The browser a request came from, read from its User-Agent header.
 */
public class DeviceContext {

    public static final String VENDOR_MICROSOFT = "Microsoft";
    public static final String VENDOR_NETSCAPE = "Netscape";
    public static final String VENDOR_UNKNOWN = "Unknown";

    private final String userAgent;

    public DeviceContext(ServletRequest request) {
        String ua = request instanceof HttpServletRequest ? ((HttpServletRequest) request).getHeader("User-Agent") : null;
        this.userAgent = ua == null ? "" : ua;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getBrowserVendor() {
        if (userAgent.indexOf("MSIE") >= 0 || userAgent.indexOf("Trident") >= 0) {
            return VENDOR_MICROSOFT;
        }
        if (userAgent.indexOf("Mozilla") >= 0) {
            return VENDOR_NETSCAPE;
        }
        return VENDOR_UNKNOWN;
    }
}
